/*
 * Builds the core-attribute settings tab for the GreenDSP core and decides whether it is visible.
 * createItems adds one options item per core name, and updateTab shows the tab only when the
 * selected device reports GREEN_DSP as its first core with attributes.
 */
package com.velrator.hardwaredebug.rl78.e2;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.launch.options.GreenDSPSettingsTree;

import java.util.ArrayList;
import java.util.List;

public class E2LiteGreenDSPSettingsTabRl78 extends GreenDSPSettingsTree {

	private static final String CORE_NAME_GREEN_DSP = "GREEN_DSP";

	public E2LiteGreenDSPSettingsTabRl78(
			AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
	}

	@Override
	public void createItems() {
		// Create the first level items
		String attrPrefix = "com.velrator.cdt.launch.dsf.core.attributes";
		// The MTD names are added and then cleared, so the loop creates exactly one item, for
		// GREEN_DSP.
		ArrayList<String> coreNames = new ArrayList<String>();
		coreNames.add("MTD_SENS");
		coreNames.add("MTD_INP1");
		coreNames.add("MTD_OUTP1");
		coreNames.add("MTD_INP2");
		coreNames.add("MTD_OUTP2");
		coreNames.add("MTD_INP3");
		coreNames.add("MTD_OUTP3");
		coreNames.clear(); //It is not necessary to create tab for MTD cores.
		coreNames.add(CORE_NAME_GREEN_DSP);
		for (String coreName : coreNames) {
			E2LiteParentItemGreenDSPOptionsRl78 item = new E2LiteParentItemGreenDSPOptionsRl78(attrPrefix, coreName,
					abstractDebugHardware);
			treeItems.add(item);
		}
	}

	@Override
	public void updateTab() {
		IVelratorTargetDevice dev = abstractDebugHardware.getSelectedDevice();
		if (dev != null) {
			List<String> cores = dev.getCoresWithAttributes();
			// With no cores, a null core list or no selected device, the tab is hidden. Only the
			// first listed core is checked, so a device listing GREEN_DSP second also hides the
			// tab.
			if (cores == null || cores.isEmpty()) {
				showTab(false);
			} else {
				if (CORE_NAME_GREEN_DSP.equals(cores.get(0))) {
					showTab(true);
				} else {
					showTab(false);
				}
			}
		} else
			showTab(false);
	}

}

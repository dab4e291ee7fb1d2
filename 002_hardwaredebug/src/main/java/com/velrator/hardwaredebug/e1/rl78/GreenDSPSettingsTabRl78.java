/*
 * Debugger-tab tree for a device's GREEN_DSP core, following the same pattern as
 * FAADSPSettingsTabRl78 with a different core name. createItems adds an option item for the core,
 * and updateTab shows the tree only when the selected device's first attributed core matches.
 */
package com.velrator.hardwaredebug.e1.rl78;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.launch.options.GreenDSPSettingsTree;

import java.util.ArrayList;
import java.util.List;

public class GreenDSPSettingsTabRl78 extends GreenDSPSettingsTree {

	private static final String CORE_NAME_GREEN_DSP = "GREEN_DSP";

	/********************/
	/* public methods */
	/********************/

	public GreenDSPSettingsTabRl78(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
	}

	@Override
	public void createItems() {

		String attrPrefix = "com.velrator.cdt.launch.dsf.core.attributes";
		ArrayList<String> coreNames = new ArrayList<>();
		
		coreNames.add("MTD_SENS");
		coreNames.add("MTD_INP1");
		coreNames.add("MTD_OUTP1");
		coreNames.add("MTD_INP2");
		coreNames.add("MTD_OUTP2");
		coreNames.add("MTD_INP3");
		coreNames.add("MTD_OUTP3");
		coreNames.clear();
		coreNames.add(CORE_NAME_GREEN_DSP);

		// One ParentItemGreenDSPOptionsRl78 is created per name left in the list, and all of them
		// share attrPrefix.
		for (String coreName : coreNames) {
			ParentItemGreenDSPOptionsRl78 item = new ParentItemGreenDSPOptionsRl78(attrPrefix, coreName,
					abstractDebugHardware);
			treeItems.add(item);
		}

	}

	@Override
	public void updateTab() {
		IVelratorTargetDevice dev = abstractDebugHardware.getSelectedDevice();
		if (dev != null) {
			List<String> cores = dev.getCoresWithAttributes();
			// Any other first core, a null or empty list, or no selected device hides the tab.
			// E1RL78DebugHardware registers this tree only for its own exact class.
			if (cores != null && !cores.isEmpty() && CORE_NAME_GREEN_DSP.equals(cores.get(0))) {
				showTab(true);
				return;
			}
		}

		showTab(false);
	}

}

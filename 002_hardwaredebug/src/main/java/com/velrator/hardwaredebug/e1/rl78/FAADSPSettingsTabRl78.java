/*
 * Debugger-tab tree for a device's FAA core. It creates one option item for that core and shows
 * itself only when the selected device's first attributed core is FAA.
 */
package com.velrator.hardwaredebug.e1.rl78;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.launch.options.GreenDSPSettingsTree;

import java.util.ArrayList;
import java.util.List;

public class FAADSPSettingsTabRl78 extends GreenDSPSettingsTree {

	private static final String CORE_NAME_FAA = "FAA";

	public FAADSPSettingsTabRl78(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
	}

	@Override
	public void createItems() {

		String attrPrefix = "com.velrator.cdt.launch.dsf.core.attributes";
		ArrayList<String> coreNames = new ArrayList<>();
		coreNames.add(CORE_NAME_FAA);

		// The list holds a single name, so exactly one item is created, keyed under attrPrefix.
		for (String coreName : coreNames) {
			ParentItemGreenDSPOptionsRl78 item = new ParentItemGreenDSPOptionsRl78(attrPrefix, coreName,
					abstractDebugHardware);
			treeItems.add(item);
		}

	}

	@Override
	protected String getTabText() {
		return Rl78Messages.FAASettingTabName;
	}

	@Override
	public void updateTab() {
		IVelratorTargetDevice dev = abstractDebugHardware.getSelectedDevice();
		if (dev != null) {
			List<String> cores = dev.getCoresWithAttributes();
			// Only the first entry counts. A null or empty list, a different first core, or no
			// selected device all hide the tab.
			if (cores != null && !cores.isEmpty() && CORE_NAME_FAA.equals(cores.get(0))) {
				showTab(true);
				return;
			}
		}

		showTab(false);
	}

}

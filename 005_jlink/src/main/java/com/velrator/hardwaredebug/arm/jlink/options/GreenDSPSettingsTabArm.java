/*
 * Builds an options tree with one ParentItemGreenDSPOptionsArm per GreenDSP core. Every item
 * shares the same attribute prefix and debug hardware.
 */
package com.velrator.hardwaredebug.arm.jlink.options;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.launch.options.GreenDSPSettingsTree;

import java.util.ArrayList;

public class GreenDSPSettingsTabArm extends GreenDSPSettingsTree {

	public GreenDSPSettingsTabArm(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
	}

	@Override
	public void createItems() {
		String attrPrefix = "com.velrator.cdt.launch.dsf.core.attributes"; //$NON-NLS-1$
		ArrayList<String> coreNames = new ArrayList<String>();
		coreNames.add("GREEN_DSP1"); //$NON-NLS-1$
		coreNames.add("GREEN_DSP2"); //$NON-NLS-1$

		// Items are appended in list order, so GREEN_DSP1 always precedes GREEN_DSP2 in treeItems.
		for(String coreName : coreNames) {
			ParentItemGreenDSPOptionsArm item = new ParentItemGreenDSPOptionsArm(attrPrefix, coreName, abstractDebugHardware);
			treeItems.add(item);
		}	
	}
}

package com.velrator.hardwaredebug.rx.e1;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.launch.options.GreenDSPSettingsTree;

import java.util.ArrayList;

/**
 * Tab used to configure the Green DSP core
 * attributes.
 */
public class GreenDSPSettingsTabRx extends GreenDSPSettingsTree {
	
	
	/**
	 * Constructor
	 * 
	 * @param hardware The debug hardware to be associated with this tab.
	 */
	public GreenDSPSettingsTabRx(AbstractDebugHardware hardware) {
		super(hardware);
	}
	
	/**
	 * Create the tree items.
	 */
	@Override
	public void createItems() {
		// Core attributes use a launch-wide prefix rather than the E1 prefix; each core's name
		// sets them apart.
		String attributePrefix = "com.velrator.cdt.launch.dsf.core.attributes";
		ArrayList<String> coreNames = new ArrayList<String>();

		// Build a static list of core names.
		coreNames.add("MTD_SENS");
		coreNames.add("MTD_INP1");
		coreNames.add("MTD_OUTP1");
		coreNames.add("MTD_INP2");
		coreNames.add("MTD_OUTP2");
		coreNames.add("MTD_INP3");
		coreNames.add("MTD_OUTP3");
		
		// Build a tree item for each core name.
		for( String coreName : coreNames ) {
			ParentItemGreenDSPOptionsRx item = new ParentItemGreenDSPOptionsRx(attributePrefix, coreName, abstractDebugHardware);
			treeItems.add(item);
		}
	}
}

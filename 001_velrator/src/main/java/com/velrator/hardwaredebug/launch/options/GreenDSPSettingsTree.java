/*
 * Builds the Green DSP settings tab with one core-attribute parent item per listed core name. Each
 * item is given the shared attribute key prefix and the base class's debug hardware.
 */
package com.velrator.hardwaredebug.launch.options;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.ui.Messages;

import java.util.ArrayList;

public class GreenDSPSettingsTree extends AbstractCoreAttributesTree {

	public GreenDSPSettingsTree(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);

	}

	@Override
	public void createItems() {

		// This is the same prefix that CoreSettingsHelper.getCoreAttributeValues uses to build
		// per-core keys, so the two must stay in step.
		String attrPrefix = "com.velrator.cdt.launch.dsf.core.attributes";

		ArrayList<String> coreNames = new ArrayList<String>();

		coreNames.add("MTD_SENS");
		coreNames.add("MTD_INP1");
		coreNames.add("MTD_OUTP1");
		coreNames.add("MTD_INP2");
		coreNames.add("MTD_OUTP2");
		coreNames.add("MTD_INP3");
		coreNames.add("MTD_OUTP3");

		// Only the Green DSP core is listed
		coreNames.clear();
		coreNames.add("GREEN_DSP");

		// Items are added in list order, which after the clear above means a single "GREEN_DSP"
		// item.
		for (String coreName : coreNames) {

			GreenDSPCoreAttributeParentTreeItem item = new GreenDSPCoreAttributeParentTreeItem(attrPrefix, coreName, abstractDebugHardware);
			treeItems.add(item);
		}

	}

	@Override
	protected String getTabText() {
		return Messages.getString("DebuggerTab.GreenDSPSettings.Header");
	}
}

/*
 * Builds the option-tree node for one Green DSP core, titled with the core name and given a
 * tooltip. It registers eight attributes: the address and the size of the code, data, register and
 * bus areas, each under its own key.
 */
package com.velrator.hardwaredebug.arm.jlink.options;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.launch.options.AbstractCoreAttributeParentTreeItem;
import com.velrator.hardwaredebug.ui.HardwareDebugMessages;

public class ParentItemGreenDSPOptionsArm extends AbstractCoreAttributeParentTreeItem {
	public ParentItemGreenDSPOptionsArm(String pAttrPrefix, String pCoreName, AbstractDebugHardware pDebugTool) {
		super(pAttrPrefix, pCoreName, pDebugTool);
	}

	protected void buildTree()  {
		// automatically sets up attributes
		String title = "Settings for Green DSP core - " + coreName; //$NON-NLS-1$
		// The title is assembled from literal text plus coreName, while most of the attribute
		// labels below come from HardwareDebugMessages.
		treeItem.setText(title);
		treeItem.setData("TIP_TEXT", HardwareDebugMessages.DebuggerTab_GreenDSPSettings_Tooltip);
		
		// Clearing first means each buildTree call starts from an empty attribute list instead of
		// appending to earlier entries.
		attributes.clear();
		attributes.add(HardwareDebugMessages.GreenDSPAddressCodeArea_Header, "AddressOfCodeArea", true, 0);
		attributes.add(HardwareDebugMessages.GreenDSPAddressDataArea_Header, "AddressOfDataArea", true, 0);
		attributes.add(HardwareDebugMessages.GreenDSPAddressDSPRegisterArea_Header, "AddressOfRegisterArea", true, 0);
		attributes.add("Address of DSP Bus Area", "AddressOfBusArea", true, 0);

		attributes.add(HardwareDebugMessages.GreenDSPSizeCodeArea_Header, "SizeOfCodeArea", true, 0);
		attributes.add(HardwareDebugMessages.GreenDSPSizeDataArea_Header, "SizeOfDataArea", true, 0);
		attributes.add(HardwareDebugMessages.GreenDSPSizeDSPRegisterArea_Header, "SizeOfRegisterArea", true, 0);
		attributes.add("Size of DSP Bus Area", "SizeOfBusArea", true, 0);
	}
}

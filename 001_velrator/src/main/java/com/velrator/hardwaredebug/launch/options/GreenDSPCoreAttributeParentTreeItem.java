/*
 * Fills the attribute list of the settings node for one Green DSP core. It titles the node with
 * the core name, then registers fifteen entries, each pairing a localized header with a key
 * string. The two section-name entries take a false flag and an empty-string default, while the
 * thirteen address, size and offset entries take a true flag and default 0.
 */
package com.velrator.hardwaredebug.launch.options;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.ui.HardwareDebugMessages;

public class GreenDSPCoreAttributeParentTreeItem extends AbstractCoreAttributeParentTreeItem {

	public GreenDSPCoreAttributeParentTreeItem(String attributePrefix, String coreName,
			AbstractDebugHardware abstractDebugHardware) {
		super(attributePrefix, coreName, abstractDebugHardware);
	}

	@Override
	protected void buildTree() {

		// The title is built from a fixed English string, not from the message bundle.
		String title = "Settings for Green DSP core - " + coreName;

		treeItem.setText(title);

		// Cleared first, so that calling buildTree again replaces the entries instead of adding
		// them a second time.
		attributes.clear();

		attributes.add(HardwareDebugMessages.GreenDSPSectionNameCodeArea_Header, "SectionNameOfCodeArea", false, "");
		attributes.add(HardwareDebugMessages.GreenDSPSectionNameDataArea_Header, "SectionNameOfDataArea", false, "");
		attributes.add(HardwareDebugMessages.GreenDSPAddressCodeArea_Header, "AddressOfCodeArea", true, 0);
		attributes.add(HardwareDebugMessages.GreenDSPAddressDataArea_Header, "AddressOfDataArea", true, 0);
		attributes.add(HardwareDebugMessages.GreenDSPSizeCodeArea_Header, "SizeOfCodeArea", true, 0);
		attributes.add(HardwareDebugMessages.GreenDSPSizeDataArea_Header, "SizeOfDataArea", true, 0);
		attributes.add(HardwareDebugMessages.GreenDSPAddressDSPArea_Header, "AddressOfDspArea", true, 0);
		attributes.add(HardwareDebugMessages.GreenDSPSizeDSPArea_Header, "SizeOfDspArea", true, 0);
		attributes.add(HardwareDebugMessages.GreenDSPSizeDSPCodeArea_Header, "SizeOfDspCodeArea", true, 0);
		attributes.add(HardwareDebugMessages.GreenDSPSizeDSPDataArea_Header, "SizeOfDspDataArea", true, 0);
		attributes.add(HardwareDebugMessages.GreenDSPSizeDSPBusArea_Header, "SizeOfDspBusArea", true, 0);
		attributes.add(HardwareDebugMessages.GreenDSPOffsetDSPCodeArea_Header, "OffsetOfDspCodeArea", true, 0);
		attributes.add(HardwareDebugMessages.GreenDSPOffsetDSPDataArea_Header, "OffsetOfDspDataArea", true, 0);
		// The keys "OffsetOfDspBusArea" and "OffsetOfDspRegisterArea" are paired with the Bus and
		// Register headers respectively. Headers and keys must be kept in step.
		attributes.add(HardwareDebugMessages.GreenDSPOffsetDSPBusArea_Header, "OffsetOfDspBusArea", true, 0);
		attributes.add(HardwareDebugMessages.GreenDSPOffsetDSPRegisterArea_Header, "OffsetOfDspRegisterArea", true, 0);

	}

}

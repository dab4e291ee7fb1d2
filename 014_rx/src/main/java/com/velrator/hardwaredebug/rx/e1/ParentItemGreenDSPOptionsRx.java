/*
 * Holds the settings of one Green DSP core as a tree node with eight attributes. buildTree titles
 * the node with the core name, clears the attribute list, and adds the entries in order. The two
 * section-name entries default to empty strings and pass false as the boolean argument. The six
 * address and size entries default to 0 and pass true.
 */
package com.velrator.hardwaredebug.rx.e1;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.launch.options.AbstractCoreAttributeParentTreeItem;
import com.velrator.hardwaredebug.ui.HardwareDebugMessages;

/**
 * Tree item holding the settings of one Green DSP core.
 */
public class ParentItemGreenDSPOptionsRx extends AbstractCoreAttributeParentTreeItem {
	/**
	 * Constructor
	 * @param attributePrefix
	 * @param coreName
	 * @param debugHardware
	 */
	public ParentItemGreenDSPOptionsRx(String attributePrefix, String coreName, AbstractDebugHardware debugHardware) {
		super(attributePrefix, coreName, debugHardware);
	}

	@Override
	protected void buildTree() {
		// For the core "MTD_SENS", the title reads "Settings for Green DSP core - MTD_SENS".
		String title = "Settings for Green DSP core - " + coreName;
		treeItem.setText(title);
		
		// Build up list of subItems for ParentItemGreenDSPOptionsRx
		attributes.clear();
		
		// The list was cleared just before, so each call to buildTree rebuilds these same eight
		// entries instead of appending duplicates.
		attributes.add(HardwareDebugMessages.GreenDSPSectionNameCodeArea_Header,
					   "SectionNameOfCodeArea",
					   false,
					   new String(""));
		
		attributes.add(HardwareDebugMessages.GreenDSPSectionNameDataArea_Header,
					   "SectionNameOfDataArea",
					   false,
					   new String(""));
		
		// This and the following address and size entries are numeric and start at 0.
		attributes.add(HardwareDebugMessages.GreenDSPAddressCodeArea_Header,
					   "AddressOfCodeArea",
					   true,
					   0);
		
		attributes.add(HardwareDebugMessages.GreenDSPAddressDataArea_Header,
					   "AddressOfDataArea",
					   true,
					   0);
		
		attributes.add(HardwareDebugMessages.GreenDSPAddressDSPRegisterArea_Header,
					   "AddressOfRegisterArea",
					   true,
					   0);
		
		attributes.add(HardwareDebugMessages.GreenDSPSizeCodeArea_Header,
					   "SizeOfCodeArea",
					   true,
					   0);
		
		attributes.add(HardwareDebugMessages.GreenDSPSizeDataArea_Header,
					   "SizeOfDataArea",
					   true,
					   0);
		
		attributes.add(HardwareDebugMessages.GreenDSPSizeDSPRegisterArea_Header,
					   "SizeOfRegisterArea",
					   true,
					   0);
	}
}

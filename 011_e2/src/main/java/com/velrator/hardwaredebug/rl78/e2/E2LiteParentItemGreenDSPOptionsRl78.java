/*
 * Options tree item for one core's DSP memory layout. It lists the area address and the sizes and
 * offsets of the code, data, register and bus areas, each stored under a fixed attribute name. The
 * core name is placed into the title, the tooltip and every header.
 */
package com.velrator.hardwaredebug.rl78.e2;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.launch.options.AbstractCoreAttributeParentTreeItem;

public class E2LiteParentItemGreenDSPOptionsRl78 extends
		AbstractCoreAttributeParentTreeItem {

	public E2LiteParentItemGreenDSPOptionsRl78(String attributePrefix,
			String coreName, AbstractDebugHardware abstractDebugHardware) {
		super(attributePrefix, coreName, abstractDebugHardware);
	}

	@Override
	protected void buildTree() {
		// For coreName GREEN_DSP the title is "Settings for GREEN_DSP core".
		String title = "Settings for " + coreName + " core";
		treeItem.setText(title);
		treeItem.setData("TIP_TEXT",String.format(E2LiteRl78Messages.ParentItemGreenDSPOptionsRl78_Tooltip, coreName)); //$NON-NLS-1$

		// Cleared first so that calling buildTree again does not add the ten attributes twice.
		attributes.clear();

		// Each header is a message pattern filled with the core name. The second argument is the
		// attribute name under which the value is kept.
		attributes.add(
				String.format(E2LiteRl78Messages.ParentItemGreenDSPOptionsRl78_DSPAddressDSPArea_Header, coreName),
				"AddressOfDspArea", true, 0);

		attributes.add(
				String.format(E2LiteRl78Messages.ParentItemGreenDSPOptionsRl78_DSPSizeDSPArea_Header, coreName),
				"SizeOfDspArea", true, 0);

		attributes.add(
				String.format(E2LiteRl78Messages.ParentItemGreenDSPOptionsRl78_DSPSizeDSPCodeArea_Header, coreName),
				"SizeOfDspCodeArea", true, 0);

		attributes.add(
				String.format(E2LiteRl78Messages.ParentItemGreenDSPOptionsRl78_DSPSizeDSPDataArea_Header, coreName),
				"SizeOfDspDataArea", true, 0);

		attributes.add(
				String.format(E2LiteRl78Messages.ParentItemGreenDSPOptionsRl78_DSPSizeDSPRegisterArea_Header, coreName),
				"SizeOfDspRegisterArea", true, 0);

		attributes.add(
				String.format(E2LiteRl78Messages.ParentItemGreenDSPOptionsRl78_DSPSizeDSPBusArea_Header, coreName),
				"SizeOfDspBusArea", true, 0);

		attributes.add(
				String.format(E2LiteRl78Messages.ParentItemGreenDSPOptionsRl78_DSPOffsetDSPCodeArea_Header, coreName),
				"OffsetOfDspCodeArea", true, 0);

		attributes.add(
				String.format(E2LiteRl78Messages.ParentItemGreenDSPOptionsRl78_DSPOffsetDSPDataArea_Header, coreName),
				"OffsetOfDspDataArea", true, 0);

		attributes.add(
				String.format(E2LiteRl78Messages.ParentItemGreenDSPOptionsRl78_DSPOffsetDSPRegisterArea_Header, coreName),
				"OffsetOfDspRegisterArea", true, 0);

		attributes.add(
				String.format(E2LiteRl78Messages.ParentItemGreenDSPOptionsRl78_DSPOffsetDSPBusArea_Header, coreName),
				"OffsetOfDspBusArea", true, 0);

		
	}

}

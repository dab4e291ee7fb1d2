/*
 * Builds the per-core GreenDSP settings group for one RL78 core in the options tree. buildTree
 * titles the tree item with the core name, sets its tooltip, then refills the inherited attribute
 * list with ten entries. These cover the DSP area address and the sizes and offsets of its code,
 * data, register and bus areas.
 */
package com.velrator.hardwaredebug.e1.rl78;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.launch.options.AbstractCoreAttributeParentTreeItem;

/*
 * This is used to build GreenDSP options specially for RL78 core
 */
public class ParentItemGreenDSPOptionsRl78 extends AbstractCoreAttributeParentTreeItem {

	public ParentItemGreenDSPOptionsRl78(String attributePrefix, String coreName, AbstractDebugHardware abstractDebugHardware) {
		super(attributePrefix, coreName, abstractDebugHardware);
	}

	@Override
	protected void buildTree() {
		// The title is a fixed English string, while the tooltip and headers come from the message
		// bundle.
		String title = "Settings for " + coreName + " core"; //$NON-NLS-1$ //$NON-NLS-2$
		treeItem.setText(title);
		// The tooltip is stored under the "TIP_TEXT" data key of the tree item, formatted with the
		// core name.
		treeItem.setData("TIP_TEXT", String.format(Rl78Messages.ParentItemGreenDSPOptionsRl78_Tooltip,coreName)); //$NON-NLS-1$

		// Cleared first so that rebuilding the tree does not add the ten entries a second time.
		attributes.clear();

		// Each entry pairs a header formatted with the core name with an attribute name. All ten
		// pass the same true and 0 arguments.
		attributes.add(String.format(Rl78Messages.ParentItemGreenDSPOptionsRl78_DSPAddressDSPArea_Header,coreName),
				"AddressOfDspArea", true, 0); //$NON-NLS-1$
		attributes.add(String.format(Rl78Messages.ParentItemGreenDSPOptionsRl78_DSPSizeDSPArea_Header,coreName),
				"SizeOfDspArea", true, 0); //$NON-NLS-1$
		attributes.add(String.format(Rl78Messages.ParentItemGreenDSPOptionsRl78_DSPSizeDSPCodeArea_Header,coreName),
				"SizeOfDspCodeArea", true, 0); //$NON-NLS-1$
		attributes.add(String.format(Rl78Messages.ParentItemGreenDSPOptionsRl78_DSPSizeDSPDataArea_Header,coreName),
				"SizeOfDspDataArea", true, 0); //$NON-NLS-1$
		attributes.add(String.format(Rl78Messages.ParentItemGreenDSPOptionsRl78_DSPSizeDSPRegisterArea_Header,coreName),
				"SizeOfDspRegisterArea", true, 0); //$NON-NLS-1$
		attributes.add(String.format(Rl78Messages.ParentItemGreenDSPOptionsRl78_DSPSizeDSPBusArea_Header,coreName),
				"SizeOfDspBusArea", true, 0); //$NON-NLS-1$
		attributes.add(String.format(Rl78Messages.ParentItemGreenDSPOptionsRl78_DSPOffsetDSPCodeArea_Header,coreName),
				"OffsetOfDspCodeArea", true, 0); //$NON-NLS-1$
		attributes.add(String.format(Rl78Messages.ParentItemGreenDSPOptionsRl78_DSPOffsetDSPDataArea_Header,coreName),
				"OffsetOfDspDataArea", true, 0); //$NON-NLS-1$
		attributes.add(String.format(Rl78Messages.ParentItemGreenDSPOptionsRl78_DSPOffsetDSPRegisterArea_Header,coreName),
				"OffsetOfDspRegisterArea", true, 0); //$NON-NLS-1$
		attributes.add(String.format(Rl78Messages.ParentItemGreenDSPOptionsRl78_DSPOffsetDSPBusArea_Header,coreName),
				"OffsetOfDspBusArea", true, 0); //$NON-NLS-1$

	}

}

/*
 * Builds the debug tool settings tab for the E2 RH850: createItems keeps whatever the base tree
 * adds, then appends ten groups for break, multi-device sync, input-signal masking, memory, timer,
 * time measurement, reset with running, virtualization, external flash and extra flash. Only the
 * mask item is kept in a field, because debugOptionChanged forwards every option change to it
 * alone.
 */
package com.velrator.hardwaredebug.rh850.e2;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.e1rh850.ParentItemBreak;
import com.velrator.hardwaredebug.e1rh850.ParentItemMaskInputSignal;
import com.velrator.hardwaredebug.e1rh850.ParentItemResetWithRunning;
import com.velrator.hardwaredebug.e1rh850.ParentItemTimer;
import com.velrator.hardwaredebug.launch.options.DebugToolSettingsTree;
import com.velrator.hardwaredebug.launch.options.ParentItemTimeMeasurement;

/**
 * This class implements Debug tool settings tree for E2 RH850 device.
 *
 */
public class E2RH850TreeDebugToolSettings extends DebugToolSettingsTree
{	
	/**
	 * Assigned in createItems, which must run before debugOptionChanged, since that method uses it
	 * without a null check.
	 */
	private ParentItemMaskInputSignal maskInputSignalItem;
	
	/**
	 * Sole constructor of E2 RH850 debug tool settings tree.
	 * 
	 * @param abstractDebugHardware Abstract debug hardware instance.
	 */
	public E2RH850TreeDebugToolSettings(AbstractDebugHardware abstractDebugHardware)
	{
		super(abstractDebugHardware);
	}
	
	@Override
	public void createItems()
	{
		// The base class adds its items first, so the ten groups below come after them in
		// treeItems.
		super.createItems();
		
		ParentItemBreak breakParentItem = new ParentItemBreak(abstractDebugHardware);
		
		// Mask input signal
		maskInputSignalItem = new ParentItemMaskInputSignal(abstractDebugHardware);
		
		// Items from new Memory Tab
		E2ParentItemMultiDeviceSync multiDeviceSync = new E2ParentItemMultiDeviceSync(abstractDebugHardware);
		E2ParentItemMemory memoryParentItem = new E2ParentItemMemory(abstractDebugHardware);
		// The timer item takes a package-style id string, here com.velrator.hardwaredebug.e1rh850,
		// while the trace tab passes rh850.e2 to its items.
		ParentItemTimer timerParentItem = new ParentItemTimer(abstractDebugHardware, "com.velrator.hardwaredebug.e1rh850");
		ParentItemTimeMeasurement parentItemTimeMeasurement = new ParentItemTimeMeasurement(abstractDebugHardware);
		
		ParentItemResetWithRunning parentItemResetWithRunning = new ParentItemResetWithRunning(abstractDebugHardware);
		
		E2ParentItemVirtualization parentItemVirtualization = new E2ParentItemVirtualization(abstractDebugHardware);
		
		E2ParentItemExtFlashDownload parentItemExtFlashDownload = new E2ParentItemExtFlashDownload(abstractDebugHardware);
		E2ParentItemExtraFlashDownload parentItemExtraFlashDownload = new E2ParentItemExtraFlashDownload(abstractDebugHardware);
		
		treeItems.add(breakParentItem);
		treeItems.add(multiDeviceSync);
		treeItems.add(maskInputSignalItem) ;
		treeItems.add(memoryParentItem);
		treeItems.add(timerParentItem);
		treeItems.add(parentItemTimeMeasurement);
		treeItems.add(parentItemResetWithRunning);
		treeItems.add(parentItemVirtualization);
		treeItems.add(parentItemExtFlashDownload);
		treeItems.add(parentItemExtraFlashDownload);
		
	}
	
	/**
	 * Passes this tree as sender whatever the incoming sender is; unlike the connection tree it
	 * has no sender != this check, and it neither relays the event to listeners nor lays out
	 * editors.
	 */
	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue) 
	{
		// Only the mask input signal item reacts to debug option changes
		maskInputSignalItem.debugOptionChanged(this, id, newValue);
	}
	
}

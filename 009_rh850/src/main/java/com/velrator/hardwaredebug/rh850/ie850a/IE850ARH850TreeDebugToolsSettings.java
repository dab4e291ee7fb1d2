/*
 * Builds the Debug Tools tab. The superclass items are created first, then ten more are appended
 * in a fixed order: break, multi-device sync, mask input signal, memory, timer, time measurement,
 * reset with running, virtualization and two flash download items. The mask input signal item is
 * kept in a field because this tree forwards every debug option change to it. The order of the
 * treeItems.add calls, not the order of creation, decides the final item order.
 */
package com.velrator.hardwaredebug.rh850.ie850a;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.e1rh850.ParentItemBreak;
import com.velrator.hardwaredebug.e1rh850.ParentItemMaskInputSignal;
import com.velrator.hardwaredebug.e1rh850.ParentItemResetWithRunning;
import com.velrator.hardwaredebug.e1rh850.ParentItemTimer;
import com.velrator.hardwaredebug.launch.options.DebugToolSettingsTree;
import com.velrator.hardwaredebug.launch.options.ParentItemTimeMeasurement;
import com.velrator.hardwaredebug.rh850.e2.E2ParentItemExtFlashDownload;
import com.velrator.hardwaredebug.rh850.e2.E2ParentItemExtraFlashDownload;
import com.velrator.hardwaredebug.rh850.e2.E2ParentItemMemory;
import com.velrator.hardwaredebug.rh850.e2.E2ParentItemMultiDeviceSync;
import com.velrator.hardwaredebug.rh850.e2.E2ParentItemVirtualization;

public class IE850ARH850TreeDebugToolsSettings extends DebugToolSettingsTree
{
	// Held to delegate debug option changes to it
	private ParentItemMaskInputSignal maskInputSignalItem;

	public IE850ARH850TreeDebugToolsSettings(AbstractDebugHardware abstractDebugHardware)
	{
		super(abstractDebugHardware);
	}
    
	@Override
    public void createItems()
    {
		// The base tree's items come first in treeItems, before the items added here.
		super.createItems();
		
		ParentItemBreak breakParentItem = new ParentItemBreak( abstractDebugHardware );

		maskInputSignalItem = new ParentItemMaskInputSignal( abstractDebugHardware );
		
		E2ParentItemMultiDeviceSync multiDeviceSync = new E2ParentItemMultiDeviceSync( abstractDebugHardware );
		
        E2ParentItemMemory memoryParentItem = new E2ParentItemMemory( abstractDebugHardware );

        // The second argument is the E1 plug-in's identifier, so this timer uses the E1 timer
        // settings instead of IE850A ones.
        ParentItemTimer timerParentItem = new ParentItemTimer( abstractDebugHardware, "com.velrator.hardwaredebug.e1rh850" ); // share same timer with E1

        ParentItemTimeMeasurement parentItemTimeMeasurement = new ParentItemTimeMeasurement ( abstractDebugHardware );
        
        ParentItemResetWithRunning parentItemResetWithRunning = new ParentItemResetWithRunning( abstractDebugHardware );
        
        E2ParentItemVirtualization parentItemVirtualization = new E2ParentItemVirtualization ( abstractDebugHardware );
        
        E2ParentItemExtFlashDownload parentItemExtFlashDownload = new E2ParentItemExtFlashDownload( abstractDebugHardware );
        
        E2ParentItemExtraFlashDownload parentItemExtraFlashDownload = new E2ParentItemExtraFlashDownload( abstractDebugHardware );
        
		treeItems.add( breakParentItem );        
        treeItems.add( multiDeviceSync );
        // The mask input signal item goes third, after multi-device sync, although it was created
        // second.
        treeItems.add( maskInputSignalItem );
        treeItems.add( memoryParentItem );
        treeItems.add( timerParentItem );
        treeItems.add( parentItemTimeMeasurement );
        treeItems.add( parentItemResetWithRunning );
        treeItems.add( parentItemVirtualization );
        treeItems.add( parentItemExtFlashDownload );
        treeItems.add( parentItemExtraFlashDownload );
    }
	
	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue)
	{
		// Delegate option changed to Mask Input Signal
		maskInputSignalItem.debugOptionChanged(this, id, newValue);
	}

}

/*
 * Builds the settings tree for the debugger's Trace tab on the IE850A RH850 hardware. createItems
 * must run first: it creates six parent items and appends them in a fixed order to the inherited
 * treeItems list. Only the external trace item reports option changes to this tree, which passes
 * them on to the eRAM trace item.
 */
package com.velrator.hardwaredebug.rh850.ie850a;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractSettingsTree;
import com.velrator.hardwaredebug.e1rh850.E1RH850ParentItemTraceCores;
import com.velrator.hardwaredebug.e1rh850.ParentItemCPUClock;
import com.velrator.hardwaredebug.e1rh850.ParentItemSyncTrace;
import com.velrator.hardwaredebug.e1rh850.ParentItemTCDisplayMode;
import com.velrator.hardwaredebug.rh850.e2.E2ParentItemEramTrace;
import com.velrator.hardwaredebug.ui.Messages;

/**
 * RH850 device specific implementation for tree Trace tab
 *
 */
public class IE850ARH850TreeTraceSettings extends AbstractSettingsTree {

	private E1RH850ParentItemTraceCores traceCoresParentItem;
	private ParentItemCPUClock traceCoresClockParentItem;
	private ParentItemSyncTrace traceSyncTraceParentItem;
	private IE850AParentItemExternalTrace externalTraceParentItem;
	private E2ParentItemEramTrace traceEramTraceParentItem;
	private ParentItemTCDisplayMode traceTCDisplayModeParentItem;
	
	public IE850ARH850TreeTraceSettings(AbstractDebugHardware hardware) {
		super(hardware);
	}

	public void createItems()
	{
		externalTraceParentItem = new IE850AParentItemExternalTrace(abstractDebugHardware, "com.velrator.hardwaredebug.rh850.ie850a");
		// Only this item registers the tree as a listener, so its option changes are the ones that
		// reach debugOptionChanged.
		externalTraceParentItem.addDebugOptionListener(this);
		treeItems.add(externalTraceParentItem);
		
		traceCoresParentItem = new E1RH850ParentItemTraceCores(abstractDebugHardware, "com.velrator.hardwaredebug.rh850.ie850a");
		treeItems.add(traceCoresParentItem);
		traceCoresClockParentItem = new ParentItemCPUClock(abstractDebugHardware, "com.velrator.hardwaredebug.rh850.ie850a");
		treeItems.add(traceCoresClockParentItem);
		traceSyncTraceParentItem = new ParentItemSyncTrace(abstractDebugHardware, "com.velrator.hardwaredebug.rh850.ie850a");
		treeItems.add(traceSyncTraceParentItem);
		 
		traceEramTraceParentItem = new E2ParentItemEramTrace(abstractDebugHardware, "com.velrator.hardwaredebug.rh850.ie850a");

		treeItems.add(traceEramTraceParentItem);
		
		// Unlike the other items, this one gets no package id string.
		traceTCDisplayModeParentItem = new ParentItemTCDisplayMode(abstractDebugHardware);
		
		treeItems.add(traceTCDisplayModeParentItem);
	}
	@Override
	public void debugOptionChanged(Object sender, String optID, Object val) {		
		// Forwarded calls carry this tree as sender, so a call that comes back with that sender is
		// dropped here instead of looping. It throws NullPointerException if createItems has not
		// run.
		if(sender != this)
		{
			traceEramTraceParentItem.debugOptionChanged(this, optID, val);
		}
	}

	protected String getTabText()
	{
		// The tab title comes from the Messages bundle key, not a literal.
		return Messages.getString("DebuggerTab.Trace.Header");
	}
}

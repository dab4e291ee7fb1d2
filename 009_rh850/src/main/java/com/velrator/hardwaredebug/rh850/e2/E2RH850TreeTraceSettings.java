/*
 * Builds the trace settings tab for the E2 RH850 from five groups: trace cores, CPU clock, sync
 * trace, ERAM trace and TC display mode, added in that order. The first four are created with the
 * package id com.velrator.hardwaredebug.rh850.e2, while the display mode item takes only the
 * hardware. getTabText supplies the tab title from the shared Messages bundle.
 */
package com.velrator.hardwaredebug.rh850.e2;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractSettingsTree;
import com.velrator.hardwaredebug.e1rh850.E1RH850ParentItemTraceCores;
import com.velrator.hardwaredebug.e1rh850.ParentItemCPUClock;
import com.velrator.hardwaredebug.e1rh850.ParentItemSyncTrace;
import com.velrator.hardwaredebug.e1rh850.ParentItemTCDisplayMode;
import com.velrator.hardwaredebug.ui.Messages;

/**
 * This class implements E2 RH850 Trace settings.
 *
 */
public class E2RH850TreeTraceSettings extends AbstractSettingsTree
{
	/**
	 * Each group is kept in a field, but within this class only createItems writes them and
	 * nothing reads them.
	 */
	private E1RH850ParentItemTraceCores traceCoresParentItem;
	private ParentItemCPUClock traceCoresClockParentItem;
	private ParentItemSyncTrace traceSyncTraceParentItem;
	private E2ParentItemEramTrace traceEramTraceParentItem;
	private ParentItemTCDisplayMode traceTCDisplayModeParentItem;
	
	/**
	 * Sole constructor of E2 RH850 trace settings tree.
	 *
	 * @param abstractDebugHardware Abstract debug hardware instance.
	 */
	public E2RH850TreeTraceSettings(AbstractDebugHardware abstractDebugHardware)
	{
		super(abstractDebugHardware);
	}
	
	@Override
	public void createItems()
	{
		// Each item is added right after it is built, so treeItems holds them in construction
		// order.
		traceCoresParentItem = new E1RH850ParentItemTraceCores(abstractDebugHardware, "com.velrator.hardwaredebug.rh850.e2");
		treeItems.add(traceCoresParentItem);
		traceCoresClockParentItem = new ParentItemCPUClock(abstractDebugHardware, "com.velrator.hardwaredebug.rh850.e2");
		treeItems.add(traceCoresClockParentItem);
		traceSyncTraceParentItem = new ParentItemSyncTrace(abstractDebugHardware, "com.velrator.hardwaredebug.rh850.e2");
		treeItems.add(traceSyncTraceParentItem);
		traceEramTraceParentItem = new E2ParentItemEramTrace(abstractDebugHardware, "com.velrator.hardwaredebug.rh850.e2");
		treeItems.add(traceEramTraceParentItem);
		traceTCDisplayModeParentItem = new ParentItemTCDisplayMode(abstractDebugHardware);
		treeItems.add(traceTCDisplayModeParentItem);
		
	}
	
	@Override
	protected String getTabText() 
	{
		// The title comes from the shared ui Messages bundle by key, not from E2RH850Messages.
		return Messages.getString("DebuggerTab.Trace.Header"); //$NON-NLS-1$
	}
}

/*
 * Builds the trace tab from a trace cores item, a CPU clock item and a sync trace item, each given
 * the same attribute prefix so their launch attributes share one namespace. After a target change
 * the tab is shown only when the CPU clock item reports cores.
 */
package com.velrator.hardwaredebug.e1rh850;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractSettingsTree;
import com.velrator.hardwaredebug.ui.Messages;

public class E1RH850TreeTraceSettings extends AbstractSettingsTree {

	private E1RH850ParentItemTraceCores traceCoresParentItem;
	private ParentItemCPUClock traceCoresClockParentItem;
	private ParentItemSyncTrace traceSyncTraceParentItem;
	
	public E1RH850TreeTraceSettings(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
	}
	
	@Override
	public void createItems() {
		// The trace cores item stores its enabled-core list under this prefix plus
		// ".trace.enable.cores".
		traceCoresParentItem = new E1RH850ParentItemTraceCores(abstractDebugHardware, "com.velrator.hardwaredebug.e1rh850");
		treeItems.add(traceCoresParentItem);
		
		traceCoresClockParentItem = new ParentItemCPUClock(abstractDebugHardware, "com.velrator.hardwaredebug.e1rh850");
		treeItems.add(traceCoresClockParentItem);
		
		traceSyncTraceParentItem = new ParentItemSyncTrace(abstractDebugHardware, "com.velrator.hardwaredebug.e1rh850");
		treeItems.add(traceSyncTraceParentItem);
	}
	
	@Override
	protected String getTabText() {
		return Messages.getString("DebuggerTab.Trace.Header"); //$NON-NLS-1$
	}
	
	@Override 
	public void targetChanged() {
		// The base handling runs first, so the items have reacted to the new target before
		// visibility is decided.
		super.targetChanged();

		// Visibility depends only on the CPU clock item; the trace cores item's own core list is
		// not consulted.
		boolean isVisible = treeItems != null && !traceCoresClockParentItem.isCoreEmpty();
		showTab(isVisible);
	}
}

/*
 * Builds the Connections tab from four parent items: clock, IE850A connection, flash and security.
 * The items are shown in the order they are added to treeItems, with clock before connection,
 * which differs from the order they are created. Only the connection item sends its option changes
 * to this tree.
 */
package com.velrator.hardwaredebug.rh850.ie850a;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractSettingsTree;
import com.velrator.hardwaredebug.e1rh850.ParentItemClock;
import com.velrator.hardwaredebug.e1rh850.ParentItemSecurity;
import com.velrator.hardwaredebug.rh850.e2.E2ParentItemFlash;
import com.velrator.hardwaredebug.ui.Messages;

/**
 *  Debugger options for Connections
 */
public class IE850ARH850TreeConnectionSettings extends AbstractSettingsTree
{
	/**
	 * Constructor
	 */
	public IE850ARH850TreeConnectionSettings(AbstractDebugHardware abstractDebugHardware)
	{
		super(abstractDebugHardware);
	}

	/**
	 * Create items
	 */
	@Override
	public void createItems()
	{
		//Connections
		IE850AParentItemConnection connectionParentItem = new IE850AParentItemConnection( abstractDebugHardware );    
		// Makes this tree a listener for changes to the connection options.
		connectionParentItem.addDebugOptionListener(this);

		//Clock
		ParentItemClock clockParentItem = new ParentItemClock( abstractDebugHardware );
		
		//Flash
		E2ParentItemFlash flashParentItem = new E2ParentItemFlash( abstractDebugHardware );

		//Security
		ParentItemSecurity securityParentItem = new ParentItemSecurity( abstractDebugHardware );
		
		treeItems.add(clockParentItem);
        treeItems.add(connectionParentItem);
		treeItems.add(flashParentItem);
        treeItems.add(securityParentItem);
	}

	@Override
	protected String getTabText()
	{
		// The tab title comes from the shared UI message bundle, not from the IE850A messages.
		return Messages.getString("DebuggerTab.ConnectionsTab.Header");
	}
}

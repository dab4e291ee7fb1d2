/*
 * Builds the connection settings tab from clock, connection, power, flash and security items,
 * added to treeItems in that order. The tree listens to the connection item: each change it
 * reports is passed on to registered listeners and to the clock and power items, after which the
 * editors are laid out again. createItems must run before debugOptionChanged, which uses the clock
 * and power fields it sets.
 */
package com.velrator.hardwaredebug.e1rh850;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractSettingsTree;
import com.velrator.hardwaredebug.device.IDebugOptionListener;
import com.velrator.hardwaredebug.ui.Messages;

import java.util.ArrayList;

public class E1RH850TreeConnectionSettings extends AbstractSettingsTree {

	private ParentItemConnection connectionParentItem;
	private ParentItemClock clockParentItem;
	private ParentItemPower powerParentItem;
	private ArrayList<IDebugOptionListener> listeners = new ArrayList<IDebugOptionListener>();

	public E1RH850TreeConnectionSettings(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
	}

	public void createItems() {
		connectionParentItem = new ParentItemConnection(abstractDebugHardware, "E1");
		// Registering here makes connection changes reach debugOptionChanged below.
		connectionParentItem.addDebugOptionListener(this);
		clockParentItem = new ParentItemClock(abstractDebugHardware);
		powerParentItem = new ParentItemPower(abstractDebugHardware);
		ParentItemFlash flashParentItem = new ParentItemFlash(abstractDebugHardware);
		ParentItemSecurity securityParentItem = new ParentItemSecurity(abstractDebugHardware);

		treeItems.add(clockParentItem);
		treeItems.add(connectionParentItem);
		treeItems.add(powerParentItem);
		treeItems.add(flashParentItem);
		treeItems.add(securityParentItem);
	}
	
	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue) {
		// Events whose sender is this tree are ignored, so a change it sent out itself is not
		// forwarded again.
		if (sender != this) {
			notifyDebugOptionListeners(id, newValue);
			clockParentItem.debugOptionChanged(this, id, newValue);
			powerParentItem.debugOptionChanged(this, id, newValue);
			// Relayout follows the clock and power updates so their changed editors are shown in
			// place.
			layoutEditors();
		}		
	}
	
	public void addDebugOptionListener(IDebugOptionListener listener) {
		listeners.add(listener);
	}

	@Override
	protected String getTabText() {
		return Messages.getString("DebuggerTab.ConnectionsTab.Header");
	}

	public void deleteDebugOptionListener(IDebugOptionListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Each listener receives this tree as the sender, which lets a listener that calls back in be
	 * recognised by the check above.
	 */
	protected void notifyDebugOptionListeners(String id, Object newValue) {
		for (IDebugOptionListener listener : listeners) {
			listener.debugOptionChanged(this, id, newValue);
		}
	}
}

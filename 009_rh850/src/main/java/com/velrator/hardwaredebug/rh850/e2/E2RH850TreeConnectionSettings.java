package com.velrator.hardwaredebug.rh850.e2;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractSettingsTree;
import com.velrator.hardwaredebug.device.IDebugOptionListener;
import com.velrator.hardwaredebug.e1rh850.ParentItemClock;
import com.velrator.hardwaredebug.e1rh850.ParentItemPower;
import com.velrator.hardwaredebug.e1rh850.ParentItemSecurity;
import com.velrator.hardwaredebug.ui.Messages;

import java.util.ArrayList;

/**
 * This class implements connections parent class for E2 RH850 device.
 *
 */
public class E2RH850TreeConnectionSettings extends AbstractSettingsTree
{
	private E2ParentItemConnection connectionParentItem;
	private ParentItemClock clockParentItem;
	private ParentItemPower powerParentItem;
	private E2ParentItemFlash flashParentItem;
	private ParentItemSecurity securityParentItem;
	private E2ParentItemSwopbt swopbtParentItem;
	private ArrayList<IDebugOptionListener> listeners = new ArrayList<>(); 
		
	/**
	 * Sole constructor.
	 *
	 * @param abstractDebugHardware Abstract debug hardware instance.
	 */
	public E2RH850TreeConnectionSettings(AbstractDebugHardware abstractDebugHardware)
	{
		super(abstractDebugHardware);
	}
	
	@Override
	public void createItems()
	{
		// The listener is registered immediately, so connection changes reach this tree through
		// debugOptionChanged.
		connectionParentItem = new E2ParentItemConnection(abstractDebugHardware, "E2"); //$NON-NLS-1$
		
		connectionParentItem.addDebugOptionListener(this);
		
		clockParentItem = new ParentItemClock(abstractDebugHardware);
		powerParentItem = new ParentItemPower(abstractDebugHardware);
		flashParentItem= new E2ParentItemFlash(abstractDebugHardware);

		securityParentItem = new ParentItemSecurity(abstractDebugHardware);
		swopbtParentItem = new E2ParentItemSwopbt(abstractDebugHardware);

		
		// The order of treeItems sets the display order, which is clock first, then connection,
		// power, flash, security and SWOPBT.
		treeItems.add(clockParentItem);
		treeItems.add(connectionParentItem);
		treeItems.add(powerParentItem);
		treeItems.add(flashParentItem);
		treeItems.add(securityParentItem);
		treeItems.add(swopbtParentItem);
	}
	

	// ====================================[ IDebugOptionListener Implementation ]==========================================

	
	/**
	 * Forwards the debug option change events to all other tree nodes that are registered
	 * to listen to these events.
	 * 
	 * @param sender Refers to sender for notifying the change.
	 * @param id Refers to debug option name.
	 * @param newValue Refers to the effective value of the debug option.
	 */
	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue)
	{

		// Forwarded events carry this object as sender, so the check stops an event from bouncing
		// back into this tree and recursing.
		if (sender != this)
		{
			// Propagate this event to objects that listen to changes in the debug options
			notifyDebugOptionListeners(id, newValue);
						
			// Only updating clock and power frequencies as they change automatically
			clockParentItem.debugOptionChanged(this, id, newValue);
			// Only clock and power are refreshed, because their frequencies depend on connection
			// settings. The other items are left untouched.
			powerParentItem.debugOptionChanged(this, id, newValue);
						
			// The editors are re-laid out after the values change, so the refreshed fields display
			// correctly.
			layoutEditors();
		}
	}
	
	
	/**
	 * Adds a new debug option listener.
	 * 
	 * @param listener Refers to debug option's instance.
	 */
	public void addDebugOptionListener(IDebugOptionListener listener)
	{
		// Duplicates are not filtered, so a listener added twice is notified twice per change.
		listeners.add(listener);
	}
	
	@Override
	protected String getTabText() 
	{
		return Messages.getString("DebuggerTab.ConnectionsTab.Header"); //$NON-NLS-1$
	}
	
	
	/**
	 * Notifies all connections listeners about changes in one of the debug options.
	 * 
	 * @param id Refers to debug option name.
	 * @param newValue Refers to the effective value of the debug option.
	 */
	protected void notifyDebugOptionListeners(String id, Object newValue)
	{
		for (IDebugOptionListener listener : listeners)
		{
			// Listeners are notified in the order they were added.
			listener.debugOptionChanged(this, id, newValue);
		}
	}
}

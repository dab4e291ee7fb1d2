/*
 * Shows main-clock, sub-clock and monitor-clock settings as combo editors in a debugger launch
 * tree, stores them as launch-configuration attributes under attPrefix, and turns them into
 * debug-server arguments. The constructors fill the two monitor-clock maps, and buildTree creates
 * the combos, which must exist before updateItems or saveItems use them. Typed frequencies are
 * checked when focus leaves the combo or Enter is pressed, and then the launch dialog is updated.
 * saveItems writes the internal-clock label as "0" and the monitor label as its mapped digit, and
 * updateItems reverses both.
 */
package com.velrator.hardwaredebug.e1.rl78;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.ui.HardwareDebugMessages;
import com.velrator.hardwaredebug.ui.Messages;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import java.util.HashMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

public class ParentItemClock extends AbstractParentTreeItem
{
	/**
	 * Localized label that is both a combo choice and the marker for the internal clock; every
	 * check compares it by equals with the combo text.
	 */
	final String INTERNAL_CLOCK = Messages.getString("DebuggerTab.Clock.InternalClockOption"); //$NON-NLS-1$
	final String MONITOR_CLOCK_SYSTEM = Messages.getString("DebuggerTab.Clock.MonitorClock.System"); //$NON-NLS-1$
	final String MONITOR_CLOCK_USER = Messages.getString("DebuggerTab.Clock.MonitorClock.User"); //$NON-NLS-1$
	
	
	/**
	 * The two maps are inverses filled by popSettingsMap: the user label maps to "0" and the
	 * system label to "1", and both directions are needed because saving stores digits while the
	 * combo shows labels.
	 */
	HashMap<String,String> monitorClockNameToIntegerMap;
	HashMap<String,String> monitorClockIntegerToNameMap;
	CCombo mainClockCombo;
	CCombo subClockCombo;
	CCombo monitorClockCombo;
	
	/**
	 * Frequencies are kept as text; the StringBuilder-only addServerArgs multiplies them by 1000
	 * and truncates, so "20.00" becomes 20000.
	 */
	protected String[] mainClockComboItems = {INTERNAL_CLOCK, "2.00", "3.00", "3.57", "4.00", "4.19", "4.91", "5.00", "6.00", "8.00", "8.38", "10.00", "12.00", "16.00", "20.00"}; //$NON-NLS-1$
	protected String[] subClockComboItems = {INTERNAL_CLOCK, "32.768", "38.40"}; //$NON-NLS-1$ //$NON-NLS-2$
	protected String[] monitorClockComboItems = {MONITOR_CLOCK_SYSTEM, MONITOR_CLOCK_USER};
	
	/**
	 * Start of every attribute key, so the default constructor saves the main clock under
	 * "com.velrator.hardwaredebug.e1rl78.main.clock.freq".
	 */
	protected final String attPrefix; 
	
	public ParentItemClock(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
		this.attPrefix = "com.velrator.hardwaredebug.e1rl78"; //$NON-NLS-1$
		popSettingsMap();
	}
	/**
	 * Lets a caller keep the same three settings under a different key prefix.
	 */
	public ParentItemClock(AbstractDebugHardware abstractDebugHardware, String attPrefix) {
		super(abstractDebugHardware);
		this.attPrefix = attPrefix;
		popSettingsMap();
	}

	/**
	 * Field initializers run before the constructor body, so the labels used as keys here are
	 * already set when either constructor calls this.
	 */
	private void popSettingsMap()
	  {
	    monitorClockNameToIntegerMap = new HashMap<String, String>();
	    monitorClockIntegerToNameMap = new HashMap<String, String>();

	    monitorClockNameToIntegerMap.put(MONITOR_CLOCK_USER, "0"); //$NON-NLS-1$
	    monitorClockNameToIntegerMap.put(MONITOR_CLOCK_SYSTEM, "1"); //$NON-NLS-1$

	    monitorClockIntegerToNameMap.put("0", MONITOR_CLOCK_USER); //$NON-NLS-1$
	    monitorClockIntegerToNameMap.put("1", MONITOR_CLOCK_SYSTEM); //$NON-NLS-1$
	  }	

	@Override
	protected void buildTree()
	{
		treeItem.setText(Messages.getString("DebuggerTab.Clock.Header")); //$NON-NLS-1$
		mainClockCombo = makeComboEditor(Messages.getString("DebuggerTab.Clock.MainClock.Header"), HardwareDebugMessages.DebuggerTab_Clock_MainClock_Tooltip, mainClockComboItems, true); //$NON-NLS-1$
		mainClockCombo.addFocusListener(new FocusListener() {
			public void focusLost(FocusEvent e) {
				// Any text other than the internal label is replaced by validateDouble's result,
				// given bounds 0.001 and 99.999 and INTERNAL_CLOCK as the last argument; the
				// dialog is updated in both cases.
				if (mainClockCombo.getText().equals(INTERNAL_CLOCK)){
					//User has selected Internal clock.
				}
				else
					mainClockCombo.setText(validateDouble(0.001, 99.999, 2, 3, mainClockCombo.getText(), INTERNAL_CLOCK));
				updateLaunchDialog();
			}

			public void focusGained(FocusEvent e) {
			}
		});
		
		mainClockCombo.addKeyListener(new KeyListener(){
			public void keyPressed(KeyEvent e) {
				// The Enter key and the keypad Enter key both validate the text like losing focus does.
				if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR)
				{
					if (mainClockCombo.getText().equals(INTERNAL_CLOCK)){
						//User has selected Internal clock.
					}
					else
						mainClockCombo.setText(validateDouble(0.001, 99.999, 2, 3, mainClockCombo.getText(), INTERNAL_CLOCK));
					updateLaunchDialog();
				}
			}
			public void keyReleased(KeyEvent e) {
			}
	    });
		
		
		
		subClockCombo = makeComboEditor(Messages.getString("DebuggerTab.Clock.SubClock.Header"), HardwareDebugMessages.DebuggerTab_Clock_SubClock_Tooltip, subClockComboItems, true); //$NON-NLS-1$
		subClockCombo.addFocusListener(new FocusListener() {
			public void focusLost(FocusEvent e) {
				if (subClockCombo.getText().equals(INTERNAL_CLOCK)){
					//User has selected Internal clock.
				}
				else
					subClockCombo.setText(validateDouble(0.001, 99.999, 2, 3, subClockCombo.getText(), INTERNAL_CLOCK));
				updateLaunchDialog();
			}

			public void focusGained(FocusEvent e) {
			}
		});
		
		subClockCombo.addKeyListener(new KeyListener(){
			public void keyPressed(KeyEvent e) {
				// Same Enter handling as the main clock combo, applied to the sub clock text.
				if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR)
				{
					if (subClockCombo.getText().equals(INTERNAL_CLOCK)){
						//User has selected Internal clock.
					}
					else
						subClockCombo.setText(validateDouble(0.001, 99.999, 2, 3, subClockCombo.getText(), INTERNAL_CLOCK));
					updateLaunchDialog();
				}
			}
			public void keyReleased(KeyEvent e) {
			}
	    });		
		
		
		// No listeners are added here, so the monitor selection is only read when saved.
		monitorClockCombo = makeComboEditor(Messages.getString("DebuggerTab.Clock.MonitorClock.Header"), HardwareDebugMessages.DebuggerTab_Clock_MonitorClock_Tooltip, monitorClockComboItems, false); //$NON-NLS-1$
	}



	public void updateItems(ILaunchConfiguration configuration) {
	    try
	    {
	      // Missing attributes fall back to the labels, and a stored "0" written by saveItems is
	      // turned back into the internal label below.
	      String mainClockFreq = configuration.getAttribute(attPrefix +".main.clock.freq", INTERNAL_CLOCK); //$NON-NLS-1$
	      String subClockFreq = configuration.getAttribute(attPrefix +".sub.clock.freq", INTERNAL_CLOCK); //$NON-NLS-1$
	      String monitorClockType = configuration.getAttribute(attPrefix +".monitor.clock", MONITOR_CLOCK_SYSTEM); //$NON-NLS-1$

	      if (mainClockFreq.equals("0")) //$NON-NLS-1$
	    	  mainClockFreq = INTERNAL_CLOCK; 
	      mainClockCombo.setText(mainClockFreq);
	      if (subClockFreq.equals("0")) //$NON-NLS-1$
	    	  subClockFreq = INTERNAL_CLOCK; 
	      subClockCombo.setText(subClockFreq);
	      
          // The default above is the system label rather than a digit, so it is turned into "1"
          // before the lookup in the integer-to-name map.
          if (MONITOR_CLOCK_SYSTEM.equals(monitorClockType))
	        monitorClockType = "1"; //$NON-NLS-1$
	      monitorClockCombo.setText(monitorClockIntegerToNameMap.get(monitorClockType));
	    }
	    catch (Exception e)
	    {
	      // A failure part way leaves the combos already set holding the new values and the others
	      // unchanged.
	      Rl78DebugPlugin.log(e.getMessage(), e);
	    }		
	}

	/**
	 * Frequencies are saved as typed, for example "8.00" stays "8.00", except that the internal
	 * label becomes "0".
	 */
	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
	      String mainClockFreq = mainClockCombo.getText();
	      String subClockFreq = subClockCombo.getText();
	      String monitorClockType = monitorClockCombo.getText();
	      
	      if (mainClockFreq.equals(INTERNAL_CLOCK))
	    	  mainClockFreq = "0"; 
	      configuration.setAttribute(attPrefix +".main.clock.freq", mainClockFreq); //$NON-NLS-1$
	      if (subClockFreq.equals(INTERNAL_CLOCK))
	    	  subClockFreq = "0"; 
	      configuration.setAttribute(attPrefix +".sub.clock.freq", subClockFreq); //$NON-NLS-1$

	      configuration.setAttribute(attPrefix +".monitor.clock", monitorClockNameToIntegerMap.get(monitorClockType)); //$NON-NLS-1$

	}
	
	/**
	 * With assertions enabled every call fails at once; otherwise the combo text is used, with the
	 * internal clock sent as 0.
	 */
	public void addServerArgs(StringBuilder srvArgs) {
		assert(false) : "Should not be called"; //$NON-NLS-1$
		int mainClockFreq = 0;
		int subClockFreq = 0;
		if (mainClockCombo.getText().equals(INTERNAL_CLOCK))
			mainClockFreq = 0;
		else
			mainClockFreq = (int)(Double.parseDouble(mainClockCombo.getText())*1000);
		if (subClockCombo.getText().equals(INTERNAL_CLOCK))
			subClockFreq = 0;
		else
			subClockFreq = (int)(Double.parseDouble(subClockCombo.getText())*1000);
		srvArgs.append(" -usFreq= " + subClockFreq); //$NON-NLS-1$
		srvArgs.append(" -umFreq= " + mainClockFreq); //$NON-NLS-1$
		srvArgs.append(" -umClock= " + monitorClockNameToIntegerMap.get(monitorClockCombo.getText())); //$NON-NLS-1$
	}
	public void debugOptionChanged(Object sender, String id, Object newValue)
	{
		// nothing to do
	}
	public void targetChanged() {
	}
	/**
	 * Reads the saved attributes instead of the combos, so it works without the tree being built;
	 * values are passed on exactly as stored, with "0", "0" and "1" as defaults when an attribute
	 * is missing.
	 */
	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
		String mainClockFreq = "0"; //$NON-NLS-1$
		String subClockFreq = "0"; //$NON-NLS-1$
		String monitorClockType = "1"; //$NON-NLS-1$
	    try {
	    	mainClockFreq = configuration.getAttribute(attPrefix +".main.clock.freq", mainClockFreq); //$NON-NLS-1$
	    	subClockFreq = configuration.getAttribute(attPrefix +".sub.clock.freq", subClockFreq); //$NON-NLS-1$
	    	monitorClockType = configuration.getAttribute(attPrefix +".monitor.clock", monitorClockType); //$NON-NLS-1$
	     } catch (CoreException e) {
	    	 // If a read fails, the values read before it are kept and the rest stay at their
	    	 // defaults, so all three arguments are still appended.
	    	 Rl78DebugPlugin.logException(e);
	     }
	    srvArgs.append(DebugOptionUtils.buildArg("-umFreq=", mainClockFreq)); //$NON-NLS-1$
	    srvArgs.append(DebugOptionUtils.buildArg("-usFreq=", subClockFreq)); //$NON-NLS-1$
	    srvArgs.append(DebugOptionUtils.buildArg("-umClock=", monitorClockType)); //$NON-NLS-1$
	}
	/**
	 * Writes nothing, so readers fall back to their own defaults: labels in updateItems and digits
	 * in addServerArgs.
	 */
	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName) {
	}
}

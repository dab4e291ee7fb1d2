/*
 * Presents the emulator's main and sub clock settings as combo editors in a tree, stores them in a
 * launch configuration and turns them into server arguments. buildTree creates a source combo and
 * a frequency combo for each clock. updateItems fills them from the configuration, and saveItems
 * writes them back under the same four attribute keys that addServerArgs(ILaunchConfiguration,
 * StringBuilder) reads. Source values and combo indices map one to one within range, and a
 * frequency combo is enabled only while its clock's source is 0.
 */
package com.velrator.hardwaredebug.iecube;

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

public class ParentItemClock extends AbstractParentTreeItem {
	
	HashMap<String, String> monitorClockNameToIntegerMap ;
	HashMap<String, String> monitorClockIntegerToNameMap ;
	
	CCombo mainClockCombo;  
	CCombo subClockCombo;	
	
	CCombo mainClockSourceCombo;
	CCombo subClockSourceCombo;
	
	
	/**
	 * Preset entries for the main frequency combo; saveItems stores the combo's text as it is, not
	 * an index into this list.
	 */
	String mainClockComboItems[] = {"2.00","3.00","3.57","4.00","4.19","4.91","5.00","6.00","8.00","8.38","10.00","12.00","16.00","20.00"} ;
	String subClockComboItems[] = {"32.768", "38.40"};
	/**
	 * The order matters: each label's index is the source value stored in the configuration, so
	 * the first entry is source 0, the emulator-generated clock.
	 */
	String mainClockSourceItems[] = {Messages.getString("DebuggerTab.Clock.MainSrc.GenByEmu"), 
			Messages.getString("DebuggerTab.Clock.MainSrc.Ext"), 
			Messages.getString("DebuggerTab.Clock.MainSrc.ClkSocket") } ;
	
	String subClockSourceItems[] = {Messages.getString("DebuggerTab.Clock.SubSrc.GenByEmu"), 
			Messages.getString("DebuggerTab.Clock.SubSrc.Ext")};

	
	public ParentItemClock(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
	}

	
	/**
	 * Maps a stored main clock source value to a combo index: 0, 1 and 2 map to themselves, and
	 * anything from 3 up falls back to index 0, so a stored 5 selects the first entry.
	 */
	protected int getMainClockSourceIndex(int clockSourceValue ) {
		if (clockSourceValue < 3) {
			return clockSourceValue ;
		}
		return 0 ;
	}

	
	/**
	 * The inverse of getMainClockSourceIndex; SWT's getSelectionIndex returns -1 when nothing is
	 * selected, and because -1 is below 3 it passes through unchanged.
	 */
	protected int getMainClockSourceValue(int clockSourceIndex) {
		
		if (clockSourceIndex < 3) {
			return clockSourceIndex ;
		}
		return 0 ;
	}	
	
	
	/**
	 * The same mapping for the sub clock, which has only two sources: 0 and 1 pass through, and 2
	 * or more becomes 0.
	 */
	protected int getSubClockSourceIndex(int clockSourceValue) {
		if (clockSourceValue < 2) {
			return clockSourceValue ;
		}
		
		return 0 ;
	}

	protected int getSubClockSourceValue(int clockSourceIndex) {
		if (clockSourceIndex < 2) {
			return clockSourceIndex ;
		}
		return 0 ;
	}	
	
	protected void updateEnabledState() {
		// Reads the sources from the combos, not from the configuration, so it needs buildTree to
		// have run and it reflects unsaved edits.
		int mainClockSrc = getMainClockSourceValue(mainClockSourceCombo.getSelectionIndex()) ;
		int subClockSrc = getSubClockSourceValue(subClockSourceCombo.getSelectionIndex()) ;
		
		// A frequency can only be entered when the emulator generates the clock (source 0)
		mainClockCombo.setEnabled( mainClockSrc == 0 ) ;
		subClockCombo.setEnabled( subClockSrc == 0 ) ;
	}
	
	/**
	 * Creates the combos in display order: main source, main frequency, sub source, sub frequency.
	 * Each frequency combo rewrites its text through validateDouble when it loses focus or when
	 * Enter is pressed, then calls updateLaunchDialog so the enabled state and the dialog are
	 * refreshed.
	 */
	@Override
	protected void buildTree() {
		treeItem.setText(Messages.getString("DebuggerTab.Clock.Header"));
				
		
		mainClockSourceCombo = makeComboEditor( Messages.getString("DebuggerTab.Clock.MainSrc.Header"), 
				HardwareDebugMessages.DebuggerTab_Clock_MainSrc_Tooltip, 
				mainClockSourceItems, false);

		mainClockCombo = makeComboEditor(Messages.getString("DebuggerTab.Clock.MainClock.Header"),
                HardwareDebugMessages.DebuggerTab_Clock_MainClock_Tooltip, 
                mainClockComboItems, true);

	    mainClockCombo.addFocusListener( new FocusListener() {
	        @Override
	        public void focusLost(FocusEvent e) {
	        	mainClockCombo.setText(validateDouble(0.001, 99.999, 2, 3,mainClockCombo.getText(), "2.00"));
	        	updateLaunchDialog();
	        }

			@Override
			public void focusGained(FocusEvent e) {
				
			}
	    });
		mainClockCombo.addKeyListener( new KeyListener() {
			
			@Override
			public void keyReleased(KeyEvent e) {
				
				
			}
			
			@Override
			public void keyPressed(KeyEvent e) {
				// Both the main Enter key and the keypad Enter key commit the typed text.
				if ((e.keyCode == SWT.CR) || (e.keyCode == SWT.KEYPAD_CR)) {
					mainClockCombo.setText(validateDouble(0.001, 99.999, 2, 3,mainClockCombo.getText(), "32.768"));
					updateLaunchDialog();
				}
				
			}
		}) ;		
		
		
		subClockSourceCombo = makeComboEditor( Messages.getString("DebuggerTab.Clock.SubSrc.Header"), 
				HardwareDebugMessages.DebuggerTab_Clock_SubSrc_Tooltip, 
				subClockSourceItems, false);
		
		subClockCombo = makeComboEditor(Messages.getString("DebuggerTab.Clock.SubClock.Header"),
                HardwareDebugMessages.DebuggerTab_Clock_SubClock_Tooltip, 
                subClockComboItems, true);
		
	    subClockCombo.addFocusListener( new FocusListener() {
	        @Override
	        public void focusLost(FocusEvent e) {
	            subClockCombo.setText(validateDouble(0.001, 99.999, 2, 3,subClockCombo.getText(), "4.00"));  	
	        	updateLaunchDialog();
			}

			@Override
			public void focusGained(FocusEvent e) {
				
			}
	    });
		subClockCombo.addKeyListener( new KeyListener() {
			
			@Override
			public void keyReleased(KeyEvent e) {
				
				
			}
			
			@Override
			public void keyPressed(KeyEvent e) {
				if ((e.keyCode == SWT.CR) || (e.keyCode == SWT.KEYPAD_CR)) {
					subClockCombo.setText(validateDouble(0.001, 99.999, 2, 3,subClockCombo.getText(), "32.768"));  	
					updateLaunchDialog();
				}
				
			}
		}) ;
		
	}
	

	/**
	 * Update the launch configuration dialog with the current settings 
	 */
	@Override
	protected void updateLaunchDialog() {
		// The enabled state is refreshed first, so the frequency combos match the chosen sources
		// before the parent class refreshes the dialog.
		updateEnabledState();
		super.updateLaunchDialog();
	}
	
	
	@Override
	public void updateItems(ILaunchConfiguration configuration) {
		try {
			
			// The defaults used for absent attributes match those in
			// addServerArgs(ILaunchConfiguration, StringBuilder): source 0, with frequencies 4.00
			// and 32.768.
			int mainClockSrc = configuration.getAttribute("com.velrator.hardwaredebug.iecube.main.clock.src", 0);
			String mainClockFreq = configuration.getAttribute("com.velrator.hardwaredebug.iecube.main.clock.freq", "4.00");
			int subClockSrc = configuration.getAttribute("com.velrator.hardwaredebug.iecube.sub.clock.src", 0);
			String subClockFreq = configuration.getAttribute("com.velrator.hardwaredebug.iecube.sub.clock.freq", "32.768");
			
			// Stored values are converted to indices before selecting, so an out-of-range stored
			// source shows the first entry.
			mainClockSourceCombo.select( getMainClockSourceIndex(mainClockSrc)) ;
			mainClockCombo.setText(mainClockFreq);
			subClockSourceCombo.select( getSubClockSourceIndex(subClockSrc)) ;
			subClockCombo.setText(subClockFreq) ;
			
			
			// The enabled state is recomputed only after all four combos hold the loaded values.
			updateEnabledState() ;
		} catch (Exception e) {
		}
		
	}

	
	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
		
		
		// Frequencies are saved as raw combo text, so the server argument later carries exactly
		// this string.
		String mainClockFreq = mainClockCombo.getText() ;
		String subClockFreq = subClockCombo.getText() ;
		
		// An unselected combo gives -1, which the mapping passes through, so -1 would be stored as
		// the source.
		int mainClockSrc = getMainClockSourceValue(mainClockSourceCombo.getSelectionIndex()) ;
		int subClockSrc = getSubClockSourceValue(subClockSourceCombo.getSelectionIndex()) ;
		
		
		configuration.setAttribute("com.velrator.hardwaredebug.iecube.main.clock.freq", mainClockFreq);
		configuration.setAttribute("com.velrator.hardwaredebug.iecube.sub.clock.freq", subClockFreq);
		
		configuration.setAttribute("com.velrator.hardwaredebug.iecube.main.clock.src", mainClockSrc);
		configuration.setAttribute("com.velrator.hardwaredebug.iecube.sub.clock.src", subClockSrc);
		
	
		updateEnabledState() ;
	}

	
	
	
	@Override
	public void addServerArgs(StringBuilder srvArgs) {
		assert false : "Should not be called";
		
		int mainClockFreq = 0;
		int subClockFreq = 0;
	
		
		// Converts the text to an integer in thousandths by multiplying by 1000 and truncating, so
		// "4.00" gives 4000; parseDouble throws NumberFormatException for non-numeric text.
		mainClockFreq  = (int) (Double.parseDouble(mainClockCombo.getText())*1000) ;
		subClockFreq   = (int) (Double.parseDouble(subClockCombo.getText())*1000) ;
		
		srvArgs.append(" -usFreq= " + subClockFreq);
		srvArgs.append(" -umFreq= " + mainClockFreq);			
	}

	
	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue) {
		
	}	
	
	@Override
	public void targetChanged() {
		
	}


	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {

		// These fallbacks remain if reading fails; a CoreException partway through keeps any
		// attributes that were read before it.
		String mainClockFreq = "4.00";
		String subClockFreq = "32.768";
		int mainClockSrc = 0 ;
		int subClockSrc = 0 ;
		
		try {
			
			mainClockFreq = configuration.getAttribute("com.velrator.hardwaredebug.iecube.main.clock.freq", mainClockFreq);
			subClockFreq = configuration.getAttribute("com.velrator.hardwaredebug.iecube.sub.clock.freq", subClockFreq);
			
			mainClockSrc = configuration.getAttribute("com.velrator.hardwaredebug.iecube.main.clock.src", 0) ;
			subClockSrc = configuration.getAttribute("com.velrator.hardwaredebug.iecube.sub.clock.src", 0) ;
			
		} catch (CoreException e1) {
			Activator.logException(e1);
		}
		
		// The mode argument is always written, but a frequency is added only for source 0. For
		// example, main source 1 produces only -umainClockMode= with 1 and no -umFreq=.
		srvArgs.append( DebugOptionUtils.buildArg("-umainClockMode=", mainClockSrc)) ;
		if (mainClockSrc == 0) {
			srvArgs.append( DebugOptionUtils.buildArg("-umFreq=", mainClockFreq  )) ;
		}
		
		srvArgs.append( DebugOptionUtils.buildArg("-usubClockMode=", subClockSrc)) ;
		if (subClockSrc == 0) {
			srvArgs.append( DebugOptionUtils.buildArg("-usFreq=",  subClockFreq  )) ;
		}
		
	}


	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName) {
		
	}	

	
}

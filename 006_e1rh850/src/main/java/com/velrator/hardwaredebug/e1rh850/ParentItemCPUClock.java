/*
 * Builds a trace clock subtree with one text editor for each core of the selected target device.
 * updateItems and targetChanged create the editors through initializeTraceCoresClock, which runs
 * once until isInitialized is reset. updateItems then fills the editors from the launch attribute
 * attrPrefix + ".trace.cores.clock". That attribute holds alternating core names and clock values
 * joined by "|". saveItems and setDefaults write it, getMapCoresClockFromString parses it back,
 * and addServerArgs passes the whole string to the server as -uTraceClock.
 */
package com.velrator.hardwaredebug.e1rh850;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.launch.HardwareDebugUtils;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Text;

public class ParentItemCPUClock extends AbstractParentTreeItem {
	/**
	 * Joins the name and value tokens; getMapCoresClockFromString splits on the regex "\\|", so
	 * the two must stay the same character.
	 */
	private static String separator = "|";

	/**
	 * Range and decimal place limits passed to validateDouble whenever an editor is committed,
	 * with "400.0" as the fallback text.
	 */
	private static final double MIN_CPU_CLOCK = 1;
	private static final double MAX_CPU_CLOCK = 9999.999;
	private static final int MIN_DECIMAL_PLACES = 1;
	private static final int MAX_DECIMAL_PLACES = 3;

	/**
	 * Key code accepted as Enter alongside SWT.CR in the key listener.
	 */
	private static final int KEY_BOARD_ENTER_CODE = 16777296;

	protected final String attrPrefix;
	/**
	 * Maps each core name to its editor; insertion order follows the device's core list, so
	 * saveItems writes the cores in that order.
	 */
	protected LinkedHashMap<String, Text> traceCoresTextList = new LinkedHashMap<String, Text>();
	/**
	 * Makes initializeTraceCoresClock build the editors only once; targetChanged clears it to
	 * force a rebuild.
	 */
	protected boolean isInitialized = false;

	public ParentItemCPUClock(AbstractDebugHardware abstractDebugHardware, String attributePrefix) {
		super(abstractDebugHardware);
		this.attrPrefix = attributePrefix;
	}

	@Override
	protected void buildTree() {
		treeItem.setText(E1RH850Messages.Trace_CPU_Clock_Header);
	}

	@Override
	public void updateItems(ILaunchConfiguration configuration) {
		IVelratorTargetDevice device = HardwareDebugUtils.getVelratorTargetDevice(configuration);
		if (device == null) return;

		// Builds the editors if they are not built yet; a device with no cores leaves the map
		// empty, and the method returns early below.
		initializeTraceCoresClock(device);

		/* Retrieve and assign value */
		if (isCoreEmpty()) return;

		/* Get stored attributes */
		Map<String, String> mapCoreClock = new HashMap<String, String>();
		// If reading fails, the map stays empty and each editor keeps its current text instead of
		// being blanked.
		try {
			String cores = configuration.getAttribute(attrPrefix + ".trace.cores.clock", "");
			if (!cores.isBlank()) {
				// For "C0|400.0|C1|320.5" this yields C0→400.0 and C1→320.5.
				mapCoreClock = getMapCoresClockFromString(cores);
			}
		} catch (CoreException e) {
			Activator.logException("Unable to get stored attributes", e);
		}

		if (traceCoresTextList == null || traceCoresTextList.isEmpty()) return;
		/* Assign the stored value */
		for (Map.Entry<String, Text> traceCore : traceCoresTextList.entrySet()) {
        	String coreName = traceCore.getKey();
        	Text coreText = traceCore.getValue();

        	// A core with no stored entry keeps its current text, which for a freshly built editor
        	// is "400.0".
        	coreText.setText(mapCoreClock.containsKey(coreName) ? mapCoreClock.get(coreName) : coreText.getText());
        }
		treeItem.setExpanded(true);
		return;
	}

	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {

		// Flat list of alternating name and value entries; with no editors it stays empty, and an
		// empty string is saved.
		List<String> coreClockValue = new ArrayList<String>();

		if (traceCoresTextList != null && !traceCoresTextList.isEmpty()) {

			for (Map.Entry<String, Text> traceCore : traceCoresTextList.entrySet()) {

	        	/* Save Core Clock to coreClockValue variable */
	        	String coreName = traceCore.getKey();
	        	Text coreClock = traceCore.getValue();

	        	coreClockValue.add(coreName);
	        	coreClockValue.add(coreClock.getText());
	        }
		}

		// Cores C0 and C1 at 400.0 and 320.5 give "C0|400.0|C1|320.5".
		String toSave = getStringFromListCores(coreClockValue);
		configuration.setAttribute(this.attrPrefix + ".trace.cores.clock", toSave);
	}

	@Override
	public void targetChanged() {
		IVelratorTargetDevice device = abstractDebugHardware.getSelectedDevice();
		if (device != null) {
			// Reset so that initializeTraceCoresClock discards the old editors and builds new ones
			// for the new device's cores.
			isInitialized = false;
			initializeTraceCoresClock(device);
		}
		updateLaunchDialog();
	}

	/**
	 * Checks whether there are no core clock editors
	 * @return true if there are no core clock editors
	 */
	public boolean isCoreEmpty() {
		return traceCoresTextList.isEmpty();
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName) {

		List<String> coreClockValue = new ArrayList<String>();

		// Defaults come from the named device rather than the selected one, and each core starts
		// at 400.0.
		List<String> cores = abstractDebugHardware.getDevice(deviceName).getCores();
		if (cores == null || cores.isEmpty()) {
			wc.setAttribute(this.attrPrefix + ".trace.cores.clock", "");
		}
		else {
			for (String core : cores) {
				coreClockValue.add(core);
				coreClockValue.add("400.0");
			}
			String coreList = getStringFromListCores(coreClockValue);

			wc.setAttribute(this.attrPrefix + ".trace.cores.clock", coreList);
		}

	}

	@Override
	public void addServerArgs(StringBuilder srvArgs) {
	}

	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
		String argument = "";
		/* Get stored attributes */
		try {
			// "400.0" is used only when the attribute is absent; on a CoreException the argument
			// stays empty and no option is appended.
			argument = configuration.getAttribute(attrPrefix + ".trace.cores.clock", "400.0");
		}
		catch (CoreException e) {
			Activator.logException("Unable to get stored attributes", e); //$NON-NLS-1$
		}

		// A configuration saved with no cores stores "", so no -uTraceClock option is produced.
		if (!argument.isBlank()) {
			srvArgs.append(E1RH850DebugOptionsArgs.buildArg("-uTraceClock=", argument));
		}
	}

	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue) {
	}

	private boolean initializeTraceCoresClock(IVelratorTargetDevice device) {
		// Returns false without doing anything when the tree is not built or the editors already
		// exist.
		if (treeItem != null && !isInitialized) {
			/* Clear tree items and cell editors */
			treeItem.removeAll();
			clearCellEditors();
			/* Clear old clock trace */
			traceCoresTextList.clear();

			List<String> cores = device.getCores();

			/* Set clock trace to Text widget for every available core */
			if (cores == null || cores.isEmpty()) {
 				// isInitialized stays false here, so a later call tries again with the device's
 				// cores.
 				return false;
			}
			else {
				for (String core : cores) {
					Text traceCoreClockText = makeTextEditor(core, "400.0");

		        	traceCoreClockText.addFocusListener(new FocusListener() {
		       			@Override
		        		public void focusLost(FocusEvent e) {
		        			// Leaving the field replaces the text with the validated value (1 to
		        			// 9999.999, 1 to 3 decimals, fallback 400.0) and then refreshes the
		        			// dialog.
		        			traceCoreClockText.setText(validateDouble(MIN_CPU_CLOCK, MAX_CPU_CLOCK, MIN_DECIMAL_PLACES, MAX_DECIMAL_PLACES, traceCoreClockText.getText(), "400.0"));
		        			updateLaunchDialog();
		        		}

		        		@Override
		        		public void focusGained(FocusEvent e) {
		        		}
		        	});

		        	traceCoreClockText.addKeyListener(new KeyListener() {
		        		@Override
		        		public void keyPressed(KeyEvent e) {
		        			// Pressing Enter commits the value the same way as leaving the field.
		        			if ((e.keyCode == SWT.CR) || (e.keyCode == KEY_BOARD_ENTER_CODE)) {
		        				traceCoreClockText.setText(validateDouble(MIN_CPU_CLOCK, MAX_CPU_CLOCK, MIN_DECIMAL_PLACES, MAX_DECIMAL_PLACES, traceCoreClockText.getText(), "400.0"));
		        				updateLaunchDialog();
		        			}
		        		}

		        		@Override
		        		public void keyReleased(KeyEvent e) {
		        		}
		        	});

		        	// A repeated core name overwrites the earlier map entry, so only the last
		        	// editor for that name is saved.
		        	traceCoresTextList.put(core, traceCoreClockText);
				}
				treeItem.setExpanded(true);
				isInitialized = true;
			}

 			return true;
		}
		return false;
	}

	private Map<String, String> getMapCoresClockFromString(String stringCore) {
		String[] tokens = stringCore.split("\\|");
		List<String> listCores = tokens == null ? new ArrayList<String>() : Arrays.asList(tokens);
		Map<String, String> mapCores = new HashMap<String, String>();
		// The i + 1 bound ignores a trailing name that has no value; a repeated name keeps its
		// last value.
		for (int i = 0; i + 1 < listCores.size(); i += 2) {
			mapCores.put(listCores.get(i), listCores.get(i + 1));
		}
		return mapCores;
	}

	private String getStringFromListCores(List<String> cores) {
		return String.join(ParentItemCPUClock.separator, cores);
	}
}

/*
 * Holds three software option byte lists for an RH850 E2 debug tree: reset vector, main and ICUM.
 * Each list is shown in its own SwOpbtTreeEditor and stored in the launch configuration as one
 * '|'-joined string of IDCode values. It is also turned into debugger server arguments. buildTree
 * must run before updateItems, saveItems or targetChanged, because those methods use the three
 * editor fields that buildTree fills. Device defaults come from RH850DebugOptionUtils when a
 * configuration is defaulted, when its device changes, and when the selected target changes.
 */
package com.velrator.hardwaredebug.rh850.e2;

import com.velrator.cdt.core.devicemigration.ILaunchConfigDeviceChangeParticipant;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.e1rh850.IDCode;
import com.velrator.hardwaredebug.e1rh850.RH850DebugOptionUtils;
import com.velrator.hardwaredebug.e1rh850.SwOpbtTreeEditor;
import com.velrator.hardwaredebug.launch.HardwareDebugUtils;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;

import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Parent item for software option byte settings.
 */
public class E2ParentItemSwopbt extends AbstractParentTreeItem implements ILaunchConfigDeviceChangeParticipant {
	/**
	 * Created by buildTree, one per list, and null until then.
	 */
	private SwOpbtTreeEditor swopbtResetVectorEditor = null;
	private SwOpbtTreeEditor swopbtEditor = null;
	private SwOpbtTreeEditor swopbtIcumEditor = null; 

	// Hardware Debugger Server parameters
	private static final String PARAM_SWOPBT_RV   = " -uswOpbtRv= "; //$NON-NLS-1$
	/**
	 * Each server prefix begins and ends with a space, so every appended argument is separated
	 * from what came before it.
	 */
	private static final String PARAM_SWOPBT      = " -uswOpbt= ";    //$NON-NLS-1$
	private static final String PARAM_SWOPBT_ICUM = " -uswOpbtIcum= ";//$NON-NLS-1$

	public E2ParentItemSwopbt(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
	}
	
	/**
	 * Any device change is accepted, since applyDeviceChange can always rebuild the three lists
	 * from the new device.
	 */
	@Override
	public IStatus isDeviceChangeSupported(ILaunchConfiguration config, String device) {
		return Status.OK_STATUS;
	}

	@Override
	public IStatus applyDeviceChange(ILaunchConfigurationWorkingCopy config, String device) {
		// Overwrites all three stored lists with the new device's defaults, using the same
		// attribute keys that setDefaults, updateItems, saveItems and addServerArgs read or write.
		IVelratorTargetDevice dev = abstractDebugHardware.getDevice(device);
		
		IDCode[] defaultSwopbtRv = RH850DebugOptionUtils.getSwopbtRvs(dev);
		config.setAttribute("com.velrator.hardwaredebug.rh850.e2.swopbt_rv", getIDCodeString(defaultSwopbtRv)); //$NON-NLS-1$
		
		IDCode[] defaultSwopbt = RH850DebugOptionUtils.getSwopbts(dev);
		config.setAttribute("com.velrator.hardwaredebug.rh850.e2.swopbt", getIDCodeString(defaultSwopbt)); //$NON-NLS-1$

		IDCode[] defaultSwopbtIcum = RH850DebugOptionUtils.getSwopbtIcums(dev);
		config.setAttribute("com.velrator.hardwaredebug.rh850.e2.swopbt_ICUM", getIDCodeString(defaultSwopbtIcum)); //$NON-NLS-1$

		return Status.OK_STATUS;
	}

	@Override
	protected void buildTree() {
		// The three child rows are created in this order, which sets their display order under the
		// header.
		this.treeItem.setText(E2RH850Messages.ParentItemSwopbt_Header);

		swopbtResetVectorEditor = makeSwOpbtTreeEditor(E2RH850Messages.ParentItemSwopbt_ResetVectore_Header);
		swopbtEditor = makeSwOpbtTreeEditor(E2RH850Messages.ParentItemSwopbt_Opbt_Header);
		swopbtIcumEditor = makeSwOpbtTreeEditor(E2RH850Messages.ParentItemSwopbt_ICUM_Header);
	}

	@Override
	public void updateItems(ILaunchConfiguration configuration) {
		// The device is looked up only to decide whether to load anything; the stored strings
		// themselves do not depend on it.
		IVelratorTargetDevice dev = HardwareDebugUtils.getVelratorTargetDevice(configuration);
		
		if (dev == null)
			return;

		String swopbtRvString;
		String swopbtString;
		String swopbtIcumString;
		
		try {
			swopbtRvString = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.swopbt_rv", ""); //NON-NLS-1$
			swopbtString = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.swopbt", ""); //NON-NLS-1$
			swopbtIcumString = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.swopbt_ICUM", ""); //NON-NLS-1$
			
			// An empty attribute means nothing was stored, so that editor keeps whatever it
			// already shows, such as the defaults set by targetChanged.
			if (! swopbtRvString.isEmpty())
				swopbtResetVectorEditor.setOpbts(IDCode.parseArray(swopbtRvString));
			if (! swopbtString.isEmpty())
				swopbtEditor.setOpbts(IDCode.parseArray(swopbtString));
			if(!swopbtIcumString.isEmpty())
				swopbtIcumEditor.setOpbts(IDCode.parseArray(swopbtIcumString));
				
		} catch (CoreException e) {
			// A failed attribute read is logged and stops the remaining editor updates.
			Activator.logException("Unable to load software option byte.", e);
		}
	}

	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
		// Uses the hardware's currently selected device, not the one named in the configuration;
		// with no selection nothing is written.
		IVelratorTargetDevice dev = this.abstractDebugHardware.getSelectedDevice();

		if (dev == null)
			return;

		configuration.setAttribute("com.velrator.hardwaredebug.rh850.e2.swopbt_rv", getIDCodeString(swopbtResetVectorEditor.getOpbts())); //$NON-NLS-1$
		configuration.setAttribute("com.velrator.hardwaredebug.rh850.e2.swopbt", getIDCodeString(swopbtEditor.getOpbts())); //$NON-NLS-1$
		configuration.setAttribute("com.velrator.hardwaredebug.rh850.e2.swopbt_ICUM", getIDCodeString(swopbtIcumEditor.getOpbts())); //$NON-NLS-1$
	}

	@Override
	public void addServerArgs(StringBuilder srvArgs) {
		// This overload ends with assert(false), so it throws AssertionError when assertions are
		// enabled and otherwise appends nothing.
		assert(false);
	}

	@Override
	public void debugOptionChanged(Object sender, String debugOptionName, Object newValue) {
		//do nothing
	}

	@Override
	public void targetChanged() {
		IVelratorTargetDevice dev = this.abstractDebugHardware.getSelectedDevice();
		if (dev == null)
			return;

		// Each list is reset to the device defaults. An empty list disables its editor and leaves
		// its masks untouched, so masks are fetched only when there are entries to mask.
		IDCode[] swopbtRvs = RH850DebugOptionUtils.getSwopbtRvs(dev);
		swopbtResetVectorEditor.setOpbts(swopbtRvs);
		if (swopbtRvs.length == 0) {
			swopbtResetVectorEditor.setEnabled(false);
		} else {
			swopbtResetVectorEditor.setEnabled(true);

			String swopbtRvMasks = RH850DebugOptionUtils.getSwopbtRvMasks(dev);
			swopbtResetVectorEditor.setOpbtMasks(swopbtRvMasks);
		}
		
		IDCode[] swopbts = RH850DebugOptionUtils.getSwopbts(dev);
		swopbtEditor.setOpbts(swopbts);
		if (swopbts.length == 0) {
			swopbtEditor.setEnabled(false);
		} else {
			swopbtEditor.setEnabled(true);

			String swopbtMasks = RH850DebugOptionUtils.getSwopbtMasks(dev);
			swopbtEditor.setOpbtMasks(swopbtMasks);
		}
		
		IDCode[] swopbtIcums = RH850DebugOptionUtils.getSwopbtIcums(dev);
		swopbtIcumEditor.setOpbts(swopbtIcums);
		if (swopbtIcums.length == 0) {
			swopbtIcumEditor.setEnabled(false);
		} else {
			swopbtIcumEditor.setEnabled(true);
			
			String swopbtIcumMasks = RH850DebugOptionUtils.getSwopbtIcumMasks(dev);
			swopbtIcumEditor.setOpbtMasks(swopbtIcumMasks);
		}
	}
	
	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String device) {
		IVelratorTargetDevice dev = abstractDebugHardware.getDevice(device);
		// With an unknown device no attribute is written, so updateItems later reads "" and leaves
		// the editors unchanged.
		if (dev == null)
			return;

		IDCode[] defaultSwopbtRv = RH850DebugOptionUtils.getSwopbtRvs(dev);
		wc.setAttribute("com.velrator.hardwaredebug.rh850.e2.swopbt_rv", getIDCodeString(defaultSwopbtRv)); //$NON-NLS-1$
		
		IDCode[] defaultSwopbt = RH850DebugOptionUtils.getSwopbts(dev);
		wc.setAttribute("com.velrator.hardwaredebug.rh850.e2.swopbt", getIDCodeString(defaultSwopbt)); //$NON-NLS-1$
		
		IDCode[] defaultSwopbtIcum = RH850DebugOptionUtils.getSwopbtIcums(dev);
		wc.setAttribute("com.velrator.hardwaredebug.rh850.e2.swopbt_ICUM", getIDCodeString(defaultSwopbtIcum)); //$NON-NLS-1$
	}

	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
		IVelratorTargetDevice dev = HardwareDebugUtils.getVelratorTargetDevice(configuration);

		if (dev == null)
			return;
		
		// Nothing is appended unless the device has a G4 core; see isContainG4CoreType.
		if(isContainG4CoreType(dev)) {
			String swopbtRv = null;
			String swopbt = null;
			String swopbtIcum = null;
			try {
				String swopbtRvString = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.swopbt_rv", ""); //NON-NLS-1$
				String swopbtString = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.swopbt", ""); //NON-NLS-1$
				String swopbtIcumString = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.swopbt_ICUM", ""); //NON-NLS-1$
	
				if (! swopbtRvString.isEmpty()) {
					IDCode[] swopbtRvArray = IDCode.parseArray(swopbtRvString);
					swopbtRv = makeOpbtArgument(swopbtRvArray);
				}
				if (! swopbtString.isEmpty()) {
					IDCode[] swopbtStringArray = IDCode.parseArray(swopbtString);
					swopbt = makeOpbtArgument(swopbtStringArray);
				}
				if(!swopbtIcumString.isEmpty()) {
					IDCode[] swopbtIcumStringArray = IDCode.parseArray(swopbtIcumString);
					swopbtIcum = makeOpbtArgument(swopbtIcumStringArray);
				}
			} catch (CoreException e) {
				// Lists converted before the failing read are still appended below; the others
				// stay null and are skipped.
				Activator.logException("Unable to load software option byte.", e);
			}
	
			// A null value means the list was not stored, or none of its entries is authenticated,
			// so no argument is emitted for it.
			if (swopbtRv != null)
				srvArgs.append(PARAM_SWOPBT_RV + swopbtRv);
	
			if (swopbt != null)
				srvArgs.append(PARAM_SWOPBT + swopbt);
			
			if(swopbtIcum != null)
				srvArgs.append(PARAM_SWOPBT_ICUM + swopbtIcum);
		}
	}

	/**
	 * Every entry adds one '|'-terminated field, holding its ID only if authenticated. Example
	 * with three entries where only the second is authenticated with ID "A1": "|" then "|A1|" then
	 * "|A1||", trimmed to "|A1|". With none authenticated the three entries give "||", whose
	 * length 2 equals 3 - 1, so null is returned. An empty array gives "" rather than null, since
	 * -1 never equals 0.
	 */
	private String makeOpbtArgument(IDCode[] value) {
		//Entries without authentication are written as empty fields;
		//returns null when no entry is authenticated.
		StringBuilder resultString = new StringBuilder();

		//authentication check
		boolean checked = false;
		for (IDCode id :value){
			if(id.getIsAuthentication()) {
				checked = true;
				resultString.append(id.getID());
			}
			resultString.append('|');
		}
		//remove last character.
		if(resultString.length() > 0) {
			resultString.delete(resultString.length() - 1, resultString.length());
		}
		if( !checked &&
			value.length - 1 == resultString.length()) {
			return null;
		}
		
		return resultString.toString();
	}
	
	//Server arguments are only emitted for devices with a G4 core.
	private boolean isContainG4CoreType(IVelratorTargetDevice dev) {
		// First looks for a core whose type string contains "G4"; if none matches, or the device
		// lists no cores, it falls back to RH850DebugOptionUtils.isCoreTypeG4Core.
		List<String>coresL = getCores(dev);
		if (coresL != null) {
			for (String core : coresL) {
				String typeString = dev.getCoreType(core);
				if(typeString.contains("G4")) return true; //$NON-NLS-1$
			}
		}
		return RH850DebugOptionUtils.isCoreTypeG4Core(dev);
	}
	
	protected List<String> getCores (IVelratorTargetDevice target) {
		// A null target yields an empty list, so the caller's loop simply does nothing.
		if (target == null)
			return Collections.emptyList();

		return target.getCores();
	}
	
	/**
	 * Joins each IDCode's toString with '|', so codes "a" and "b" give "a|b" and an empty array
	 * gives "". updateItems and addServerArgs hand this format back to IDCode.parseArray.
	 */
	private static String getIDCodeString(IDCode[] idcode) {
		StringBuilder builder = new StringBuilder();
		for (IDCode id : idcode) {
			builder.append(id.toString());
			builder.append('|');
		}
		//remove last delimiter.
		if(builder.length() > 0) {
			builder.delete(builder.length() - 1, builder.length());
		}
		
		return builder.toString();
	}

	protected SwOpbtTreeEditor makeSwOpbtTreeEditor(String label) {
		// Adds a labelled child row under this parent item; the editor is then attached to that
		// row's column 1 by addEditorCell.
		TreeItem treeItem = new TreeItem(this.treeItem, SWT.NONE);
		treeItem.setText(label);

		SwOpbtTreeEditor editor = new SwOpbtTreeEditor(tree, SWT.NONE, tree.getShell(), label);
		editor.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Any selection in the editor notifies the launch dialog, so it can pick up edits
				// before saveItems writes them.
				updateLaunchDialog ();
			}
		});

		addEditorCell(treeItem, editor, 1);

		return editor;
	}
}

package com.velrator.hardwaredebug.rh850.e2;

import com.velrator.cdt.core.devicemigration.ILaunchConfigDeviceChangeParticipant;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.launch.HardwareDebugUtils;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TreeItem;

/**
* Parent tree item for E2 debugger virtualization options
*/
public class E2ParentItemVirtualization extends AbstractParentTreeItem implements ILaunchConfigDeviceChangeParticipant
{
	/**
	* Constants Definition
	*/
	private static final int NUMBER_OF_CONTEXTS = 9;
	/**
	 * Index i names context i; the array must keep NUMBER_OF_CONTEXTS entries because every loop
	 * over contexts indexes it up to that bound.
	 */
	private static final String[] CONTEXT_NAMES =
	{
		"Guest (GPID0)", "Guest (GPID1)", "Guest (GPID2)", "Guest (GPID3)", //
		"Guest (GPID4)", "Guest (GPID5)", "Guest (GPID6)", "Guest (GPID7)", //
		"Host", //
	};

	private CCombo setContextCombo;
	private TargetContextTreeEditor targetContextEditor;
	private CCombo skipContextCombo;

	private List<String> coreList = new ArrayList<String>();

	/**
	 * Constructor
	 * @param abstractDebugHardware reference to device hardware
	 */
	public E2ParentItemVirtualization(AbstractDebugHardware abstractDebugHardware)
	{
		super(abstractDebugHardware);
	}

	@Override
	public IStatus isDeviceChangeSupported(ILaunchConfiguration config, String deviceName)
	{
		// We can change to any device.
		return Status.OK_STATUS;
	}

	@Override
	public IStatus applyDeviceChange(ILaunchConfigurationWorkingCopy config, String deviceName)
	{
		IVelratorTargetDevice device = abstractDebugHardware.getDevice(deviceName);
		// Defaults are rewritten only when the new device is G4 multi-core. For other devices the
		// stored virtualization attributes stay untouched.
		if (isG4MultiCore(device))
		{
			// only for G4MH
			setDefaults(config, deviceName);
		}
		
		return Status.OK_STATUS;
	}

	@Override
	protected void buildTree()
	{
		treeItem.setText(E2RH850Messages.ParentItemVirtualization_Header);

		// --- Set Context option

		setContextCombo = makeBooleanCombo(E2RH850Messages.ParentItemVirtualization_SetContext_Header,
		                                   E2RH850Messages.ParentItemVirtualization_SetContext_Toolpit);
		setBoolCombo(setContextCombo, false);

		// --- Target Context option
		targetContextEditor = makeTargetContextTreeEditor();
		// All dependent controls start disabled; updateItems or targetChanged enables them for G4
		// devices once the set-context flag is true.
		targetContextEditor.setEnabled(false);


		// --- Skip Context option
		skipContextCombo = makeBooleanCombo(E2RH850Messages.ParentItemVirtualization_SkipContext_Header,
		                                    E2RH850Messages.ParentItemVirtualization_SkipContext_Toolpit);
		setBoolCombo(skipContextCombo, false);
		skipContextCombo.setEnabled(false);
	}

	@Override
	public void updateItems(ILaunchConfiguration configuration)
	{
		// get device from the configuration
		IVelratorTargetDevice currentDevice = HardwareDebugUtils.getVelratorTargetDevice(configuration);
		// With no device in the configuration, the controls keep their current state.
		if (currentDevice == null)
		{
			return;
		}
		if (isG4MultiCore(currentDevice))
		{
			updateItemsG4(configuration);
		}
		else
		{
			updateItemsG3();
		}
	}

	/**
	 * update items for G4
	 * @param configuration
	 */
	private void updateItemsG4(ILaunchConfiguration configuration)
	{
		// Show / hide the Virtualization Debug Context-related elements.
		boolean setDebugContext = false;
		try
		{
			setDebugContext = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.set_debug_context", false);
			setBoolCombo(setContextCombo, setDebugContext);
		}
		catch (CoreException e)
		{
			Activator.logException("Unable to load whether to use Virtualization Debug Context settings", e);
		}

		try
		{
			List<String> contextStrings = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.debug_context", new ArrayList<String>());
			//Create a context string
			List<String> modifiedContextStrings = new ArrayList<String>();
			// Creating default information when you have a loaded configuration
			if (contextStrings.isEmpty() && coreList != null)
			{
				TargetContext[] contexts = new TargetContext[NUMBER_OF_CONTEXTS];
				for (int i = 0; i < NUMBER_OF_CONTEXTS; i++)
				{
					contexts[i] = new TargetContext(i, false, CONTEXT_NAMES[i]);
				}

				for (String coreName : coreList)
				{
					String modifiedContextString = makeTargetContextString(coreName, contexts);
					modifiedContextStrings.add(modifiedContextString);
				}
			}
			else
			{
				modifiedContextStrings.addAll(contextStrings);
			}
			// The editor is enabled only when the set-context flag loaded; if that read failed,
			// setDebugContext stays false and the editor stays disabled.
			targetContextEditor.setContextStrings(modifiedContextStrings);
			targetContextEditor.setEnabled(setDebugContext);
		}
		catch (CoreException e)
		{
			Activator.logException("Unable to load Virtualization Debug Context settings", e);
		}

		try
		{
			boolean skipDebugContext = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.skip_debug_context", false);
			setBoolCombo(skipContextCombo, skipDebugContext);
			skipContextCombo.setEnabled(setDebugContext);
		}
		catch (CoreException e)
		{
			Activator.logException("Unable to load Virtualization Debug Skip settings", e);
		}
	}

	/**
	 * update items for G3
	 */
	private void updateItemsG3()
	{
		setBoolCombo(setContextCombo, false);
		setContextCombo.setEnabled(false);
		targetContextEditor.setEnabled(false);
		setBoolCombo(skipContextCombo, false);
		skipContextCombo.setEnabled(false);
	}

	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration)
	{
		// get the currently selected device
		IVelratorTargetDevice currentDevice = abstractDebugHardware.getSelectedDevice();
		if (currentDevice == null)
		{
			return;
		}
		if (isG4MultiCore(currentDevice))
		{
			saveItemsG4(configuration);
		}
		else
		{
			saveItemsG3(configuration);
		}
	}

	/**
	* save items for G4
	* @param configuration
	*/
	public void saveItemsG4(ILaunchConfigurationWorkingCopy configuration)
	{
		boolean setDebugContext = false;
		// The null and disposed checks allow saving before buildTree has run or after the tree is
		// gone.
		if ((setContextCombo != null) && (!setContextCombo.isDisposed()))
		{
			setDebugContext = getBoolComboValue(setContextCombo);
			configuration.setAttribute("com.velrator.hardwaredebug.rh850.e2.set_debug_context", setDebugContext);
		}

		if ((targetContextEditor != null) && (!targetContextEditor.isDisposed()))
		{
			List<String> contextStrings = targetContextEditor.getContextStrings();
			configuration.setAttribute("com.velrator.hardwaredebug.rh850.e2.debug_context", contextStrings);
			// Re-syncing enabled state on save keeps the editor and skip combo matching the combo
			// value just stored.
			targetContextEditor.setEnabled(setDebugContext);
		}

		if ((skipContextCombo != null) && (!skipContextCombo.isDisposed()))
		{
			configuration.setAttribute("com.velrator.hardwaredebug.rh850.e2.skip_debug_context", getBoolComboValue(skipContextCombo));
			skipContextCombo.setEnabled(setDebugContext);
		}
	}

	/**
	* save items for G3
	* @param configuration
	*/
	public void saveItemsG3(ILaunchConfigurationWorkingCopy configuration)
	{
		if ((setContextCombo != null) && (!setContextCombo.isDisposed()))
		{
			boolean setDebugContext = getBoolComboValue(setContextCombo);
			configuration.setAttribute("com.velrator.hardwaredebug.rh850.e2.set_debug_context", setDebugContext);
			setContextCombo.setEnabled(false);		// Gray out Virtualization Options fields for  G3
		}
		if ((targetContextEditor != null) && (!targetContextEditor.isDisposed()))
		{
			targetContextEditor.setEnabled(false);		// Gray out Virtualization Options fields for  G3
		}
		if ((skipContextCombo != null) && (!skipContextCombo.isDisposed()))
		{
			// Skip is forced to false for G3, but the set-context combo's current value is still
			// stored.
			configuration.setAttribute("com.velrator.hardwaredebug.rh850.e2.skip_debug_context", false);
			skipContextCombo.setEnabled(false);		// Gray out Virtualization Options fields for  G3
		}
	}

	@Override
	public void addServerArgs(StringBuilder srvArgs)
	{
		// This method is not expected to be called for this item.
		assert (false);
	}

	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue)
	{
		// not needed here
	}

	@Override
	public void targetChanged()
	{
		//Get the current device
		IVelratorTargetDevice currentDevice = abstractDebugHardware.getSelectedDevice();

		// Get the list of cores of the device
		coreList = getCores(currentDevice);

		if (currentDevice == null)
		{
			return;
		}
		// Initialize contexts array with default data
		TargetContext[] contexts = new TargetContext[NUMBER_OF_CONTEXTS];
		for (int i = 0; i < NUMBER_OF_CONTEXTS; i++)
		{
			contexts[i] = new TargetContext(i, false, CONTEXT_NAMES[i]);
		}

		List<String> contextStrings = new ArrayList<String>();

		boolean isG4 = isG4MultiCore(currentDevice) ;

		// Creating context strings
		if (coreList != null && isG4)
		{
			for (String coreName : coreList)
			{
				String contextString = makeTargetContextString(coreName, contexts);

				contextStrings.add(contextString);
			}
		}

		// Non-G4 devices get an empty context list, clearing whatever the editor showed before.
		targetContextEditor.setContextStrings(contextStrings);

		if (isG4)
		{
			// Recover into the editable state Virtualization Options fields
			boolean setDebugContext = getBoolComboValue(setContextCombo);
			setContextCombo.setEnabled(true);
			targetContextEditor.setEnabled(setDebugContext);
			skipContextCombo.setEnabled(setDebugContext);
		}
		else
		{
			// Gray out Virtualization Options fields for device  G3
			setBoolCombo(setContextCombo, false);
			setContextCombo.setEnabled(false);
			targetContextEditor.setEnabled(false);
			setBoolCombo(skipContextCombo, false);
			skipContextCombo.setEnabled(false);
		}
	}

	/**
	 * Sets a default configuration working copy.
	 *
	 * @param wc a launch configuration working copy
	 * @param deviceName a name of a target device
	 */
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName)
	{
		IVelratorTargetDevice device = abstractDebugHardware.getDevice(deviceName);
		if (device == null)
		{
			return;
		}
		// Uses the cores of deviceName, so the per-core strings follow the given device.
		List<String> cores = getCores(device);
		if (isG4MultiCore(device) && cores != null)
		{
			wc.setAttribute("com.velrator.hardwaredebug.rh850.e2.set_debug_context", false);
			// Initialize contexts array with default data
			TargetContext[] contexts = new TargetContext[NUMBER_OF_CONTEXTS];
			for (int i = 0; i < NUMBER_OF_CONTEXTS; i++)
			{
				contexts[i] = new TargetContext(i, false, CONTEXT_NAMES[i]);
			}
			List<String> contextStrings = new ArrayList<String>();

			// Creating default context strings for each core
				for (String coreName : cores)
				{
					String contextString = makeTargetContextString(coreName, contexts);
					contextStrings.add(contextString);
				}

			wc.setAttribute("com.velrator.hardwaredebug.rh850.e2.debug_context", contextStrings);
			wc.setAttribute("com.velrator.hardwaredebug.rh850.e2.skip_debug_context", false);
		}
		else
		{
			// Only the set-context flag applies to other devices
			wc.setAttribute("com.velrator.hardwaredebug.rh850.e2.set_debug_context", false);
		}
	}

	/**
	* Add arguments related to the tool and hardware selection to a builder for server command line.
	*
	* @param configuration a configuration
	* @param srvArgs a builder for server arguments
	*/
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs)
	{
		// get current device
		IVelratorTargetDevice currentDevice = HardwareDebugUtils.getVelratorTargetDevice(configuration);
		if (currentDevice == null)
		{
			return;
		}

		if (isG4MultiCore(currentDevice))
		{
			addServerArgsG4(configuration, srvArgs);
		}
	}

	/**
	* Add arguments related to the tool and hardware selection to a builder for server command line.
	*
	* @param configuration a configuration
	* @param srvArgs a builder for server arguments
	*/
	private void addServerArgsG4(ILaunchConfiguration configuration, StringBuilder srvArgs)
	{
		boolean setDebugContext = false;
		try
		{
			setDebugContext = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.set_debug_context", false);
		}
		catch (CoreException e)
		{
			Activator.logException("Unable to load whether to use Virtualization Debug Context settings", e);
		}
		// The set-context flag is always emitted for G4 devices. Context and skip arguments follow
		// only when it is true.
		srvArgs.append(E2RH850DebugOptionsArgs.buildArg("-usetDebugContext=", setDebugContext));
		if (!setDebugContext)
		{
			return;
		}

		try
		{
			List<String> contextStrings = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.debug_context", new ArrayList<String>());
			// Create a context line
			for (String contextString : contextStrings)
			{
				String contextArgument = makeTargetContextArgument(contextString);
				srvArgs.append(E2RH850DebugOptionsArgs.buildArg("-udebugContext=", contextArgument));
			}
		}
		catch (CoreException e)
		{
			Activator.logException("Unable to load Virtualization Debug Context settings", e);

		}

		boolean skipDebugContext = false;
		try
		{
			skipDebugContext = configuration.getAttribute("com.velrator.hardwaredebug.rh850.e2.skip_debug_context", false);
		}
		catch (CoreException e)
		{
			Activator.logException("Unable to load Virtualization Debug Skip settings", e);
		}
		// The skip argument is appended even when reading it failed, then with the default false.
		srvArgs.append(E2RH850DebugOptionsArgs.buildArg("-uskipNonDebugContext=", skipDebugContext));
	}

	/**
	* Create a argument for Target Context from string.
	* @param contextString context string.
	* @return argument.
	*/
	private String makeTargetContextArgument(String contextString)
	{
		// Decompose the context lines
		String[] sections = contextString.split("\\|");
		StringBuilder contextArgument = new StringBuilder();
		// cpu
		contextArgument.append(sections[0]);
		// context
		for (int i = 1; i <= NUMBER_OF_CONTEXTS; i++)
		{
			// Each section after the core name has the form "index,flag,name"; only the 0/1 flag
			// is kept. With 9 contexts the argument becomes "core|f0|f1|...|f8". A stored string
			// with fewer than 10 sections, or a section with no comma, throws
			// ArrayIndexOutOfBoundsException here.
			String[] contextElements = sections[i].split(",");
			contextArgument.append("|" + contextElements[1]);
		}
		return contextArgument.toString();
	}

	/**
	* Create context string.
	* @param coreName core name.
	* @param contexts arrangement of target context.
	* @return context string.
	*/
	private String makeTargetContextString(String coreName, TargetContext[] contexts)
	{
		// The produced format is the one makeTargetContextArgument parses: core name, then one
		// "|index,flag,name" section per context. For core "PE1" with all contexts unselected:
		// "PE1|0,0,Guest (GPID0)|1,0,Guest (GPID1)|...|8,0,Host".
		StringBuilder resultString = new StringBuilder();
		// Formation of the name of the core and combining these lines
		resultString.append(coreName);
		for (TargetContext context : contexts)
		{
			resultString.append('|');
			resultString.append(context.getIndex());
			resultString.append(',');
			resultString.append((context.getIsSelect()) ? "1" : "0");
			resultString.append(',');
			resultString.append(context.getContextName());
		}
		return resultString.toString();
	}

	/**
	* Check whether a target device is a multi G4MH
	* @param dev A target device
	* @return true means it is multi G4MH
	*/
	private boolean isG4MultiCore(IVelratorTargetDevice dev)
	{
		boolean ret = false;
		// check whether multicore target
		List<String> coresL = getCores(dev);
		// A device counts as G4 multi-core only with at least two cores and at least one core
		// whose type string contains "G4". A null device gives an empty list and so false.
		if (coresL == null || coresL.size() < 2)
		{
			ret = false;
		}
		else
		{
			// Check whether G4MH
			for (String core : coresL)
			{
				// If getCoreType returns null for a listed core, contains throws
				// NullPointerException.
				String typeString = dev.getCoreType(core);
				if (typeString.contains("G4"))
				{
					ret = true;
					break;
				}
			}
		}

		return ret;
	}

	/**
	* Get cores.
	* @param target Target device.
	* @return Core list
	*/
	protected List<String> getCores(IVelratorTargetDevice target)
	{
		if (target == null)
		{
			// Callers test the result for null, but a null target yields an empty list rather than
			// null.
			return Collections.emptyList();
		}
		return target.getCores();
	}

	/**
	* Create table of contexts item items.
	* @return context table
	*/
	protected TargetContextTreeEditor makeTargetContextTreeEditor()
	{
		TargetContextTreeEditor editor = null;
		TreeItem item = new TreeItem(treeItem, SWT.NONE);
		item.setText(E2RH850Messages.ParentItemVirtualization_TargetContext_Header);
		editor = new TargetContextTreeEditor(tree, SWT.NONE, tree.getShell());
		// Every selection in the context editor marks the launch dialog as changed so the new
		// selection can be saved.
		editor.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				updateLaunchDialog();
			}
		});

		// The editor goes in column 1 of the new row, beside the header text.
		addEditorCell(item, editor, 1);

		return editor;
	}
}

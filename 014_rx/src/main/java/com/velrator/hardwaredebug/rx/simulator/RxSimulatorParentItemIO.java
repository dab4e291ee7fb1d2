/*
 * Adds an I/O-module picker to the shared I/O section. The choices come from
 * RxDebugOptionUtils.getIoModules for the selected device, a map from module name to file path;
 * only the names are shown and stored. Selected names are kept in one attribute as a colon-joined
 * string such as "A:B". addServerArgs maps each name back to its path through the same map for the
 * configuration's target and emits one -uIOModule= argument per name it finds. A device change
 * clears the attribute, and targetChanged refreshes the list of offered modules.
 */
package com.velrator.hardwaredebug.rx.simulator;

import com.velrator.cdt.core.RCCorePlugin;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.launch.HardwareDebugUtils;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.launch.options.ParentItemIO;
import com.velrator.hardwaredebug.rx.RxDebugOptionUtils;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TreeItem;

public class RxSimulatorParentItemIO extends ParentItemIO
{
	/**
	 * Used both to join and to split the stored names, so a module name containing ":" would come
	 * back as two names.
	 */
	static final String IO_MODULE_SEPARATOR = ":";

	RxSimulatorIoModuleComposite moduleComposite;

	public RxSimulatorParentItemIO(AbstractDebugHardware abstractDebugHardware)
	{
		super(abstractDebugHardware);
	}

	@Override
	public IStatus applyDeviceChange(ILaunchConfigurationWorkingCopy config, String devName)
	{
		IStatus rv = super.applyDeviceChange(config, devName);
		// The selection is cleared after a device change because the stored names were looked up
		// in the previous device's module map.
		config.setAttribute("com.velrator.hardwaredebug.simulator.rx.ioModules", "");		//$NON-NLS-1$
		return rv;
	}

	protected RxSimulatorIoModuleComposite makeIoModuleComposite(String title) {
		// The picker sits in a new child row of this section, with the composite placed in column
		// 1.
		TreeItem newNode = new TreeItem(treeItem, SWT.NONE);
		newNode.setText(title);

		RxSimulatorIoModuleComposite ioModuleComposite = new RxSimulatorIoModuleComposite(tree, SWT.NONE, tree.getShell());
        // Any selection change in the composite calls updateLaunchDialog.
        ioModuleComposite.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                updateLaunchDialog();
            }
		});
		addEditorCell(newNode, ioModuleComposite, 1);

		return ioModuleComposite;
	}

	/**
	 * Determines what I/O modules the current device supports and populates the
	 * I/O module table with them.
	 */
	protected void setIOModuleList()
	{
		IVelratorTargetDevice newDev = abstractDebugHardware.getSelectedDevice();
		// With no selected device, the composite keeps whatever module list it already had.
		if (newDev != null) {
			Map <String, String> ioModules = RxDebugOptionUtils.getIoModules(newDev);
			// Only the map's keys (module names) are handed to the composite; the paths stay in
			// the map for addServerArgs.
			moduleComposite.setModules(ioModules.keySet().toArray(new String[ioModules.size()]));
		}
	}

	@Override
	protected void buildTree() {
		super.buildTree();
		moduleComposite = makeIoModuleComposite(RxSimulatorMessages.ParentItemIO_IoModule);
	}

	@Override
	public void updateItems(ILaunchConfiguration config)
	{
		super.updateItems(config);
        try {
        	String ioModulesSetting = config.getAttribute("com.velrator.hardwaredebug.simulator.rx.ioModules", new String());
        	// An empty attribute is turned into an empty array explicitly, because "".split(":")
        	// returns one empty string, which would select a module with an empty name.
        	moduleComposite.setSelectedModules(ioModulesSetting.length() == 0 ? new String[0] : ioModulesSetting.split(IO_MODULE_SEPARATOR));
        } catch (CoreException e) {
            RCCorePlugin.logException(e);
        }
	}

	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy config)
	{
		super.saveItems(config);
        String ioModulesSetting  = new String();
        // Each name is followed by the separator, and the trailing one is then removed. For
        // example, [A, B] becomes "A:B:" and then "A:B"; with no selection the value stays "".
        for (String module : moduleComposite.getSelectedModules())
        	ioModulesSetting = ioModulesSetting + module + IO_MODULE_SEPARATOR;
    	if (ioModulesSetting.length() > 0)
    		ioModulesSetting = ioModulesSetting.substring(0 , ioModulesSetting .length() - 1);
    	config.setAttribute("com.velrator.hardwaredebug.simulator.rx.ioModules", ioModulesSetting);
	}

	@Override
    public void addServerArgs(ILaunchConfiguration configuration, StringBuilder sb) {
		super.addServerArgs(configuration, sb);

        String ioModulesSetting  = new String();
        try {
            ioModulesSetting = configuration.getAttribute("com.velrator.hardwaredebug.simulator.rx.ioModules", ioModulesSetting);
        } catch (CoreException e) {
            RCCorePlugin.logException(e);
        }

        // When nothing is stored, the device lookup and the module map are skipped entirely.
        if (ioModulesSetting.length() > 0) {
        	IVelratorTargetDevice target = HardwareDebugUtils.getVelratorTargetDevice(configuration);
        	Map <String, String> ioModules = RxDebugOptionUtils.getIoModules(target);
        	for (String module : ioModulesSetting.split(IO_MODULE_SEPARATOR)) {
        		// A stored name that is not in the current target's map gives null and is skipped
        		// without an argument.
        		String fPath = ioModules.get(module);
        		if (fPath != null)
        			sb.append(DebugOptionUtils.buildArg("-uIOModule=",fPath));
			}
        }
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy config, String devName)
	{
		super.setDefaults(config, devName);
		config.setAttribute("com.velrator.hardwaredebug.simulator.rx.ioModules", new String());
	}

	@Override
	public void targetChanged()
	{
		super.targetChanged();
		// The superclass handles the target change first; then the module list offered is reloaded
		// for the newly selected device.
		setIOModuleList();
	}
}

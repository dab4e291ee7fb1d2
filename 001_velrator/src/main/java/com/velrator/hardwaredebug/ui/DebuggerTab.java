package com.velrator.hardwaredebug.ui;

import com.velrator.hardwaredebug.Activator;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.launch.HardwareDebugUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * The Debugger tab of the launch dialog: the debug hardware and its target device are chosen
 * here, and the chosen hardware shows its option tabs below them.
 */
public class DebuggerTab extends AbstractLaunchConfigurationTab {

	private static final String TYPE_ID = "com.velrator.cdt.launch.dsf.gdbremote.launchConfigurationType"; //$NON-NLS-1$

	/**
	 * These ids follow the order of the items in hardwareCombo, so a combo index is also an index
	 * into this list.
	 */
	private final List<String> hardwareIds = new ArrayList<>();
	/**
	 * The controls are built once for each hardware instance. getDebugHardware returns the same
	 * instance every time, so the controls are reused.
	 */
	private final Map<AbstractDebugHardware, Composite> hardwareControls = new HashMap<>();
	private Combo hardwareCombo;
	private Combo deviceCombo;
	private Composite hardwarePage;
	private StackLayout hardwareStack;
	/** The device that the configuration had when it was read, to detect a device change */
	private String initialDevice = ""; //$NON-NLS-1$
	/** While the tab fills the chosen hardware's controls, their changes do not go to the dialog */
	private boolean filling;

	@Override
	public void createControl(Composite parent) {
		Composite comp = new Composite(parent, SWT.NONE);
		comp.setLayout(new GridLayout(2, false));
		setControl(comp);

		new Label(comp, SWT.NONE).setText("Debug hardware:"); //$NON-NLS-1$
		hardwareCombo = new Combo(comp, SWT.READ_ONLY);
		hardwareCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		for (Map.Entry<String, String> hardware : HardwareDebugUtils.getDebugHardwareNames().entrySet()) {
			hardwareIds.add(hardware.getKey());
			hardwareCombo.add(hardware.getValue());
		}
		hardwareCombo.addListener(SWT.Selection, e -> hardwareSelected());

		new Label(comp, SWT.NONE).setText("Target device:"); //$NON-NLS-1$
		deviceCombo = new Combo(comp, SWT.READ_ONLY);
		deviceCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		deviceCombo.addListener(SWT.Selection, e -> deviceSelected());

		hardwarePage = new Composite(comp, SWT.NONE);
		hardwarePage.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		hardwareStack = new StackLayout();
		hardwarePage.setLayout(hardwareStack);
	}

	/**
	 * @return the hardware chosen in the tab, or null
	 */
	public AbstractDebugHardware getSelectedHardware() {
		// The index is -1 when nothing is chosen.
		int index = hardwareCombo.getSelectionIndex();
		return index < 0 ? null : HardwareDebugUtils.getDebugHardware(hardwareIds.get(index));
	}

	private void hardwareSelected() {
		// Setting the device and the defaults changes the hardware's controls. Those changes must
		// not reach the dialog one by one; only one update is sent at the end.
		filling = true;
		AbstractDebugHardware hardware = showHardware();
		if (hardware != null) {
			if (deviceCombo.getItemCount() > 0) {
				// A newly chosen hardware always starts with its first device.
				deviceCombo.select(0);
				hardware.setSelectedDevice(deviceCombo.getText());
				// The newly chosen hardware shows its defaults for the device, as a new
				// configuration would have them.
				try {
					// This working copy has no container and is only used to hold defaults. The
					// configuration being edited is left alone until performApply.
					ILaunchConfigurationWorkingCopy defaults = DebugPlugin.getDefault().getLaunchManager()
							.getLaunchConfigurationType(TYPE_ID).newInstance(null, "defaults"); //$NON-NLS-1$
					defaults.setAttribute(HardwareDebugUtils.ATTR_JTAG_DEVICE_ID, hardwareIds.get(hardwareCombo.getSelectionIndex()));
					hardware.setDefaults(defaults, deviceCombo.getText());
					hardware.initializeFrom(defaults);
					hardware.clearInitalized();
				} catch (CoreException e) {
					Activator.log("Cannot set the defaults of the debug hardware", e); //$NON-NLS-1$
				}
			}
			// This is called even when the hardware lists no devices.
			hardware.debuggerChanged();
		}
		filling = false;
		updateLaunchConfigurationDialog();
	}

	private void deviceSelected() {
		AbstractDebugHardware hardware = getSelectedHardware();
		filling = true;
		if (hardware != null) {
			hardware.setSelectedDevice(deviceCombo.getText());
		}
		filling = false;
		updateLaunchConfigurationDialog();
	}

	/**
	 * Shows the option tabs and the target devices of the chosen hardware, creating its controls
	 * the first time.
	 */
	private AbstractDebugHardware showHardware() {
		AbstractDebugHardware hardware = getSelectedHardware();
		// The list is cleared first, so a missing hardware leaves it empty.
		deviceCombo.removeAll();
		if (hardware == null) {
			return null;
		}
		for (String device : hardware.getTargetDeviceNames()) {
			deviceCombo.add(device);
		}
		Composite control = hardwareControls.get(hardware);
		if (control == null) {
			hardware.createControl(hardwarePage, this);
			control = hardware.getControl();
			hardwareControls.put(hardware, control);
		}
		// The StackLayout shows only topControl, and the page has to be laid out again for the
		// switch to appear.
		hardwareStack.topControl = control;
		hardwarePage.layout(true, true);
		return hardware;
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
		// The first contributed hardware that has target devices is the default.
		for (String id : HardwareDebugUtils.getDebugHardwareNames().keySet()) {
			AbstractDebugHardware hardware = HardwareDebugUtils.getDebugHardware(id);
			// Hardware without target devices is skipped as the default.
			if (hardware != null && hardware.hasTargetDevices()) {
				configuration.setAttribute(HardwareDebugUtils.ATTR_JTAG_DEVICE_ID, id);
				hardware.setDefaults(configuration);
				return;
			}
		}
	}

	@Override
	public void initializeFrom(ILaunchConfiguration configuration) {
		try {
			String id = configuration.getAttribute(HardwareDebugUtils.ATTR_JTAG_DEVICE_ID, ""); //$NON-NLS-1$
			// An id that is not in the list gives -1, which Combo.select ignores.
			hardwareCombo.select(hardwareIds.indexOf(id));
			AbstractDebugHardware hardware = showHardware();
			if (hardware != null) {
				// This is remembered so that performApply can tell when the device was changed.
				initialDevice = configuration.getAttribute(HardwareDebugUtils.ATTR_TARGET_DEVICE, ""); //$NON-NLS-1$
				deviceCombo.select(deviceCombo.indexOf(initialDevice));
				hardware.setSelectedDevice(initialDevice);
				hardware.initializeFrom(configuration);
				hardware.clearInitalized();
			}
		} catch (CoreException e) {
			Activator.log("Cannot read the launch configuration", e); //$NON-NLS-1$
		}
	}

	@Override
	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		AbstractDebugHardware hardware = getSelectedHardware();
		// Nothing is written unless both a hardware and a device are chosen.
		if (hardware == null || deviceCombo.getSelectionIndex() < 0) {
			return;
		}
		String device = deviceCombo.getText();
		configuration.setAttribute(HardwareDebugUtils.ATTR_JTAG_DEVICE_ID, hardwareIds.get(hardwareCombo.getSelectionIndex()));
		configuration.setAttribute(HardwareDebugUtils.ATTR_TARGET_DEVICE, device);
		// A configuration moved to another device of its hardware keeps the settings that the
		// hardware can carry over; the values that the tab shows are applied after them.
		if (!initialDevice.isEmpty() && !initialDevice.equals(device)
				&& hardware.isDeviceChangeSupported(configuration, device).isOK()) {
			hardware.applyDeviceChange(configuration, device);
		}
		hardware.performApply(configuration);
		// Moving the baseline here keeps a second apply from carrying the settings over again.
		initialDevice = device;
	}

	@Override
	public boolean isValid(ILaunchConfiguration launchConfig) {
		setErrorMessage(null);
		AbstractDebugHardware hardware = getSelectedHardware();
		if (hardware == null) {
			setErrorMessage("Select the debug hardware."); //$NON-NLS-1$
			return false;
		}
		IStatus status = hardware.getStatus();
		// Only an error makes the tab invalid. Warnings and info pass.
		if (status.getSeverity() == IStatus.ERROR) {
			setErrorMessage(status.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * Called by the hardware when one of its options was changed.
	 */
	public void subPageChanged() {
		updateLaunchConfigurationDialog();
	}

	@Override
	protected void updateLaunchConfigurationDialog() {
		// This stays quiet while the tab fills the hardware's controls. hardwareSelected and
		// deviceSelected send the update afterwards.
		if (!filling) {
			super.updateLaunchConfigurationDialog();
		}
	}

	@Override
	public String getName() {
		return "Debugger"; //$NON-NLS-1$
	}
}

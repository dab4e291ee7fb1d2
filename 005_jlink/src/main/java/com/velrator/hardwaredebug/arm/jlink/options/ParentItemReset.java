/*
 * Edits the reset behaviour passed to the J-Link server: either plain "Reset" or "ChangePC", which
 * adds a PC address and a CPSR value. The combo shows localized labels, while configurations store
 * the fixed tokens "Reset" and "ChangePC". updateItems and targetChanged map tokens to labels, and
 * getResetBehaviorAttr maps the selected index back to a token. updateEnableState enables the two
 * text fields only while the ChangePC label is shown, and getCurrentStatus rejects non-empty
 * values that fail isValidDebugAddress. addServerArgs reads the stored configuration, and device
 * defaults come from device attributes under the same keys.
 */
package com.velrator.hardwaredebug.arm.jlink.options;

import com.velrator.hardwaredebug.arm.jlink.ArmJLinkDebugPlugin;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.ui.DebugAddressTreeEditor;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import java.text.MessageFormat;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Text;

public class ParentItemReset extends AbstractParentTreeItem
{
	/**
	 * The array order sets the indices that getResetBehaviorAttr relies on: 0 means Reset and 1
	 * means ChangePC.
	 */
	private static final String [] BEHAVIOR_RESET_COMMAND = {
			ArmJLinkOptionsMessages.parentItemReset_ResetOption,
			ArmJLinkOptionsMessages.parentItemReset_ChangePC
	};

	private static final String LOAD_SETTINGS_ERROR = "Unable to load Reset settings";

	/**
	 * These language-independent tokens are both stored in the configuration and passed to the
	 * server, so they must not follow the localized labels.
	 */
	private static final String RESET_RESET = "Reset"; //$NON-NLS-1$
	private static final String RESET_CHANGEPC = "ChangePC"; //$NON-NLS-1$

	protected final String attrPrefix;

	private CCombo resetBehaviorCombo;
	private DebugAddressTreeEditor pcAfterResetAddr;
	private Text setCpsrAfterReset;


	public ParentItemReset(AbstractDebugHardware abstractDebugHardware) {
		this(abstractDebugHardware, "com.velrator.hardwaredebug.arm.jlink");
	}

	public ParentItemReset(AbstractDebugHardware abstractDebugHardware, String prefix)
	{
		super(abstractDebugHardware);
		attrPrefix = prefix;
	}

	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue) {
	}

	@Override
	protected void buildTree()
	{
		treeItem.setText(ArmJLinkOptionsMessages.parentItemResetHeader);

		resetBehaviorCombo = makeComboEditor(
				ArmJLinkOptionsMessages.parentItemReset_ResetBehavior,
				ArmJLinkOptionsMessages.parentItemReset_ResetBehavior_Tooltip,
				BEHAVIOR_RESET_COMMAND, false);

		pcAfterResetAddr = makeDebugAddressEditor(
				ArmJLinkOptionsMessages.parentItemReset_PcAfterResetAddress,
				ArmJLinkOptionsMessages.parentItemReset_PcAfterResetAddress_Tooltip);
		// Both fields start disabled because ChangePC is not yet shown. updateEnableState enables
		// them once a configuration or device default selects it.
		pcAfterResetAddr.setEnabled(false);

		setCpsrAfterReset = makeTextEditor(
				ArmJLinkOptionsMessages.parentItemReset_SetCpsrAfterReset, "", //$NON-NLS-1$
				ArmJLinkOptionsMessages.parentItemReset_SetCpsrAfterReset_Tooltip);
		setCpsrAfterReset.setEnabled(false);

		resetBehaviorCombo.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent arg0) {
				updateEnableState();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}
		});
	}

	@Override
	public void updateItems(ILaunchConfiguration configuration)
	{
		String resetBehavior = RESET_RESET;
		String pcAfterReset = ""; //$NON-NLS-1$
		String setCpsr = ""; //$NON-NLS-1$

		try {
			// Missing keys, or a CoreException, leave the defaults of Reset and two empty strings.
			resetBehavior = configuration.getAttribute(attrPrefix + ".reset.behaviorOfReset", resetBehavior); //$NON-NLS-1$
			pcAfterReset = configuration.getAttribute(attrPrefix + ".reset.PcOnReset", pcAfterReset); //$NON-NLS-1$
			pcAfterResetAddr.setLaunchConfig(configuration);

			setCpsr = configuration.getAttribute(attrPrefix + ".reset.setCpsrOnReset", setCpsr); //$NON-NLS-1$
		} catch (CoreException e) {
			ArmJLinkDebugPlugin.logException(LOAD_SETTINGS_ERROR, e);
		}

		// Any stored value other than "ChangePC", including unknown strings, is shown as Reset.
		if (RESET_CHANGEPC.equals(resetBehavior)) {
			resetBehaviorCombo.setText(ArmJLinkOptionsMessages.parentItemReset_ChangePC);
		} else {
			resetBehaviorCombo.setText(ArmJLinkOptionsMessages.parentItemReset_ResetOption);
		}
		pcAfterResetAddr.setText(pcAfterReset);
		setCpsrAfterReset.setText(setCpsr);

		// Called directly so the field states follow the text just set programmatically, not only
		// user selections handled by the listener.
		updateEnableState();
	}

	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration)
	{
		configuration.setAttribute(attrPrefix + ".reset.behaviorOfReset", getResetBehaviorAttr()); //$NON-NLS-1$
		// The address and CPSR are saved even while Reset is chosen, so switching back to ChangePC
		// brings them back.
		configuration.setAttribute(attrPrefix + ".reset.PcOnReset", pcAfterResetAddr.getText()); //$NON-NLS-1$
		configuration.setAttribute(attrPrefix + ".reset.setCpsrOnReset", setCpsrAfterReset.getText()); //$NON-NLS-1$
	}

	protected String getResetBehaviorAttr()
	{
		final String behavior;

		// An index of -1 (no matching selection) or any unexpected index falls through to Reset.
		switch (resetBehaviorCombo.getSelectionIndex()) {
		case 1: behavior = RESET_CHANGEPC; break;
		case 0:
		default: behavior = RESET_RESET; break;
		}
		return behavior;
	}

	@Override
	public void addServerArgs(StringBuilder srvArgs)
	{
		assert false : "Should not be called";
	}

	/*
	 * Overrides the default implementation to control the adding of jlink server arguments
	 */
	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs)
	{
		String resetBehavior = RESET_RESET;
		String pcAfterReset = ""; //$NON-NLS-1$
		String setCpsr = ""; //$NON-NLS-1$

		try {
			resetBehavior = configuration.getAttribute(attrPrefix + ".reset.behaviorOfReset", resetBehavior); //$NON-NLS-1$
			pcAfterReset = configuration.getAttribute(attrPrefix + ".reset.PcOnReset", pcAfterReset); //$NON-NLS-1$
			setCpsr = configuration.getAttribute(attrPrefix + ".reset.setCpsrOnReset", setCpsr); //$NON-NLS-1$
		} catch (CoreException e) {
			ArmJLinkDebugPlugin.logException(LOAD_SETTINGS_ERROR, e);
		}
		// Example: with ChangePC stored, PC "0x1000" and an empty CPSR, this emits
		// -uResetBehavior= with ChangePC and -uPcOnReset= with 0x1000, and no CPSR argument. The
		// PC and CPSR are ignored under Reset.
		if (RESET_CHANGEPC.equals(resetBehavior)) {
			srvArgs.append(DebugOptionUtils.buildArg("-uResetBehavior=", RESET_CHANGEPC)); //$NON-NLS-1$
			
			if (!pcAfterReset.isEmpty()) {
				srvArgs.append(DebugOptionUtils.buildArg("-uPcOnReset=", pcAfterReset)); //$NON-NLS-1$
			}
			if (!setCpsr.isEmpty()) {
				srvArgs.append(DebugOptionUtils.buildArg("-uSetCpsrOnReset=", setCpsr)); //$NON-NLS-1$
			}
		} else {
			srvArgs.append(DebugOptionUtils.buildArg("-uResetBehavior=", RESET_RESET)); //$NON-NLS-1$
		}
	}

	@Override
	public void targetChanged() {
		// The selected device may be null; the default helpers then return Reset and empty
		// strings.
		IVelratorTargetDevice dev = abstractDebugHardware.getSelectedDevice();

		// The device default can be a stored value such as "Reset" or "ChangePC", not a display
		// label, so it is mapped to the matching label before setText.
		resetBehaviorCombo.setText(RESET_CHANGEPC.equals(getDefaultBehaviorOfReset(dev))
				? ArmJLinkOptionsMessages.parentItemReset_ChangePC
				: ArmJLinkOptionsMessages.parentItemReset_ResetOption);
		// A device change overwrites whatever the user typed with the new device's defaults.
		pcAfterResetAddr.setText(getDefaultPcAfterReset(dev));
		setCpsrAfterReset.setText(getDefaultCpsrAfterReset(dev));
		updateEnableState();
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName)
	{
		IVelratorTargetDevice dev = abstractDebugHardware.getDevice(deviceName);

		wc.setAttribute(attrPrefix + ".reset.behaviorOfReset", getDefaultBehaviorOfReset(dev)); //$NON-NLS-1$
		wc.setAttribute(attrPrefix + ".reset.PcOnReset", getDefaultPcAfterReset(dev)); //$NON-NLS-1$
		wc.setAttribute(attrPrefix + ".reset.setCpsrOnReset", getDefaultCpsrAfterReset(dev)); //$NON-NLS-1$
	}

	@Override
	protected IStatus getCurrentStatus() {
		// Empty fields pass. Values are checked whether or not the fields are enabled, and the PC
		// field is checked before the CPSR field, so only the first failure is reported.
		if (!pcAfterResetAddr.getText().isEmpty() && !isValidDebugAddress(pcAfterResetAddr.getText())) {
			return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.arm.jlink",
					MessageFormat.format(ArmJLinkOptionsMessages.parentItemReset_InvalidFormat,
							ArmJLinkOptionsMessages.parentItemReset_PcAfterResetAddress));
		}

		if (!setCpsrAfterReset.getText().isEmpty() && !isValidDebugAddress(setCpsrAfterReset.getText())) {
			return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.arm.jlink",
					MessageFormat.format(ArmJLinkOptionsMessages.parentItemReset_InvalidFormat,
							ArmJLinkOptionsMessages.parentItemReset_SetCpsrAfterReset));
		}

		return super.getCurrentStatus();
	}

	protected void updateEnableState() {
		// Compares the displayed label rather than the index, so it works the same after a user
		// selection and after setText.
		boolean changePcBehavior = ArmJLinkOptionsMessages.parentItemReset_ChangePC.equals(resetBehaviorCombo.getText());

		pcAfterResetAddr.setEnabled(changePcBehavior);
		setCpsrAfterReset.setEnabled(changePcBehavior);
	}

	/**
	 * Reads the device's own attribute under the configuration key. A null device or an exception
	 * returns Reset, and the same pattern in the two helpers below returns an empty string.
	 */
	private String getDefaultBehaviorOfReset(final IVelratorTargetDevice dev) {
		String behaviorOfReset = RESET_RESET;

		if (dev != null) {
			try {
				behaviorOfReset = dev.getAttribute(attrPrefix + ".reset.behaviorOfReset", behaviorOfReset); //$NON-NLS-1$
			} catch (Exception e) {
				ArmJLinkDebugPlugin.logException(LOAD_SETTINGS_ERROR, e);
			}
		}

		return behaviorOfReset;
	}

	private String getDefaultPcAfterReset(final IVelratorTargetDevice dev) {
		String pcAfterReset = ""; //$NON-NLS-1$

		if (dev != null) {
			try {
				pcAfterReset = dev.getAttribute(attrPrefix + ".reset.PcOnReset", pcAfterReset); //$NON-NLS-1$
			} catch (Exception e) {
				ArmJLinkDebugPlugin.logException(LOAD_SETTINGS_ERROR, e);
			}
		}
		return pcAfterReset;
	}

	private String getDefaultCpsrAfterReset(final IVelratorTargetDevice dev) {
		String setCpsr = ""; //$NON-NLS-1$

		if (dev != null) {
			try {
				setCpsr = dev.getAttribute(attrPrefix + ".reset.setCpsrOnReset", setCpsr); //$NON-NLS-1$
			} catch (Exception e) {
				ArmJLinkDebugPlugin.logException(LOAD_SETTINGS_ERROR, e);
			}
		}
		return setCpsr;
	}
}

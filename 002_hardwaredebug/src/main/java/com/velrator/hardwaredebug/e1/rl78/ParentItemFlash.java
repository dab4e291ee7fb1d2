/*
 * Builds and manages the Flash settings group of the RL78 debugger options tree: the security ID,
 * the programmer security ID and its rewrite permission, flash programming permission,
 * wide-voltage mode, erase-on-start, self-programming and functional safety. buildTree creates the
 * controls, updateItems loads them from a launch configuration and saveItems writes them back, all
 * under keys built from attPrefix. targetChanged re-reads the selected device's capabilities to
 * enable or disable controls, getCurrentStatus validates the entries, and
 * addServerArgs(configuration, srvArgs) turns stored attributes into debug server arguments.
 * numberHexDigits and defaultSecurityID are shared state refreshed by buildTree, targetChanged and
 * setDefaults, so validation and generated arguments follow whichever of those ran last.
 */
package com.velrator.hardwaredebug.e1.rl78;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.ui.HardwareDebugMessages;
import com.velrator.hardwaredebug.ui.Messages;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import java.io.File;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Text;

/**
 * Manage the 'Flash' section of dialog
 */
public class ParentItemFlash extends AbstractParentTreeItem {

	// controls
	Text securityIDText;
	protected CCombo permitFlashCombo;
	CCombo useWideVoltageCombo;
	CCombo eraseFlashROMOnStartCombo;
	protected CCombo selfProgrammingCombo;
	/**
	 * These three item arrays refer to the same inherited booleanSettingsString array, so changing
	 * the contents of one changes all of them.
	 */
	String[] permitFlashItems = booleanSettingsString;
	String[] useWideVoltageItems = booleanSettingsString;
	// Default will erase flash rom when starting a new debug session
	String[] eraseFlashROMOnStartItems = booleanSettingsString;

	/**
	 * Mirrors the allowRRMDMM attribute, which this group reads but never saves. It is set by
	 * updateItems and by debugOptionChanged, and getCurrentStatus uses it to reject turning flash
	 * programming off.
	 */
	private boolean isAllowedRRMDMM = false;

	private CCombo useFunctionalSafetyCombo;

	/**
	 * Enabled only when the selected device reports a programmer security ID digit count other
	 * than -1.
	 */
	private Text programerSecurityIDText;

	private CCombo permitRewriteProgrammerSecurityIDCombo;

	// updated from the selected device
	private int numberHexDigits = 20;
	/**
	 * Always numberHexDigits zeros. The initial 20 zeros match the initial digit count of 20.
	 */
	private String defaultSecurityID = "00000000000000000000"; //$NON-NLS-1$
	protected final String attPrefix; // prefix of the launch configuration keys

	/**
	 * Matches any run of upper or lower case hex digits, including the empty string. Callers check
	 * the length separately.
	 */
	private static final String HEX_REGEX = "([0-9|a-f|A-F]*)";

	public ParentItemFlash(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
		// The default prefix is used for keys such as "<prefix>.security.id" when no prefix is
		// passed in.
		attPrefix = "com.velrator.hardwaredebug.e1rl78"; //$NON-NLS-1$
	}

	public ParentItemFlash(AbstractDebugHardware abstractDebugHardware, String attPrefix) {
		super(abstractDebugHardware);
		this.attPrefix = attPrefix;
	}

	@Override
	protected void buildTree() {

		treeItem.setText(Messages.getString("DebuggerTab.Flash.Header")); //$NON-NLS-1$

		// save off this data on opening dialog
		numberHexDigits = RL78DebugOptionUtils.getNumOfSecurityDigits(abstractDebugHardware.getSelectedDevice());
		// Must be computed before the security ID editor is created, because it is that editor's
		// initial text. For example, 16 digits gives "0000000000000000".
		defaultSecurityID = "0".repeat(numberHexDigits); //$NON-NLS-1$

		securityIDText = makeTextEditor(Messages.getString("DebuggerTab.Flash.SecurityID.Header"), //$NON-NLS-1$
				defaultSecurityID, HardwareDebugMessages.DebuggerTab_Flash_SecurityID_Tooltip);

		// Leaving the field revalidates the dialog, so a wrong length or a non-hex character is
		// reported without pressing Enter.
		securityIDText.addFocusListener(new FocusListener() {

			@Override
			public void focusLost(FocusEvent e) {
				updateLaunchDialog();
			}

			@Override
			public void focusGained(FocusEvent e) {
			}
		});
		securityIDText.addKeyListener(new KeyListener() {

			@Override
			public void keyReleased(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {

				// get enter, or keypad enter
				if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
					updateLaunchDialog();
				}
			}
		});

		// The initial value is 32 characters, the exact length isProgrammerSecurityIdValid
		// requires.
		programerSecurityIDText = makeTextEditor(Rl78Messages.ParentItemFlash_ProgrammerSecurityID_Header,
				"FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF", //$NON-NLS-1$
				Rl78Messages.ParentItemFlash_ProgrammerSecurityID_Tooltip);

		programerSecurityIDText.setEnabled(isSupportedProgrammerSecurityID(abstractDebugHardware.getSelectedDevice()));

		permitRewriteProgrammerSecurityIDCombo = makeBooleanCombo(
				Rl78Messages.ParentItemFlash_PermitRewriteProgrammerSecurityID_Header,
				Rl78Messages.ParentItemFlash_PermitRewriteProgrammerSecurityID_Tooltip);

		permitRewriteProgrammerSecurityIDCombo
				.setEnabled(isSupportedProgrammerSecurityID(abstractDebugHardware.getSelectedDevice()));

		permitFlashCombo = makeComboEditor(Messages.getString("DebuggerTab.Flash.PermitFlash.Header"), //$NON-NLS-1$
				HardwareDebugMessages.DebuggerTab_Flash_PermitFlash_Tooltip, permitFlashItems, false);

		useWideVoltageCombo = makeComboEditor(Messages.getString("DebuggerTab.Flash.WideVoltage"), //$NON-NLS-1$
				HardwareDebugMessages.DebuggerTab_Flash_WideVoltage_Tooltip, useWideVoltageItems, false);

		eraseFlashROMOnStartCombo = makeBooleanCombo(Messages.getString("DebuggerTabFlash.Erase"), //$NON-NLS-1$
				HardwareDebugMessages.DebuggerTabFlash_Erase_Tooltip);
		// The erase combo revalidates on every change, so the INFO message from getCurrentStatus
		// appears and disappears at once.
		eraseFlashROMOnStartCombo.addModifyListener(e -> updateLaunchDialog());

		selfProgrammingCombo = makeBooleanCombo(Rl78Messages.ParentItemFlash_SelfProgramming);
		selfProgrammingCombo.setEnabled(RL78DebugOptionUtils.IsSupported(abstractDebugHardware.getSelectedDevice(),
				"com.velrator.hardwaredebug.needSelfProgrammingOption", false)); //$NON-NLS-1$

		useFunctionalSafetyCombo = makeBooleanCombo(Rl78Messages.ParentItemFlash_FunctionalSafety_Header,
				Rl78Messages.ParentItemFlash_FunctionalSafety_Tooltip);

		useFunctionalSafetyCombo.setEnabled(RL78DebugOptionUtils.IsSupported(abstractDebugHardware.getSelectedDevice(),
				"com.velrator.hardwaredebug.exec.flashControlForFusa", false)); //$NON-NLS-1$

	}

	@Override
	public void updateItems(ILaunchConfiguration configuration) {

		// All attributes are read before any control is touched. If one of those reads throws, no
		// control is updated and the exception is only logged.
		try {
			boolean isSelfProgramming = configuration.getAttribute(attPrefix + ".selfProgramming", false); //$NON-NLS-1$
			// The fallback is defaultSecurityID, so a configuration without this key gets as many
			// zeros as the currently selected device needs.
			String securityID = configuration.getAttribute(attPrefix + ".security.id", defaultSecurityID); //$NON-NLS-1$
			boolean permitFlashValue = configuration.getAttribute(attPrefix + ".permit.flash.programming", true); //$NON-NLS-1$
			boolean useWideVoltageValue = configuration.getAttribute(attPrefix + ".use.wide.voltage.mode", true); //$NON-NLS-1$
			boolean eraseFlashOnStart = configuration.getAttribute(attPrefix + ".eraseFlash", true); //$NON-NLS-1$

			boolean useFunctionalSafety = configuration.getAttribute(attPrefix + ".functional.safety", false); //$NON-NLS-1$

			String programmerSecurityID = configuration.getAttribute(attPrefix + ".programmer.security.id", //$NON-NLS-1$
					"FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF"); //$NON-NLS-1$

			// default is false
			boolean permitRewriteProgrammerSecurityId = configuration
					.getAttribute(attPrefix + ".permit.rewrite.programmer.security.id", false); //$NON-NLS-1$

			securityIDText.setText(securityID);
			setBoolCombo(permitFlashCombo, permitFlashValue);
			setBoolCombo(useWideVoltageCombo, useWideVoltageValue);
			setBoolCombo(eraseFlashROMOnStartCombo, eraseFlashOnStart);

			// This will have to be updated by the RRM/DMM section, not by the options dialog
			isAllowedRRMDMM = configuration.getAttribute(attPrefix + ".allowRRMDMM", false); //$NON-NLS-1$

			setBoolCombo(selfProgrammingCombo, isSelfProgramming);

			setBoolCombo(useFunctionalSafetyCombo, useFunctionalSafety);

			programerSecurityIDText.setText(programmerSecurityID);
			setBoolCombo(permitRewriteProgrammerSecurityIDCombo, permitRewriteProgrammerSecurityId);
			// Called once all controls hold the loaded values, so the status reflects the
			// configuration as a whole.
			updateLaunchDialog();

		} catch (Exception e) {
			Rl78DebugPlugin.log(e.getMessage(), e);
		}
	}

	/**
	 * Values are written even from disabled controls. allowRRMDMM is not written here.
	 */
	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
		configuration.setAttribute(attPrefix + ".security.id", securityIDText.getText()); //$NON-NLS-1$
		configuration.setAttribute(attPrefix + ".permit.flash.programming", getBoolComboValue(permitFlashCombo)); //$NON-NLS-1$
		configuration.setAttribute(attPrefix + ".use.wide.voltage.mode", getBoolComboValue(useWideVoltageCombo)); //$NON-NLS-1$
		configuration.setAttribute(attPrefix + ".eraseFlash", getBoolComboValue(eraseFlashROMOnStartCombo)); //$NON-NLS-1$

		configuration.setAttribute(attPrefix + ".selfProgramming", getBoolComboValue(selfProgrammingCombo)); //$NON-NLS-1$

		configuration.setAttribute(attPrefix + ".functional.safety", getBoolComboValue(useFunctionalSafetyCombo)); //$NON-NLS-1$

		configuration.setAttribute(attPrefix + ".programmer.security.id", programerSecurityIDText.getText()); //$NON-NLS-1$
		configuration.setAttribute(attPrefix + ".permit.rewrite.programmer.security.id", //$NON-NLS-1$
				getBoolComboValue(permitRewriteProgrammerSecurityIDCombo));
	}

	@Override
	public void addServerArgs(StringBuilder srvArgs) {
		// With assertions enabled this fails immediately. Otherwise it appends values read from
		// the controls rather than from a launch configuration.
		assert (false) : "Should not be called"; //$NON-NLS-1$
		srvArgs.append(" -usecurityID= " + securityIDText.getText()); //$NON-NLS-1$
		srvArgs.append(" -upermitFlash= " + getCBoolComboValue(permitFlashCombo)); //$NON-NLS-1$
		srvArgs.append(" -uuseWideVoltageMode= " + getCBoolComboValue(useWideVoltageCombo)); //$NON-NLS-1$
	}

	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue) {
		// Only the allowRRMDMM key under this prefix is handled. The cast requires newValue to be
		// a non-null Boolean, or it throws.
		if (id.equals(attPrefix + ".allowRRMDMM")) //$NON-NLS-1$
		{
			isAllowedRRMDMM = (boolean) newValue;
			updateLaunchDialog();
		}
	}

	@Override
	public void targetChanged() {
		// The controls may not exist yet, or may already be disposed, when the target changes.
		// Each enable update is therefore guarded.
		if (selfProgrammingCombo != null && !selfProgrammingCombo.isDisposed()) {
			selfProgrammingCombo.setEnabled(RL78DebugOptionUtils.IsSupported(abstractDebugHardware.getSelectedDevice(),
					"com.velrator.hardwaredebug.needSelfProgrammingOption", false)); //$NON-NLS-1$
		}

		int oldNumberHexDigits = numberHexDigits;

		// Only updates when necessary for num of digits change.
		numberHexDigits = RL78DebugOptionUtils.getNumOfSecurityDigits(abstractDebugHardware.getSelectedDevice());

		// The stored security ID text is left unchanged; only the default and the validation width
		// change. For example, going from 20 to 16 digits makes an existing 20-character ID fail
		// validation until it is edited.
		if (oldNumberHexDigits != numberHexDigits) {

			defaultSecurityID = "0".repeat(numberHexDigits); //$NON-NLS-1$

			updateLaunchDialog();
		}

		if (useFunctionalSafetyCombo != null && !useFunctionalSafetyCombo.isDisposed()) {
			useFunctionalSafetyCombo.setEnabled(RL78DebugOptionUtils.IsSupported(abstractDebugHardware.getSelectedDevice(),
					"com.velrator.hardwaredebug.exec.flashControlForFusa", false)); //$NON-NLS-1$
		}

		if (programerSecurityIDText != null && !programerSecurityIDText.isDisposed()) {
			// enable the programmer security id controls only if the selected device supports them
			boolean programmerSecuritySupport = isSupportedProgrammerSecurityID(abstractDebugHardware.getSelectedDevice());

			programerSecurityIDText.setEnabled(programmerSecuritySupport);
			permitRewriteProgrammerSecurityIDCombo.setEnabled(programmerSecuritySupport);

			// Revalidates because getCurrentStatus checks the programmer security ID even when its
			// controls are disabled.
			updateLaunchDialog();
		}
	}

	/**
	 * Builds server arguments from the launch configuration. The locals keep their defaults if a
	 * read throws; the security ID fallback is a fixed 20 zeros rather than defaultSecurityID.
	 * Arguments are appended in this order: the optional self-code flag, the security ID, the
	 * optional fill-unused-flash flag, the optional programmer ID pair and the ID size. The permit
	 * flash, wide-voltage and erase arguments always come last.
	 */
	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
		// default values for permit flash and use wide voltage are both set to true
		boolean permitFlashValue = true;
		boolean useWideVoltageValue = true;
		boolean eraseFlashOnStart = true;
		String securityID = "00000000000000000000"; //$NON-NLS-1$

		try {
			String targetDevice = configuration.getAttribute("com.velrator.cdt.core.targetDevice", ""); //$NON-NLS-1$ //$NON-NLS-2$
			// The device is looked up from the configuration's target device attribute, not from
			// the dialog's current selection. It gates each optional argument below.
			IVelratorTargetDevice dev = abstractDebugHardware.getDevice(targetDevice);
			securityID = configuration.getAttribute(attPrefix + ".security.id", securityID); //$NON-NLS-1$
			permitFlashValue = configuration.getAttribute(attPrefix + ".permit.flash.programming", true); //$NON-NLS-1$
			useWideVoltageValue = configuration.getAttribute(attPrefix + ".use.wide.voltage.mode", true); //$NON-NLS-1$
			eraseFlashOnStart = configuration.getAttribute(attPrefix + ".eraseFlash", true); //$NON-NLS-1$

			if (RL78DebugOptionUtils.IsSupported(dev, "com.velrator.hardwaredebug.needSelfProgrammingOption", false)) { //$NON-NLS-1$

				boolean isSelfCode = configuration.getAttribute(attPrefix + ".selfProgramming", false); //$NON-NLS-1$
				srvArgs.append(DebugOptionUtils.buildArg("-uSelfCodeSet=", isSelfCode)); //$NON-NLS-1$
			}
			srvArgs.append(DebugOptionUtils.buildArg("-usecurityID=", securityID)); //$NON-NLS-1$

			if (RL78DebugOptionUtils.IsSupported(dev, "com.velrator.hardwaredebug.exec.flashControlForFusa", //$NON-NLS-1$
					false)) {
				boolean useFunctionalSafetyValue = configuration.getAttribute(attPrefix + ".functional.safety", false); //$NON-NLS-1$
				srvArgs.append(DebugOptionUtils.buildArg("-uFillUnusedFlashOnRewriting=", useFunctionalSafetyValue)); //$NON-NLS-1$
			}

			if (isSupportedProgrammerSecurityID(dev)) {
				String programmerSecurityID = configuration.getAttribute(attPrefix + ".programmer.security.id", //$NON-NLS-1$
						"FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF"); //$NON-NLS-1$
				srvArgs.append(DebugOptionUtils.buildArg("-uprogrammerSecurityID=", programmerSecurityID)); //$NON-NLS-1$

				// default is false
				boolean permitRewriteProgrammerSecurityIdValue = configuration
						.getAttribute(attPrefix + ".permit.rewrite.programmer.security.id", false); //$NON-NLS-1$
				srvArgs.append(DebugOptionUtils.buildArg("-uallowWritingProgramerSecurityID=", //$NON-NLS-1$
						permitRewriteProgrammerSecurityIdValue));
			}

			// Size in bytes from the hex digit count, for example 20 digits give 10.
			// numberHexDigits comes from the last buildTree, targetChanged or setDefaults call,
			// not from dev.
			srvArgs.append(DebugOptionUtils.buildArg("-usecurityIdSize", numberHexDigits / 2)); //$NON-NLS-1$

		} catch (Exception e) {
			Rl78DebugPlugin.logException(e);
		}
		// These three are outside the try, so they are always appended, using the values read so
		// far or their true defaults.
		srvArgs.append(DebugOptionUtils.buildArg("-upermitFlash=", permitFlashValue)); //$NON-NLS-1$
		srvArgs.append(DebugOptionUtils.buildArg("-uuseWideVoltageMode=", useWideVoltageValue)); //$NON-NLS-1$
		srvArgs.append(DebugOptionUtils.buildArg("-ueraseRom=", eraseFlashOnStart)); //$NON-NLS-1$
	}

	/**
	 * Check that this path is absolute and exists.
	 * 
	 * @param fPath the file path to test
	 * @return true if this file exists
	 */
	protected boolean doesFileExist(IPath fPath) {

		// Relative paths are rejected without touching the file system.
		if (!fPath.isAbsolute()) {
			return false;
		}

		return new File(fPath.toOSString()).exists();
	}

	/**
	 * Verify that the Security Id is numberHexDigits hex digits long.
	 * 
	 * @param securityId the security id string to test.
	 * @return true if the string is acceptable.
	 */
	protected boolean isSecurityIdValid(String securityId) {
		// The length must equal numberHexDigits exactly. With 20 digits, "0123456789ABCDEF0123"
		// passes and a 19-character string fails.
		if (securityId.length() == numberHexDigits && securityId.matches(HEX_REGEX))
			return true;

		return false;
	}

	protected boolean isSupportedProgrammerSecurityID(IVelratorTargetDevice dev) {

		// -1 digits means the device has no programmer security id
		if (RL78DebugOptionUtils.getNumOfProgrammerSecurityDigits(dev) != -1) {
			return true;
		}

		return false;
	}

	protected boolean isProgrammerSecurityIdValid(String programmerSecurityId) {
		// Fixed at 32 characters whatever the device, so the text must stay a valid 32-digit value
		// even while its control is disabled.
		if (programmerSecurityId.length() == 32 && programmerSecurityId.matches(HEX_REGEX)) {
			return true;
		}

		return false;
	}

	/**
	 * Only the first failure is returned: security ID, then programmer security ID, then the
	 * flash/RRM-DMM conflict, then the parent status. The erase INFO message replaces an OK parent
	 * status but never an error.
	 */
	@Override
	protected IStatus getCurrentStatus() {
		// required to check security id first
		if (!isSecurityIdValid(securityIDText.getText())) {
			return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.e1rl78", //$NON-NLS-1$
					String.format(Rl78Messages.ParentItemFlash_SecurityId_Error, numberHexDigits));
		}

		if (!isProgrammerSecurityIdValid(programerSecurityIDText.getText())) {
			return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.e1rl78", //$NON-NLS-1$
					Rl78Messages.ParentItemFlash_ProgrammerSecurityID_Error);
		}

		// Flash programming may not be turned off while RRM/DMM access is allowed in the memory
		// section.
		if (!getBoolComboValue(permitFlashCombo) && isAllowedRRMDMM) {
			String errMsg = String.format(Rl78Messages.ParentItemFlash_ErrorPattern,
					Messages.getString("DebuggerTab.Flash.PermitFlash.Header"), //$NON-NLS-1$
					Rl78Messages.ParentItemMemory_AllowRRMDMMComboHeader);
			return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.e1rl78", errMsg); //$NON-NLS-1$
		}

		IStatus parentStatus = super.getCurrentStatus();
		// inform the user if erase flash is selected
		if (parentStatus.isOK() && getBoolComboValue(eraseFlashROMOnStartCombo)) {
			return new Status(IStatus.INFO, "com.velrator.hardwaredebug.e1rl78", //$NON-NLS-1$
					Messages.getString("DebuggerTab.Flash.EraseFlash.Warning")); //$NON-NLS-1$
		}
		return parentStatus;
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName) {
		// Updates the shared digit count and default from the named device, not from the dialog's
		// current selection.
		IVelratorTargetDevice dev = abstractDebugHardware.getDevice(deviceName);

		numberHexDigits = RL78DebugOptionUtils.getNumOfSecurityDigits(dev);
		defaultSecurityID = "0".repeat(numberHexDigits); //$NON-NLS-1$

		// set the defaults
		wc.setAttribute(attPrefix + ".security.id", defaultSecurityID); //$NON-NLS-1$

		// Only the security ID and self-programming are written. The other options rely on the
		// defaults passed to getAttribute when read.
		wc.setAttribute(attPrefix + ".selfProgramming", false); //$NON-NLS-1$
	}

}

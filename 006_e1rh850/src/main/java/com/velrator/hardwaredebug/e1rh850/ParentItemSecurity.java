/*
 * Builds the security section of the launch settings tree: a Yes/No combo for using an
 * authentication DLL, plus a file field and browse button for the DLL path. Both values are stored
 * as launch attributes and turned into server arguments. The combo stays disabled until
 * targetChanged finds that the selected device supports the CRAuthentication option. The file
 * controls are enabled only while the combo or the stored flag says Yes. useAuthenticationDll is
 * shared state that most methods overwrite, from either the combo text or the configuration.
 */
package com.velrator.hardwaredebug.e1rh850;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.launch.HardwareDebugUtils;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.ui.Messages;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

public class ParentItemSecurity extends AbstractParentTreeItem {
	private CCombo authenticationDllCombo;
	/**
	 * Order matters: index 0 is Yes and index 1 is No. targetChanged resets by selecting index 1,
	 * and other methods test the combo text against the Yes string.
	 */
	private String[] useAuthenticationDllItems = new String[] { Messages.getString("DebuggerTab.BooleanOption.Yes"),
			Messages.getString("DebuggerTab.BooleanOption.No")};
	/**
	 * Overwritten by updateItems, saveItems, addServerArgs, targetChanged and getCurrentStatus,
	 * each reading it right after setting it, so its value reflects whichever of these ran last.
	 */
	private boolean useAuthenticationDll;

	public ParentItemSecurity(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
	}

	@Override
	protected void buildTree() {
		treeItem.setText(E1RH850Messages.Connection_Security_Header);
		authenticationDllCombo = makeComboEditor(E1RH850Messages.Connection_AuthenticationDll,
				useAuthenticationDllItems, false);
		// Starts disabled; only targetChanged enables it, and only for a device that supports
		// authentication.
		authenticationDllCombo.setEnabled(false);
		makeFileBrowserEditor(E1RH850Messages.Connection_AuthenticationDllFile,
				E1RH850Messages.Connection_AuthenticationDllFile, new String[] { "*.dll" });
		// Refreshing the dialog on every key release lets getCurrentStatus re-check for an empty
		// path while the user types.
		fileNameText.addKeyListener(new KeyListener() {

			@Override
			public void keyPressed(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
				updateLaunchDialog();

			}
		});
	}

	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue) {

	}

	@Override
	public void updateItems(ILaunchConfiguration configuration) {
		// Reset before reading, so a failed read leaves the flag false and the path empty, which
		// disables the file controls below.
		useAuthenticationDll = false;
		String authenticationDll = "";
		try {
			useAuthenticationDll = configuration.getAttribute("com.velrator.hardwaredebug.e1rh850.use_authentication_dll",
					false);
			authenticationDll = configuration.getAttribute("com.velrator.hardwaredebug.e1rh850.authentication_dll", "");
		} catch (CoreException e) {
			Activator.logException(e);
		}

		setBoolCombo(authenticationDllCombo, useAuthenticationDll);
		fileNameText.setEnabled(useAuthenticationDll);
		fileBrowserBtn.setEnabled(useAuthenticationDll);
		
		// The stored path is copied into the field only when the flag is Yes and a device is
		// selected (a non-empty device string); otherwise the field keeps its current text.
		if (useAuthenticationDll && abstractDebugHardware.getSelectedDeviceString().length() > 0) {
			fileNameText.setText(authenticationDll);
			updateLaunchDialog();
		}

	}

	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
		useAuthenticationDll = authenticationDllCombo.getText()
				.equals(Messages.getString("DebuggerTab.BooleanOption.Yes"));
		configuration.setAttribute("com.velrator.hardwaredebug.e1rh850.use_authentication_dll", useAuthenticationDll);

		// With No, the stored path attribute is left untouched rather than cleared.
		if (useAuthenticationDll) {
			configuration.setAttribute("com.velrator.hardwaredebug.e1rh850.authentication_dll", fileNameText.getText().trim());
		}
		
		fileNameText.setEnabled(useAuthenticationDll);
		fileBrowserBtn.setEnabled(useAuthenticationDll);
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName) {

	}

	@Override
	public void addServerArgs(StringBuilder srvArgs) {

	}

	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
		// The device comes from the configuration, not the UI, so this works from a saved
		// configuration at launch time.
		IVelratorTargetDevice currentDevice = HardwareDebugUtils.getVelratorTargetDevice(configuration);
		boolean needAuthentication = RH850DebugOptionUtils.isSupported(currentDevice,
				"com.velrator.hardwaredebug.exec.CRAuthentication", false);

		// Unsupported device or No gives " -uneedAuthentication= 0". Supported and Yes gives
		// need=1, useDll=1 and the quoted path, e.g. path C:\keys\auth.dll yields
		// -uauthenticationDll= "C:\keys\auth.dll".
		if(needAuthentication) {
			try {
				useAuthenticationDll = configuration.getAttribute("com.velrator.hardwaredebug.e1rh850.use_authentication_dll", false);
			} catch (CoreException e) {
				Activator.logException(e);
			}
			if (useAuthenticationDll) {
				srvArgs.append(" -uneedAuthentication= 1");
				srvArgs.append(" -uuseAuthenticationDll= 1");
				String fileName = "";
                try
                {
                    fileName = configuration.getAttribute("com.velrator.hardwaredebug.e1rh850.authentication_dll", "");
                } catch (CoreException e)
                {
                    Activator.logException(e);
                }
				// The quotes keep a path containing spaces together as one value.
				fileName = "\"" + fileName + "\"";
                srvArgs.append(" -uauthenticationDll= " + fileName.trim());
			}
			else {
				srvArgs.append(" -uneedAuthentication= 0");
			}
		}
		else {
			srvArgs.append(" -uneedAuthentication= 0");
		}
	}

	@Override
	public void targetChanged() {
		// With no device selected, the widgets are left as they are, but the dialog is still
		// refreshed.
		IVelratorTargetDevice currentDevice = abstractDebugHardware.getSelectedDevice();

		if (currentDevice != null) {
			boolean needAuthentication = RH850DebugOptionUtils.isSupported(currentDevice,
					"com.velrator.hardwaredebug.exec.CRAuthentication", false);
			// Any change to a non-null device resets the combo to No, so a previous Yes is
			// dropped. For a supported device the file controls therefore start disabled until the
			// user picks Yes.
			authenticationDllCombo.select(1);
			if (needAuthentication) {

				authenticationDllCombo.setEnabled(true);				
				useAuthenticationDll = authenticationDllCombo.getText()
						.equals(Messages.getString("DebuggerTab.BooleanOption.Yes"));
				fileNameText.setEnabled(useAuthenticationDll);
				fileBrowserBtn.setEnabled(useAuthenticationDll);
				
			} else {
				authenticationDllCombo.setEnabled(false);
				// For an unsupported device the path text is cleared as well as disabled.
				fileNameText.setText("");
				fileNameText.setEnabled(false);
				fileBrowserBtn.setEnabled(false);
			}
		}
		updateLaunchDialog();
	}
	
	@Override
	protected IStatus getCurrentStatus() {
		
		// Recomputed from the combo so validation follows what the user currently sees, not the
		// last loaded value.
		useAuthenticationDll = authenticationDllCombo.getText()
				.equals(Messages.getString("DebuggerTab.BooleanOption.Yes"));
		
		if(useAuthenticationDll) {
			String strFileName = fileNameText.getText().trim();
			if(strFileName.isEmpty()) {
				return invalidValueStatus(E1RH850Messages.ParentItemSecurity_Error_NoDllSpecify);
			}
		}
		
		// A Yes with a non-empty path falls through to the parent's checks.
		return super.getCurrentStatus();
	}
	
	private IStatus invalidValueStatus(String description) {
		// The message is Debug_Invalid_Value_Message, then ": ", then the description, under the
		// plugin id.
		return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.e1rh850", E1RH850Messages.Debug_Invalid_Value_Message + ": " + description);
	}
}

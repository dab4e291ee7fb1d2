/*
 * Holds the flash shield window settings: a start value and an end value edited as two text fields
 * under one tree item. buildTree creates the fields, and updateItems and saveItems move them to
 * and from the iecubeflashshieldwindow launch attributes. setDefaults writes start 0x0 and end
 * 0xFFFF, the same fallbacks used whenever those attributes are read. addServerArgs reads the
 * configuration itself and always appends both shield arguments, with no enable flag gating them.
 */
package com.velrator.hardwaredebug.iecube;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.widgets.Text;

/**
 * Debug Options tree item
 */
public class ParentItemFlashShieldWindow extends AbstractParentTreeItem {

	/**
	 * Both fields start empty in buildTree and are filled by updateItems, so buildTree must run
	 * first.
	 */
	Text	flashShieldWindowShieldStartText;	// Shield Start
	Text	flashShieldWindowShieldEndText;		// Shield End


	/**
	 * Constructor
	 * @param abstractDebugHardware
	 */
	protected ParentItemFlashShieldWindow(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
	}


	public void debugOptionChanged(Object sender, String id, Object obj) {
	}


	@Override
	protected void buildTree() {

		treeItem.setText(IECUBEMessages.Debug_FlashShieldWindow_HeaderHeader);

		// Flash Shield Start
		flashShieldWindowShieldStartText =
			makeTextEditor(IECUBEMessages.Debug_FlashShieldWindow_ShieldStart_Header, "",
						   IECUBEMessages.Debug_FlashShieldWindow_ShieldStart_Tooltip);

		// Flash Shield End
		flashShieldWindowShieldEndText =
				makeTextEditor(IECUBEMessages.Debug_FlashShieldWindow_ShieldEnd_Header, "",
							   IECUBEMessages.Debug_FlashShieldWindow_ShieldEnd_Tooltip);
	}


	public void updateItems(ILaunchConfiguration configuration) {
		try {
			// Shield Start
			String str = configuration.getAttribute("com.velrator.hardwaredebug.iecubeflashshieldwindow.ShieldStart", "0x0");
			// A missing ShieldStart shows "0x0", matching setDefaults and addServerArgs.
			flashShieldWindowShieldStartText.setText(str);

			// Shield End
			str = configuration.getAttribute("com.velrator.hardwaredebug.iecubeflashshieldwindow.ShieldEnd", "0xFFFF");
			// The end fallback "0xFFFF" must stay equal to the ones in addServerArgs and
			// setDefaults, or the field and the server would disagree for configurations without
			// this key.
			flashShieldWindowShieldEndText.setText(str);

		} catch (CoreException e) {
			// If the first read fails, the end field is left untouched as well.
			e.printStackTrace();
		}
	}


	/**
	 * Text is stored unvalidated; getCurrentStatus performs the hex check separately.
	 */
	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {

		// Shield Start
		configuration.setAttribute("com.velrator.hardwaredebug.iecubeflashshieldwindow.ShieldStart", flashShieldWindowShieldStartText.getText());

		// Shield End
		configuration.setAttribute("com.velrator.hardwaredebug.iecubeflashshieldwindow.ShieldEnd", flashShieldWindowShieldEndText.getText());
	}


	@Override
	public void addServerArgs(StringBuilder srvArgs) {
		// Arguments come only from the configuration-based overload; this form fails when
		// assertions are enabled and otherwise appends nothing.
		assert false : "Should not be called";
	}


	/// <summary>
	/// Build server arguments based on values
	/// </summary>
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {

		// These defaults survive if reading throws, so both arguments are always appended with
		// some value.
		String	flashShieldWindowShieldStart	= "0x0";		// Shield Start
		String	flashShieldWindowShieldEnd		= "0xFFFF";		// Shield End

		try {
			// Shield Start
			flashShieldWindowShieldStart = configuration.getAttribute("com.velrator.hardwaredebug.iecubeflashshieldwindow.ShieldStart", "0x0");

			// Shield End
			flashShieldWindowShieldEnd = configuration.getAttribute("com.velrator.hardwaredebug.iecubeflashshieldwindow.ShieldEnd", "0xFFFF");

		} catch (CoreException ex) {
			// Logged and ignored; a failure on ShieldEnd keeps the already-read start and the
			// "0xFFFF" end.
			Activator.logException(ex);
		}

		// Shield Start
		srvArgs.append(DebugOptionUtils.buildArg("-ufspShieldStart=", flashShieldWindowShieldStart));

		// Shield End
		srvArgs.append(DebugOptionUtils.buildArg("-ufspShieldEnd=", flashShieldWindowShieldEnd));
	}


	@Override
	public void targetChanged() {}


	/// <summary>
	/// Set defaults for this section of debug settings.
	/// Makes sure that all keys are set to something.
	/// </summary>
	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName) {

		// Shield Start
		wc.setAttribute("com.velrator.hardwaredebug.iecubeflashshieldwindow.ShieldStart", "0x0");

		// Shield End
		wc.setAttribute("com.velrator.hardwaredebug.iecubeflashshieldwindow.ShieldEnd", "0xFFFF");
	}


	/**
	 * Error status under the iecube plug-in id, with the field's header appended after the
	 * invalid-value message.
	 */
	private IStatus invalidValueStatus(String key) {
		return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.iecube",
				IECUBEMessages.Debug_Invalid_Value_Message + ": " + key);
	}


	@Override
	protected IStatus getCurrentStatus() {

		// Each value must pass the 32-bit unsigned word check on its own, start first, and only
		// the first failure is reported.
		if (!isValidUnsignedWord(flashShieldWindowShieldStartText.getText(), 32)) {
			return invalidValueStatus(IECUBEMessages.Debug_FlashShieldWindow_ShieldStart_Header);
		}

		if (!isValidUnsignedWord(flashShieldWindowShieldEndText.getText(), 32)) {
			return invalidValueStatus(IECUBEMessages.Debug_FlashShieldWindow_ShieldEnd_Header);
		}

		// Reached only when both fields are valid.
		return super.getCurrentStatus();
	}
}

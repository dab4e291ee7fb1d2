/*
 * Holds the localized strings for the RX dialogs: the static block has NLS fill each public static
 * String field from the bundle entry with the same name when the class is first loaded.
 */
package com.velrator.hardwaredebug.rx.dialog;

import org.eclipse.osgi.util.NLS;

public class RxDialogMessages extends NLS {
	private static final String BUNDLENAME = "com.velrator.hardwaredebug.rx.dialog.RxDialogMessages"; //$NON-NLS-1$

	/**
	 * Private because the class is only used through its static fields.
	 */
	private RxDialogMessages() {
	}

	public static String idCodeDialogSpecifyGroupTitle;
	public static String idCodeDialogFourItems32BitRadioButtonTitle;
	public static String idCodeDialogENDashCharacter;
	public static String idCodeDialogIDCodeOrderRadioButtonTitle;
	public static String idCodeDialogPreviewGroupTitle;
	public static String idCodeDialogInputIDCodeOrderErrorMessage;
	public static String idCodeDialogInput32ErrorMessage;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLENAME, RxDialogMessages.class);
	}

}

/*
 * Exposes localized dialog strings as public static fields; the static initializer passes the
 * bundle name to NLS, which assigns each field the value of the properties key with the same name.
 */
package com.velrator.hardwaredebug.arm.jlink.dialog;

import org.eclipse.osgi.util.NLS;

public class ArmJLinkDialogMessages extends NLS
{
    /**
     * Must name the properties bundle, and each field below needs a matching key there.
     */
    private static final String BUNDLENAME = "com.velrator.hardwaredebug.arm.jlink.dialog.ArmJLinkDialogMessages"; //$NON-NLS-1$

    private ArmJLinkDialogMessages()
    {
    }

    static
    {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLENAME, ArmJLinkDialogMessages.class);
    }

    public static String idCodeDialogSpecifyGroupTitle;
    public static String idCodeDialogFourItems32BitRadioButtonTitle;
    public static String idCodeDialogKeyTextTitle;
    public static String idCodeDialogENDashCharacter;
    public static String idCodeDialog128BitRadioButtonTitle;
    public static String idCodeDialogEndianFormatCheckBoxTitle;
    public static String idCodeDialogPreviewGroupTitle;
    public static String idCodeDialogInput128ErrorMessage;
    public static String idCodeDialogInput32ErrorMessage;
}

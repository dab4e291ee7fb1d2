/*
 * Holds localized UI strings for the E2 power, RTOS and connection target settings; Eclipse NLS
 * fills each public static String field from the properties bundle named by BUNDLE_NAME, matching
 * each field name to a key.
 */
package com.velrator.hardwaredebug.rx.e2;

import org.eclipse.osgi.util.NLS;

public class E2CommonMessages extends NLS
{
    private static final String BUNDLE_NAME = "com.velrator.hardwaredebug.rx.e2.E2CommonMessages"; //$NON-NLS-1$

    public static String ParentItemPower_SupplyVoltage_Header;
    public static String Debug_Invalid_Value_PowerOption;

    public static String ParentItem_RTOS_Header;
    public static String ParentItem_RTOS_RTOSIntegrationInDebugView;
    public static String ParentItem_RTOS_Thread_Running;

    public static String ParentItemConnectionTarget_PowerTargetCombo_Header;
    public static String ParentItemConnectionTarget_PowerTargetComboUserInterface;
    public static String ParentItemConnectionTarget_PowerTargetComboASP;    

    /**
     * Runs once when the class loads, so the fields are filled before any caller reads them.
     */
    static
    {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, E2CommonMessages.class);
    }

    private E2CommonMessages()
    {
    }
}

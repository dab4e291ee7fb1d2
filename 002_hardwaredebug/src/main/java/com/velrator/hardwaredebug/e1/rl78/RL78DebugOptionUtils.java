package com.velrator.hardwaredebug.e1.rl78;

import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;

/**
 * Static class with methods to process some RL78 debug options.
 * 
 *
 */
public final class RL78DebugOptionUtils
{
    /** Configuration setting for stop/start command support */
    public static final String OPTION_START_STOP_SUPPORT = "com.velrator.hardwaredebug.exec.supportStartStop"; //$NON-NLS-1$
    /** Configuration setting for hot plug command support */
    public static final String OPTION_HOTPLUG_SUPPORT = "com.velrator.hardwaredebug.exec.supportHotPlug"; //$NON-NLS-1$
    /**
     * Configuration setting for command to enable automatic switching to software breakpoints in ROM.
     */
    public static final String OPTION_AUTO_SW_BREAK = "com.velrator.hardwaredebug.gdb.autoSwBreak"; //$NON-NLS-1$

    /** Configuration setting for self-programming support */
    public static final String ATTR_SELF_PROGRAMMING_SUPPORT = "com.velrator.hardwaredebug.needSelfProgrammingOption"; //$NON-NLS-1$

    /** Default for automatic software break */
    public static final boolean DEFAULT_AUTO_SW_BREAK = true;

    /** Default for self-programming support */
    public static final boolean DEFAULT_SELF_PROGRAMMING_SUPPORT = false;

    /** Device attribute for number of HEX Security ID digits */
    public static final String ATTR_NUMBER_HEX_SECURITY_ID_DIGITS = "com.velrator.hardwaredebug.exec.securityIDdigits"; //$NON-NLS-1$

    /** Default for number of HEX Security ID digits */
    public static final int DEFAULT_NUMBER_HEX_SECURITY_ID_DIGITS = 20;

    /** Functional Safety Support attribute */
    public static final String ATTR_FUNCTIONAL_SAFETY_SUPPORT = "com.velrator.hardwaredebug.exec.flashControlForFusa"; //$NON-NLS-1$
    
    /** Default Functional Safety Support Setting */
    public static final boolean DEFAULT_FUNCTIONAL_SAFETY_SUPPORT = false;

    /** Device attribute for number of HEX Programmer Security ID digits */
    public static final String ATTR_NUMBER_HEX_PROGRAMMER_SECURITY_ID_DIGITS = "com.velrator.hardwaredebug.exec.serialProgrammingIDdigits"; //$NON-NLS-1$
    
    /** Default for number of HEX Programmer Security ID digits */
    public static final int DEFAULT_NUMBER_HEX_PROGRAMMER_SECURITY_ID_DIGITS = 32;

    /**
     * Check for option
     * 
     * @param dev Job's device
     * @param key option key
     * @param defaultValue Default value of option
     * @return true if option supported
     */
    public static boolean IsSupported(final IVelratorTargetDevice dev, final String key, final boolean defaultValue)
    {
        // Assertion catches null devices in testing; with assertions off the null check below
        // still returns false.
        assert (dev != null) : "Null Device"; //$NON-NLS-1$
        if (dev != null)
        {
            try
            {
                return dev.getAttribute(key, defaultValue);
            }
            catch (Exception e)
            {
                // Any lookup failure counts as unsupported, whatever defaultValue was given.
                return false;
            }
        }
        return false;
    }
    
    /**
     * Get the number of digits for HEX security ID. If invalid device, return 20
     * 
     * @param dev Job's device
     * @return Number of digits
     */
    public static int getNumOfSecurityDigits(final IVelratorTargetDevice dev)
    {
        assert (dev != null) : "Null Device"; //$NON-NLS-1$
        if (dev != null)
        {
            try
            {
                // Falls back to 20 digits when the device lacks the attribute or the read fails.
                return dev.getAttribute(ATTR_NUMBER_HEX_SECURITY_ID_DIGITS, DEFAULT_NUMBER_HEX_SECURITY_ID_DIGITS);
            }
            catch (Exception e)
            {
                Rl78DebugPlugin.log("Error while getting device attribute " + ATTR_NUMBER_HEX_SECURITY_ID_DIGITS, e); //$NON-NLS-1$
                return DEFAULT_NUMBER_HEX_SECURITY_ID_DIGITS;
            }
        }
        return DEFAULT_NUMBER_HEX_SECURITY_ID_DIGITS;
    }

    /**
     * Get the number of digits for HEX Programmer security ID. If invalid device, return -1
     * 
     * @param dev Job's device
     * @return Number of digits
     */
    public static int getNumOfProgrammerSecurityDigits(final IVelratorTargetDevice dev)
    {
        assert (dev != null) : "Null Device"; //$NON-NLS-1$
        if (dev != null)
        {
            try
            {
                // Unlike the security ID count, this falls back to -1, so callers can tell an
                // unknown count from a real one.
                return dev.getAttribute(ATTR_NUMBER_HEX_PROGRAMMER_SECURITY_ID_DIGITS, -1);
            }
            catch (Exception e)
            {
                Rl78DebugPlugin.log("Error while getting device attribute " + ATTR_NUMBER_HEX_PROGRAMMER_SECURITY_ID_DIGITS, e); //$NON-NLS-1$
                return -1;
            }
        }
        return -1;
    }    
}

package com.velrator.hardwaredebug.rh850.e2;

import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;

/**
 * Utility class which will generate command line arguments.
 *
 */
@SuppressWarnings({ "checkstyle:FinalClass", "squid:S1118" })
public final class E2RH850DebugOptionsArgs
{
	// ==========================[ Command line arguments ]========================
	
	// Connection arguments:
	public static final String ARG_MAIN_CLOCK_MULTIP = "-umMultip=";
	// buildArg inserts a space between the key and the value, so buildArg(ARG_CONN_TYPE, "x")
	// yields " -ucommType= x", with the '=' kept and the value as a separate token.
	public static final String ARG_CONN_TYPE         = "-ucommType=";
	public static final String ARG_TCK_CLOCK         = "-utckFreq=";
	public static final String ARG_ERASE_ROM         = "-ueraseRom=";
	
	// Debug arguments:
	public static final String ARG_MASK_NMI0         = "-umaskNmi0=";
	public static final String ARG_MASK_NMI1         = "-umaskNmi1=";
	public static final String ARG_MASK_NMI2         = "-umaskNmi2=";
	public static final String ARG_MASK_HLDRQ        = "-umaskHldrq=";
	public static final String ARG_MASK_RESET        = "-umaskReset=";
	public static final String ARG_MASK_STOP         = "-umaskStop=";
	public static final String ARG_MASK_WAIT         = "-umaskWait=";
	public static final String ARG_MASK_DBINT        = "-umaskDbint=";
	
	// Clock arguments:
	public static final String ARG_LPD_TYPE          = "-ulpdType=";
	public static final String ARG_MAIN_FREQ         = "-umFreq=";
	public static final String ARG_LPD_FREQ          = "-ulpdFreq=";
	public static final String ARG_LPD_BAUD          = "-ulpdBaud=";
	public static final String ARG_JTAG_FREQ         = "-uJTagClockFreq=";
	public static final String ARG_TX_CLK_DIV        = "-utxClkDiv=";
	public static final String ARG_RX_CLK_DIV        = "-urxClkDiv=";
	
	// Virtualization arguments:
	public static final String ARG_SET_DEBUG_CONTEXT  = "-usetDebugContext=";
	public static final String ARG_DEBUG_CONTEXT      = "-udebugContext=";
	public static final String ARG_SKIP_DEBUG_CONTEXT = "-uskipNonDebugContext=";
		
	// External Flash arguments:
	public static final String ARG_EXT_FLASH_DOWNLOAD      = "-uextflEnable=";
	public static final String ARG_EXT_FLASH_TYPE          = "-uextflType=";
	public static final String ARG_EXT_FLASH_EMMC_PARTITION_TYPE    = "-uemmcPartition=";
	public static final String ARG_EXT_FLASH_EFCP_DATA_START        = "-uefcpDataStart=";
	public static final String ARG_EXT_FLASH_EFCP_INIT_START        = "-uefcpInitModStart=";
	public static final String ARG_EXT_FLASH_EFCP_ERACE_START       = "-uefcpEraseModStart=";
	public static final String ARG_EXT_FLASH_EFCP_DOWNLOAD_START    = "-uefcpDwldModStart=";
	public static final String ARG_EXT_FLASH_EFCP_READ_START        = "-uefcpReadModStart=";
	public static final String ARG_EXT_FLASH_DOWNLOAD_DATA_AREA_START       = "-uefcpDwldDataAreaStart=";
	public static final String ARG_EXT_FLASH_DOWNLOAD_DATA_AREA_SIZE        = "-uefcpDwldDataAreaSize=";
	public static final String ARG_EXT_FLASH_DOWNLOAD_DATA_ADDRESS          = "-uefcpDwldDataAddr=";
	public static final String ARG_EXT_READ_DATA_AREA_START                 = "-uefcpReadDataAreaStart=";
	public static final String ARG_EXT_READ_DATA_AREA_SIZE                  = "-uefcpReadDataAreaSize=";
	public static final String ARG_EXT_TIMEOUT         	   = "-uextflTimeout=";

	// Extra Flash arguments:
	public static final String ARG_EXTRA_FLASH_CONFIG                   = "-uConfigurationSetting=";
	public static final String ARG_EXTRA_FLASH_SECURITY                 = "-uSecuritySetting=";
	public static final String ARG_EXTRA_FLASH_BLOCKPROTECT 	 = "-uBlockProtection=";
	public static final String ARG_EXTRA_FLASH_SWITCH 		 = "-uSwitch=";

	// Device attribute key telling whether the device supports sub clock
	public static final String SUBCLOCK_SUPPORT_DEVATTR_KEY = "com.velrator.hardwaredebug.exec.supportsSubClock";
	
	// Disabling constructor and instances of this utility class
	private E2RH850DebugOptionsArgs()
	{
		// Throwing here means even reflective instantiation fails; every member is meant to be
		// used statically.
		throw new IllegalStateException("Debug options args utility class"); //$NON-NLS-1$
	}
	
	/**
	 * Builds arguments for the command-line
	 *
	 * @param arg The argument to set.
	 * @param value The value of the argument.
	 * @return The string version of the argument
	 */
	public static  String buildArg(String arg, String value)
	{
		// The leading space lets callers chain results by plain concatenation, e.g.
		// buildArg("-a=", "1") + buildArg("-b=", "2") gives " -a= 1 -b= 2". A null value is
		// appended as the text "null".
		return " " + arg + " " + value; //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	/**
	 * Builds arguments for the command-line
	 *
	 * @param arg The argument to set.
	 * @param value The boolean value of the argument.
	 * @return The string version of the argument
	 */
	public static String buildArg(String arg, boolean value)
	{
		// Booleans are always sent as "0" or "1", never as "true" or "false".
		String toSend = "0"; //$NON-NLS-1$
		if (value)
		{
			toSend = "1"; //$NON-NLS-1$
		}
		
		return " " + arg + " " + toSend; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Builds arguments for the command-line
	 *
	 * @param arg The argument to set.
	 * @param value The integer value of the argument.
	 * @return The string version of the argument
	 */
	public static String buildArg(String arg, int value)
	{
		// Integers go out in decimal through the string overload, so -5 becomes " key -5".
		return buildArg(arg, Integer.toString(value));
	}

	/**
	 * Parses the RH850 debug ports.
	 *
	 * @param currentDevice The current device.
	 * @return The ports available for the RH850 debug ports.
	 */
	public static String[] parseDebugPorts(IVelratorTargetDevice currentDevice)
	{
		// The result is never null. It stays empty when the attribute is absent or when reading it
		// throws.
		String[] commsMethods = new String[0];

		try
		{
			if (currentDevice.hasExtraAttribute("com.velrator.hardwaredebug.exec.commsMethod")) //$NON-NLS-1$
			{
				// The "UARTA0" default applies only when the attribute exists but yields no value.
				// split does not trim, so "A, B" gives "A" and " B", and a trailing comma adds no
				// empty element.
				String methodValues = currentDevice.getAttribute("com.velrator.hardwaredebug.exec.commsMethod", "UARTA0"); //$NON-NLS-1$ //$NON-NLS-2$
				commsMethods = methodValues.split(","); //$NON-NLS-1$
			}
		} catch (Exception e)
		{
			// The failure is logged and swallowed, so callers cannot tell a lookup error from a
			// device with no ports.
			Activator.logException("Unable to load communication method.", e); //$NON-NLS-1$
		}
		
		return commsMethods;
	}
	
	/**
	 * Entry point to detect if the device has serial ports
	 * 
	 * @param theDevice
	 * @return boolean value
	 */
	public static boolean doesDeviceSupportSerial(IVelratorTargetDevice theDevice)
	{
		
		// For devices which do not have serial, xml data won't have port types
		if (theDevice != null)
		{
			// Serial support is inferred only from the presence of the comms-method attribute, not
			// from its value. A null device reports false.
			return theDevice.hasExtraAttribute("com.velrator.hardwaredebug.exec.commsMethod");		//$NON-NLS-1$
		}	

		return false;	
	}
	
	/**
	 * Entry point to detect if the device support sub clock
	 * 
	 * @param theDevice
	 * @return boolean value
	 */
	public static boolean doesDeviceSupportSubclock(IVelratorTargetDevice theDevice)
	{
		
		// For devices which do not have subclock, xml data won't have the sub clock attribute
		if (theDevice.hasExtraAttribute(SUBCLOCK_SUPPORT_DEVATTR_KEY))
		{	
			// This stays false if getAttribute throws, so a read error is reported as no sub
			// clock.
			boolean value = false;

			try
			{
				//Default value as false
				value = theDevice.getAttribute(SUBCLOCK_SUPPORT_DEVATTR_KEY, false);
			} catch (Exception e)
			{
				Activator.logException("Unable to load whether to support subclock.", e); //$NON-NLS-1$
			}

			return value;
		}

		// An absent attribute means no sub clock.
		return false;
		}
}

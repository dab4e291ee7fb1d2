package com.velrator.hardwaredebug.rx;

import com.velrator.hardwaredebug.device.ExternalMemoryArea;
import com.velrator.hardwaredebug.device.FlashMemoryBlockCollection;
import com.velrator.hardwaredebug.device.FlashMemoryOverwriteArea;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.ILog;
import org.eclipse.ui.IMemento;

/**
 * Utility class for fetching debug options/attributes for RX devices
 */
@SuppressWarnings("restriction")
public final class RxDebugOptionUtils
{

    /**
     * The %d is filled with a digit count through String.format before use, so the pattern matches
     * exactly that many characters.
     */
    public static final String HEX_REGEX = "([0-9|a-f|A-F]{%d})";

    /**
     * Key corresponding to support coverage boolean value.
     * Which may be present in the product config xml file.
     */
    private static final String SUPPORT_COVERAGE = "com.velrator.hardwaredebug.ffw.supportCoverage"; //$NON-NLS-1$
    
    /**
     * Default Bus Sizes that every RX device supports
     */
    public static final int[] DEFAULT_BUS_SIZES = {8, 16, 32};
    
    /**
     * Mode values from device config xml.
     * These define whether the extended external memory area is enabled, disabled, or not used.
     */
    public static final int SINGLE_CHIP = 0;
	/**
	 * Modes compare as text against the string form of these numbers, so changing a value also
	 * changes which mode strings match.
	 */
	public static final int ON_CHIP_EXTENDED_ENABLED = 1;
	public static final int ON_CHIP_EXTENDED_DISABLED = 2;
	
	/**
	 * The key corresponding to the boolean attribute indicating whether or not the device supports an EXTAL in the product config xml file.
	 */
    private static final String EXTAL_REQUIRED = "com.velrator.hardwaredebug.ffw.extalRequired"; //$NON-NLS-1$
	
	/**
	 * The key corresponding to the extal clock value in the product config xml file.
	 */
	private static final String EXTAL_FREQ = "com.velrator.hardwaredebug.ffw.extalClock"; //$NON-NLS-1$
	
    /**
     * The key corresponding to the JTAG clock in the product config xml file.
     * It is also used to determine if JTAG is supported.
     */
    private static final String JTAG_CLK_FREQ = "com.velrator.hardwaredebug.ffw.jtagClock"; //$NON-NLS-1$
    
    /**
     *  The key corresponding to the fineBaudRate boolean in the product config xml file.
     */
    private static final String FINE_BAUD_RATE = "com.velrator.hardwaredebug.ffw.fineBaudRate"; //$NON-NLS-1$
    
    /**
     *  Keys corresponding to the DeviceConfig XML attributes for whether different ones of the 
     *   three standard target system supply voltages are supported.
     */
    private static final String SUPPLY_5_0V = "com.velrator.hardwaredebug.ffw.supportSupply5_0"; //$NON-NLS-1$
    private static final String SUPPLY_3_3V = "com.velrator.hardwaredebug.ffw.supportSupply3_3"; //$NON-NLS-1$
    private static final String SUPPLY_1_8V = "com.velrator.hardwaredebug.ffw.supportSupply1_8"; //$NON-NLS-1$

    /**
     *  Key corresponding to the ROM Block data.
     */
    private static final String FLASH_BLOCKS = "com.velrator.hardwaredebug.ffw.flashBlocks"; //$NON-NLS-1$

    /**
     * Key for holding the list of IO register set locations.
     */
    private static final String IO_MODULES = "com.velrator.hardwaredebug.ffw.ioModules"; //$NON-NLS-1$

    /**
     * Number of blocks in the Chip Enabled External Memory Area.
    */
    private static final String OCE_EXTERN_MEM_BLOCKS = "com.velrator.hardwaredebug.ffw.onChipEnableExternMemBlocksNum"; //$NON-NLS-1$

    /**
     * The starting External Memory Area number.
    */
    private static final String OCE_EXTERN_MEM_BLOCKS_START = "com.velrator.hardwaredebug.ffw.onChipEnableExternMemBlocksStart"; //$NON-NLS-1$

    /**
     * The block index of the external memory area that should have SDCS set to 0.
    */
    private static final String OCE_EXTERN_MEM_BLOCKS_SDCS = "com.velrator.hardwaredebug.ffw.onChipEnableExternMemBlockSdCs"; //$NON-NLS-1$

    /**
     * Number of blocks in the Chip Disabled External Memory Area.
    */
    private static final String OCD_EXTERN_MEM_BLOCKS = "com.velrator.hardwaredebug.ffw.onChipDisableExternMemBlocksNum"; //$NON-NLS-1$

    /**
     * The starting External Memory Area number.
    */
    private static final String OCD_EXTERN_MEM_BLOCKS_START = "com.velrator.hardwaredebug.ffw.onChipDisableExternMemBlocksStart"; //$NON-NLS-1$

    /**
     * The block index of the external memory area that should have SDCS set to 0.
    */
    private static final String OCD_EXTERN_MEM_BLOCKS_SDCS = "com.velrator.hardwaredebug.ffw.onChipDisableExternMemBlockSdCs"; //$NON-NLS-1$
    
    /**
     * Key for the work RAM start address in the product config xml file.
     */
	private static final String WORK_RAM_START = "com.velrator.hardwaredebug.ffw.workRamStart"; //$NON-NLS-1$

	 /**
     * Key for the work RAM size in the product config xml file.
     */
	private static final String WORK_RAM_SIZE = "com.velrator.hardwaredebug.ffw.workRamSize"; //$NON-NLS-1$

    /**
     * Name of the setting for the stack size used when starting and stopping the device for a reset
     */
    private static final String START_STOP_WRAM_SIZE = "com.velrator.hardwaredebug.ffw.StartStopWorkSize";

    /**
     * Key for if the single chip mode should show in the GUI as a valid option.
     */
	private static final String REG_MODE_SINGLE_CHIP = "com.velrator.hardwaredebug.ffw.supportRegMode.singleChip"; //$NON-NLS-1$
	
    /**
     * Key for if the On Chip Enabled Extended mode should show in the GUI as a valid option.
     */
	private static final String REG_MODE_OCE = "com.velrator.hardwaredebug.ffw.supportRegMode.onChipEnabledExtended"; //$NON-NLS-1$
	
    /**
     * Key for if the On Chip Disabled Extended mode should show in the GUI as a valid option.
     */
	private static final String REG_MODE_OCD = "com.velrator.hardwaredebug.ffw.supportRegMode.onChipDisabledExtended"; //$NON-NLS-1$
	
	 /**
     * Key for if the single chip pin mode should show in the GUI as a valid option.
     */
	private static final String PIN_MODE_SINGLE_CHIP = "com.velrator.hardwaredebug.ffw.supportPinMode.singleChip"; //$NON-NLS-1$
	
    /**
     * Key for if the USB Boot pin mode should show in the GUI as a valid option.
     */
	private static final String PIN_MODE_USB_BOOT = "com.velrator.hardwaredebug.ffw.supportPinMode.usbBoot"; //$NON-NLS-1$
	
    /**
     * Key for if the user boot mode should show in the GUI as a valid option.
     */
	private static final String PIN_MODE_USER_BOOT = "com.velrator.hardwaredebug.ffw.supportPinMode.userBoot"; //$NON-NLS-1$

    /**
     * Key for if the driver has to do additional work to be able to switch between upper and lower programming banks.
     */
    private static final String SUPPORT_DUAL_BANK = "com.velrator.hardwaredebug.ffw.supportDualBank"; //$NON-NLS-1$
    
    /**
     * Key for the supported Ext Bus Sizes.
     */
    private static final String EXT_BUS_SIZES = "com.velrator.hardwaredebug.ffw.supportedExtBusSizes"; //$NON-NLS-1$

    /**
     * Key for the type of ID code the device uses.
     */
    private static final String IDCODE_TYPE = "com.velrator.hardwaredebug.ffw.idCodeType"; //$NON-NLS-1$
    
    /**
     * Checks whether the EXTAL should be configured.
     * 
     * @param dev The device.
     * 
     * @return {@code true} if EXTAL is required, false if not.
     */
    public static boolean IsExtalRequired(IVelratorTargetDevice dev)
    {
        // The assert only fires with assertions enabled, so the null check below still guards
        // release runs.
        assert(dev != null): "Null Device";

        if(dev != null)
        {
            try
            { 
                // A read failure is swallowed and reported as not required.
                return dev.getAttribute(EXTAL_REQUIRED, false);
            }
            catch(Exception e) {}
        }
        return false;
    }
    
    /**
     * Gets the display string for the default EXTAL.
     * 
     * @param dev The RxDevice.
     * 
     * @return The display string for the default EXTAL, or "12.0000" if none is set or it cannot be read.
     */
    public static String getExtalDefault(IVelratorTargetDevice dev)
    {
        assert(dev != null): "Null Device";
        
        if(dev != null)
        {
            try
            {
                // Get the default extal.  If not set, default at 12MHz
                float freq = dev.getAttribute(EXTAL_FREQ, 0.0f);
                // A missing attribute and an explicit 0 both give the 12 MHz default text, so a
                // configured frequency of 0 cannot be shown.
                if(freq == 0.0f)
                {
                    return "12.0000"; //$NON-NLS-1$
                }
                else
                {
                    // Float.toString does not pad to four decimals, so a stored 16 gives "16.0",
                    // not "16.0000".
                    return Float.toString(freq);
                }
            }
            catch(Exception e) {}
        }
        
        return "12.0000"; //$NON-NLS-1$
    }
    
    /**
     * Gets whether or not the RX device supports JTAG.
     * 
     * @param dev The device.
     * 
     * @return {@code true} if the device supports JTAG, {@code false} if not.
     */
    public static boolean DoesSupportJtag(IVelratorTargetDevice dev)
    {
        assert(dev != null): "Null Device";

        if(dev != null)
        {
            // Only the presence of the JTAG clock key counts; its value is not read.
            return dev.hasExtraAttribute(JTAG_CLK_FREQ);
        }
        else
            return false;
    }
    
    /**
     * Gets whether or not the RX device supports fine.
     * 
     * @param dev The device.
     * 
     * @return {@code true} if the device supports fine, {@code false} if not.
     */
    public static boolean DoesSupportFine(IVelratorTargetDevice dev)
    {
        assert(dev != null): "Null Device";

        if(dev != null)
        {
            // Only the presence of the fine baud rate key counts, not its boolean value, so a
            // value of false still reports support.
            return dev.hasExtraAttribute(FINE_BAUD_RATE);
        }
        else
            return false;
    }
    
    /**
     * Gets whether the device supports 5.0V supply voltage.
     * @param dev
     * @return {@code true} if the device support 5.0V, {@code false} otherwise.
     */
    public static boolean DoesSupport5_0V(IVelratorTargetDevice dev)
    {
        assert(dev != null): "Null Device";
        
        // Stays false if the read throws, so a bad attribute counts as no 5.0V support.
        boolean supports5V = false;
        try
        {
            supports5V = dev.getAttribute(SUPPLY_5_0V, false);
        } 
        catch(Exception e)
        {
            e.printStackTrace();
        }
        
        return supports5V;
    }
    
    /**
     * Gets whether the device supports 3.3V supply voltage.
     * @param dev
     * @return {@code true} if the device support 3.3V, {@code false} otherwise.
     */
    public static boolean DoesSupport3_3V(IVelratorTargetDevice dev)
    {
        assert(dev != null): "Null Device";

        boolean supports3V = false;
        if(dev != null)
        {
            try
            {
                supports3V = dev.getAttribute(SUPPLY_3_3V, false);
            } 
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        
        return supports3V;
    }
    
    /**
     * Gets whether the device supports 1.8V supply voltage.
     * @param dev
     * @return {@code true} if the device support 1.8V, {@code false} otherwise.
     */
    public static boolean DoesSupport1_8V(IVelratorTargetDevice dev)
    {
        assert(dev != null): "Null Device";

        boolean supports18V = false;
        if(dev != null)
        {
            try
            {
                supports18V = dev.getAttribute(SUPPLY_1_8V, false);
            } 
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        
        return supports18V;
    }
    
    /**
     * Gets the number of blocks in the external memory area for compilation mode.
     * This is used to decide the default list on the GUI.
     * 
     * @param dev The RxDevice.
     * @param mode The compilation mode.
     * @return The number of external memory blocks.
     */
    public static int GetNumExternalMemoryBlocks(IVelratorTargetDevice dev, String mode)
    {
        assert(dev != null): "Null Device";

        int numBlocks = 0;

        if(dev != null)
        {
            try 
            {
                // The mode arrives as a string, so the int mode constants are turned into text
                // before comparing. A mode of "1" reads the on-chip enabled keys and "2" reads the
                // on-chip disabled keys.
                if(Integer.toString(ON_CHIP_EXTENDED_ENABLED).equals(mode))
                {
                    numBlocks = dev.getAttribute(OCE_EXTERN_MEM_BLOCKS, numBlocks);
                }
                else if(Integer.toString(ON_CHIP_EXTENDED_DISABLED).equals(mode))
                {
                    numBlocks = dev.getAttribute(OCD_EXTERN_MEM_BLOCKS, numBlocks);
                }
            } 
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        
        return numBlocks;
    }
    
    /**
     * Gets the number of the starting block in the external memory area for compilation mode.
     * This is used to decide the default list on the GUI.
     * 
     * @param dev The RxDevice.
     * @param mode The compilation mode.
     * @return The number of the starting external memory block.
     */
    public static int GetExternalMemoryBlocksStart(IVelratorTargetDevice dev, String mode)
    {
        assert(dev != null): "Null Device";

        int startBlock = 0;

        if(dev != null)
        {
            try 
            {
                // Mode matching follows GetNumExternalMemoryBlocks, so a block count and its start
                // index are always read for the same mode.
                if(Integer.toString(ON_CHIP_EXTENDED_ENABLED).equals(mode))
                {
                    startBlock = dev.getAttribute(OCE_EXTERN_MEM_BLOCKS_START, startBlock);
                }
                else if(Integer.toString(ON_CHIP_EXTENDED_DISABLED).equals(mode))
                {
                    startBlock = dev.getAttribute(OCD_EXTERN_MEM_BLOCKS_START, startBlock);
                }
            } 
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        
        return startBlock;
    }
    
    /**
     * Gets the index of the external memory area that should have SDCS set to low for compilation mode.
     * This is used to decide the default value on the GUI.
     * 
     * @param dev The RxDevice.
     * @param mode The compilation mode.
     * @return The index of the SDCS block, or -1 if none.
     */
    public static int GetExternalMemoryBlocksSdcs(IVelratorTargetDevice dev, String mode)
    {
        assert(dev != null): "Null Device";

        // -1 is both the default and the value returned for an unmatched mode or a null device; no
        // real block number equals it.
        int sdcsIndex = -1;

        if(dev != null)
        {
            try 
            {
                if(Integer.toString(ON_CHIP_EXTENDED_ENABLED).equals(mode))
                {
                    sdcsIndex = dev.getAttribute(OCE_EXTERN_MEM_BLOCKS_SDCS, sdcsIndex);
                }
                else if(Integer.toString(ON_CHIP_EXTENDED_DISABLED).equals(mode))
                {
                    sdcsIndex = dev.getAttribute(OCD_EXTERN_MEM_BLOCKS_SDCS, sdcsIndex);
                }
            } 
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        
        return sdcsIndex;
    }

    /**
     * Returns an array of external memory area block objects.
     * 
     * @param dev The RxDevice.
     * @param mode The compilation mode.
     * @return An array of external memory area block objects.
     */
    public static ExternalMemoryArea[] GetExternalMemoryAreas(IVelratorTargetDevice dev, String mode)
    {
        assert(dev != null): "Null Device";

        ExternalMemoryArea[] areas = new ExternalMemoryArea[0];
        // All three lookups use the same mode string, so count, start and SDCS index always come
        // from the same family of keys.
        int numBlocks = RxDebugOptionUtils.GetNumExternalMemoryBlocks(dev, mode);
        int startIndex = RxDebugOptionUtils.GetExternalMemoryBlocksStart(dev, mode);
        int sdcsIndex = RxDebugOptionUtils.GetExternalMemoryBlocksSdcs(dev, mode);
        // With a mode that is neither extended value, numBlocks is 0, so the result is an empty
        // array rather than null.
        areas = new ExternalMemoryArea[numBlocks];
        // Block numbers run from startIndex up to startIndex + numBlocks - 1, stored from array
        // slot 0. With a start of 4 and 3 blocks, slots 0, 1 and 2 hold areas 4, 5 and 6.
        for(int i = startIndex; i < numBlocks + startIndex; i++)
        {
            // Only the area whose number equals the SDCS index gets the flag, so the default SDCS
            // index of -1 leaves every area unflagged.
            areas[i-startIndex] = new ExternalMemoryArea(i, (i == sdcsIndex));
        }
        
        return areas;
    }
    
    /**
     * This is used to decide the available bus sizes for External Areas.
     * 
     * @param dev The RxDevice.
     * @return The bus sizes supported.
     */
    public static int[] GetExternalMemoryAreaBusSizes(IVelratorTargetDevice dev)
    {
        assert(dev != null): "Null Device";

        // This returns the shared DEFAULT_BUS_SIZES array itself, so a caller writing into the
        // result changes the default for everyone.
        int[] busSizes = DEFAULT_BUS_SIZES;

        if(dev != null)
        {
            try 
            {
                String busSizeString = dev.getAttribute(EXT_BUS_SIZES, ""); //$NON-NLS-1$
                
                // An empty or missing attribute keeps the default 8, 16 and 32 bit sizes.
                if((busSizeString != null) && !busSizeString.isEmpty())
                {
                    // The list is comma separated with no trimming, so "8,16,32" parses but "8,
                    // 16" throws on " 16".
                    String[] busSizeStrings = busSizeString.split(","); //$NON-NLS-1$
                    int[] toReturn = new int[busSizeStrings.length];
                    for(int i = 0; i < toReturn.length; i++)
                    {
                        // One bad entry throws before busSizes is reassigned, so the caller gets
                        // the full default list, never a partial one.
                        toReturn[i] = Integer.parseInt(busSizeStrings[i]);
                    }
                    
                    busSizes = toReturn;
                }
            } 
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        
        return busSizes;
    }

    /**
     * 
     * @return an array of flash memory overwrite areas that are supported by this device.
     */
    public static FlashMemoryOverwriteArea[] GetOverwriteAreas(IVelratorTargetDevice dev)
    {
        assert(dev != null): "Null Device";

        FlashMemoryOverwriteArea[] arr = new FlashMemoryOverwriteArea[0];

            if(dev != null)
            {
            try
            {
                // The node is fetched first so that a device with no flash block data returns an
                // empty array instead of failing inside the XML parse.
                IMemento node = dev.getXmlAttribute(FLASH_BLOCKS);
                if(node != null)
                {
                    arr = FlashMemoryBlockCollection.createFromXml(dev.getXmlAttribute(FLASH_BLOCKS)).getOverwriteAreas();
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            }
        return arr;
    }

    /**
     * 
     * @return Inclusive starting address for work area ram. ie. the ram address to use as the stack.
     */
    public static long getWorkRamStartAddress(IVelratorTargetDevice dev)
    {
        assert(dev != null): "Null Device";

        long workRamStart = 0;
        if(dev != null)
        {
            try
            {
                // The attribute is read as an int default and widened to long, so the returned
                // address is limited to the int range.
                workRamStart = dev.getAttribute(WORK_RAM_START, 0);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        return workRamStart;
    }
    
    /**
     * 
     * @return length of the ram area to use as the work ram.
     */
    public static long getWorkRamSize(IVelratorTargetDevice dev)
    {
        assert(dev != null): "Null Device";
        
        long workRamSize = 0;
        if(dev != null)
        {
            try
            {
                // As with the start address, the size is read through the int default and widened
                // to long.
                workRamSize = dev.getAttribute(WORK_RAM_SIZE, 0);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        return workRamSize;
    }

    /**
     * Gets the set value for the work RAM size when performing a reset action
     * @param dev - The device to check for the value under
     * @return The size in bytes for use when resetting
     */
    public static int getStartStopWRamSize(IVelratorTargetDevice dev) {
        assert(dev != null): "Null Device";
        try {
            // 560 is the size used when the device gives no value or the read fails.
            return dev.getAttribute(START_STOP_WRAM_SIZE, 560);
        } catch(Exception e) {
            Activator.logException(e);
            return 560;
        }
    }
    
    /**
     * Get a list of the IO module set locations.
     * @return Map of displayName -> file path relative to tool eclipsePlatform
     */
    public static Map<String, String> getIoModules(IVelratorTargetDevice dev)
    {
        assert(dev != null): "Null Device";

        Map<String, String> modules = new HashMap<String, String>();
        if(dev != null)
        {
            try
            {
                IMemento containerNode = dev.getXmlAttribute(IO_MODULES);
                // A device with no IO module node makes containerNode null. The throw is caught
                // and an empty map is returned.
                IMemento[] blocks = containerNode.getChildren("ioModule");

                for (IMemento block : blocks)
                {
                    // Module entries share display names as keys, so a later entry with the same
                    // displayName replaces an earlier one.
                    modules.put(block.getString("displayName"), block.getString("filePath"));
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }

        return modules;
    }

	public static boolean getIsRegModeSupportedSingleChip(IVelratorTargetDevice dev)
	{
		if(dev != null)
		{
			try {
				// Each GUI mode option defaults to shown, for a missing key, a failed read and a
				// null device alike.
				return dev.getAttribute(REG_MODE_SINGLE_CHIP, true);
			} catch (Exception e) {
				e.printStackTrace();
				return true;
			}
		}
		return true; //Assume it is supported by default
	}
	
	public static boolean getIsRegModeSupportedOCE(IVelratorTargetDevice dev)
	{
		if(dev != null)
		{
			try {
				return dev.getAttribute(REG_MODE_OCE, true);
			} catch (Exception e) {
				e.printStackTrace();
				return true;
			}
		}
		return true; //Assume it is supported by default

	}
	
	public static boolean getIsRegModeSupportedOCD(IVelratorTargetDevice dev)
	{
		if(dev != null)
		{
			try {
				return dev.getAttribute(REG_MODE_OCD, true);
			} catch (Exception e) {
				e.printStackTrace();
				return true;
			}
		}
		return true; //Assume it is supported by default

	}
	
	public static boolean getIsPinModeSupportedSingleChip(IVelratorTargetDevice dev)
	{
		if(dev != null)
		{
			try {
				return dev.getAttribute(PIN_MODE_SINGLE_CHIP, true);
			} catch (Exception e) {
				e.printStackTrace();
				return true;
			}
		}
		return true; //Assume it is supported by default
	}
	
	public static boolean getIsPinModeSupportedUsbBoot(IVelratorTargetDevice dev)
	{
		if(dev != null)
		{
			try {
				return dev.getAttribute(PIN_MODE_USB_BOOT, true);
			} catch (Exception e) {
				e.printStackTrace();
				return true;
			}
		}
		return true; //Assume it is supported by default
	}
	
	public static boolean getIsPinModeSupportedUserBoot(IVelratorTargetDevice dev)
	{
		if(dev != null)
		{
			try {
				return dev.getAttribute(PIN_MODE_USER_BOOT, true);
			} catch (Exception e) {
				e.printStackTrace();
				return true;
			}
		}
		return true; //Assume it is supported by default
	}

    /**
     * Reports whether the device config sets the dual bank key. Missing, unreadable and null all
     * give false.
     */
    public static boolean isChangeStartupBankSupported(IVelratorTargetDevice dev)
    {
        if(dev != null)
        {
            try
            {
                return dev.getAttribute(SUPPORT_DUAL_BANK, false);

            }
            catch(Exception e)
            {
                Activator.logException(e);
            }
        }
        return false;
    }
	
	public static String getFormattedTargetSeries(IVelratorTargetDevice dev)
	{
	    // The family is called twice and the series is not checked, so a null series with a family
	    // set gives text starting with "null".
	    if(dev.getFamily() != null && !dev.getFamily().isEmpty())
	    {
	        return dev.getSeries() + dev.getFamily();
	    }
	    // A device without a family always shows as "Other", whatever its series.
	    return "Other";
	}

    /**
     * Determines whether the device contains a V2 core.
     * 
     * @param device The device to check
     * @return {@code true} if the device is V2
     */
    private static boolean isV2Core(IVelratorTargetDevice device)
    {
        assert(device != null): "Null Device";

        if(device != null)
        {
            try
            {
                // The default "v1" is used when the key is absent, so only an explicit "v2" counts
                // as a V2 core.
                return "v2".equals(device.getAttribute(CORE_TYPE, "v1")); //$NON-NLS-1$ //$NON-NLS-2$
            }
            catch(Exception e)
            {
                
            }
        }
        
        return false;
    }
    
    /**
     * Determines whether the device contains a V3 core.
     * 
     * @param device The device to check
     * @return {@code true} if the device is V3
     */
    private static boolean isV3Core(IVelratorTargetDevice device)
    {
        if(device != null)
        {
            try
            {
                // Only an explicit "v3" counts. The default "v1" keeps other devices out of the V3
                // path.
                return "v3".equals(device.getAttribute(CORE_TYPE, "v1")); //$NON-NLS-1$ //$NON-NLS-2$
            }
            catch(Exception e)
            {
                Activator.logException(e);
            }
        }
        
        return false;
    }

    // Types of IDCodes now in use by RX devices
    public enum IDCodeType
    {
        UNSUPPORTED("unsupported"),
        OSIS("osis"),
        FIXEDVECTOR("fixedvector");

        private final String value;

        IDCodeType(String value)
        {
            this.value = value;
        }

        /**
         * The config text for each type comes from toString, so renaming a constant does not
         * change what is matched.
         */
        @Override
        public String toString()
        {
            return this.value;
        }
    }

    // Determines the type of IDCode that the device uses
    public static IDCodeType getIDCodeType(IVelratorTargetDevice device)
    {
        IDCodeType type = IDCodeType.UNSUPPORTED;
        if(device != null)
        {
            try
            {
                // Values other than the known names, including unexpected case, fall back to
                // UNSUPPORTED because the compare is exact.
                String typeValue = device.getAttribute(IDCODE_TYPE, type.toString());
                if(IDCodeType.OSIS.toString().equals(typeValue))
                {
                    type = IDCodeType.OSIS;
                }
                else if(IDCodeType.FIXEDVECTOR.toString().equals(typeValue))
                {
                    type = IDCodeType.FIXEDVECTOR;
                }
            }
            catch(Exception e)
            {
                // Only would get this if there were a problem with the parameter
                ILog log = ILog.get();
                // The failure is logged and the type stays UNSUPPORTED.
                log.error("Unable to get the ID code type for device.", e);//internal message for debug, no need localize
            }
        }
        
        return type;
    }

    /**
     * Name of the flag in the device config xml that indicates if the device has a double precision FPU.
     */
    private static final String DPFPU = "com.velrator.hardwaredebug.ffw.rxDPFPU"; //$NON-NLS-1$

    /**
     * Retrieves the DPFPU flag from a device config xml.
     * If set to true, this indicates the device uses a double precision floating point unit.
     * 
     * @param dev The RxDevice.
     * @return Whether the RX DPFPU is supported.
     */
    public static boolean isDPFPUSupported(IVelratorTargetDevice dev)
    {
        if(dev != null)
        {
            try
            {
                return dev.getAttribute(DPFPU, false);
            }
            catch(Exception e)
            {
                Activator.logException(e);
            }
        }
        return false;
    }
    
    /**
     * Retrieves the supportCoverage flag from the product config xml.
     * 
     * @param dev The Velrator target device.
     * @return Whether the RX device supports code coverage.
     */
    public static boolean doesSupportCoverage(IVelratorTargetDevice dev)
    {
        boolean doesSupportCoverage = false;
        if(dev != null)
        {
            try
            {
                doesSupportCoverage = dev.getAttribute(SUPPORT_COVERAGE, false);
            }
            catch(Exception e)
            {
                Activator.logException(e);
            }
        }
        return doesSupportCoverage;
    }

    /*
     * The core versions that may be considered for this product.
     */
    private static final String CORE_V1 = "v1"; //$NON-NLS-1$
    private static final String CORE_V2 = "v2"; //$NON-NLS-1$
    private static final String CORE_V3= "v3"; //$NON-NLS-1$

    /**
     * The attribute in the config XML specifying the type of core. This will tell us if we
     * have an RX v1 (default) core, an RXv2 core, or an RXv3 core.
     */
    private static final String CORE_TYPE = "com.velrator.hardwaredebug.ffw.rxCore";

    /**
     * Returns the array of required GDB arguments. In the case of RX, this depends on the core.
     * The returned array may need to have more than 1 item as it is used as gdb command argument for each array item. 
     * 
     * @param device The device to be checked
     * @return An empty array (not null) if not required, else an array of required arguments. 
     */
    public static String[] getRequiredGdbCommands(IVelratorTargetDevice device)
    {
        List<String> list = new ArrayList<String>();

        // Set RX V2 or V3 if necessary
        if(isV2Core(device))
        {
            list.add("-rx-force-v2"); //$NON-NLS-1$
        }
        else if(isV3Core(device))
        {
            list.add("-rx-force-isa=v3"); //$NON-NLS-1$
        }

        //Check if we need DPFPU support from GDB
        if(isDPFPUSupported(device))
        {
            list.add("-rx-force-double-fpu");
        }

        // Copy to the array and return it
        return list.toArray(new String[0]);    
    }

    /**
     *  This is the config property used to specify if the board/device supports hot plug.
     */
    private static final String HOT_PLUG_SUPPORT = "com.velrator.hardwaredebug.ffw.supportHotPlug";
    
	/**
	 * 
	 * @param dev The target device to check for hot plug.
	 * @return True if the device supports hot plug, else false.
	 */
	public static boolean getIsHotPlugSupported(IVelratorTargetDevice dev) {
		if(dev != null)
		{
			try 
			{
				// A missing key on a present device counts as supported, while a null device or a
				// failed read gives false.
				return dev.getAttribute(HOT_PLUG_SUPPORT, true);
			} 
			catch (Exception e) 
			{
				Activator.logException(e);
			}
		}
		return false;
	}

	public static String buildJLinkSelectArg(String interfacetype, String jlinkId) 
	{
		// With no J-Link id, only the interface type is passed. Otherwise the argument is the type
		// and id joined by "=", as in "USB=123".
		if(jlinkId == null || jlinkId.isEmpty())
			return DebugOptionUtils.buildArg("-uSelect=", interfacetype);
		else
			return DebugOptionUtils.buildArg("-uSelect=", String.format("%s=%s", interfacetype, jlinkId));				
	}
}

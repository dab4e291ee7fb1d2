/*
 * Reads debug-option attributes from an IVelratorTargetDevice by string key and turns them into
 * typed values for the RH850 debug setup: booleans, digit counts, address strings, split lists and
 * IDCode arrays. Every method that calls dev.getAttribute does so inside a try block that catches
 * Exception and falls back to a default, false, an empty result or a partly filled array. All of
 * them except isSupported also log the failure through Activator.logException. The ID and
 * option-byte getters share one pattern: read an entry count, a digit width and comma-separated
 * name (and value) lists, then build one IDCode per index. Two regex helpers check user-typed
 * decimal and hex address strings, and the class keeps no mutable state.
 */
package com.velrator.hardwaredebug.e1rh850;

import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;

import java.util.regex.Pattern;

public final class RH850DebugOptionUtils {
    private RH850DebugOptionUtils() {
        // Throwing here makes even a reflective call to the private constructor fail, so the class
        // is only ever used through its static members.
        throw new IllegalStateException("Utility class");
    }

    //@formatter:off
    public static final String OPTION_SUBCLOCK_SUPPORT             = "com.velrator.hardwaredebug.exec.supportsSubClock";
    /**
     * Private, unlike its neighbours, so the security ID digit count is reachable only through
     * getSecurityIDDigits.
     */
    private static final String OPTION_SECURITY_ID_DIGITS = "com.velrator.hardwaredebug.exec.securityIDdigits";
    public static final String OPTION_CODE_FLASH_PASS_SUPPORT       = "com.velrator.hardwaredebug.exec.codeFlashAccessPassword";
    public static final String OPTION_DATA_FLASH_PASS_SUPPORT       = "com.velrator.hardwaredebug.exec.dataFlashAccessPassword";
    public static final String OPTION_NEED_AUTHENTICATION           = "com.velrator.hardwaredebug.exec.CRAuthentication";
    public static final String OPTION_LPD1PIN_SUPPORT               = "com.velrator.hardwaredebug.exec.supportLpd1pin";
    public static final String OPTION_NEED_INITIALSTOPSTATE         = "com.velrator.hardwaredebug.exec.supportInitialStop";
    public static final String OPTION_OCD_ID_DIGITS = "com.velrator.hardwaredebug.exec.ocdIDdigits";
    /**
     * Keys from here on come in families: *_DIGITS holds a digit width, *_NUMBER an entry count
     * and *_NAME a comma-separated label list, and the option-byte families add *_INIT values and
     * *_MASK masks; each getter below reads one family together.
     */
    public static final String OPTION_CUSTOMER_ID_DIGITS = "com.velrator.hardwaredebug.exec.customerIdDigits";
    public static final String OPTION_CUSTOMER_ID_NUMBER = "com.velrator.hardwaredebug.exec.customerIdNumber";
    public static final String OPTION_CUSTOMER_ID_NAME = "com.velrator.hardwaredebug.exec.customerIdName";
    public static final String OPTION_DATAFLASH_ID_DIGITS = "com.velrator.hardwaredebug.exec.dataflashIdDigits";
    public static final String OPTION_DATAFLASH_ID_NUMBER = "com.velrator.hardwaredebug.exec.dataflashIdNumber";
    public static final String OPTION_DATAFLASH_ID_NAME = "com.velrator.hardwaredebug.exec.dataflashIdName";
    public static final String OPTION_PRODUCTSPECIFIC_ID_DIGITS = "com.velrator.hardwaredebug.exec.productSpecificIdDigits";
    public static final String OPTION_PRODUCTSPECIFIC_ID_NUMBER = "com.velrator.hardwaredebug.exec.productSpecificIdNumber";
    public static final String OPTION_PRODUCTSPECIFIC_ID_NAME = "com.velrator.hardwaredebug.exec.productSpecificIdName";
    public static final String OPTION_SVR_PARAMETER_DIGITS = "com.velrator.hardwaredebug.exec.svrParameterDigits";
    public static final String OPTION_SVR_PARAMETER_NUMBER = "com.velrator.hardwaredebug.exec.svrParameterNumber";
    public static final String OPTION_SVR_PARAMETER_NAME = "com.velrator.hardwaredebug.exec.svrParameterName";
    public static final String OPTION_WORK_RAM_START_ADDRESS = "com.velrator.hardwaredebug.exec.workRamStartAddress";
    public static final String OPTION_WORK_RAM_SIZE = "com.velrator.hardwaredebug.exec.workRamSize";
    public static final String OPTION_JTAG_SUPPORT = "com.velrator.hardwaredebug.exec.supportJtag";
    public static final String OPTION_SWOPBT_RV_DIGITS = "com.velrator.hardwaredebug.exec.swOpbtRvDigits";
    public static final String OPTION_SWOPBT_RV_NUMBER = "com.velrator.hardwaredebug.exec.swOpbtRvNumber";
    public static final String OPTION_SWOPBT_RV_NAME = "com.velrator.hardwaredebug.exec.swOpbtRvName";
    public static final String OPTION_SWOPBT_RV_INIT = "com.velrator.hardwaredebug.exec.swOpbtRvInit";
    public static final String OPTION_SWOPBT_RV_MASK = "com.velrator.hardwaredebug.exec.swOpbtRvMask";
    public static final String OPTION_SWOPBT_DIGITS = "com.velrator.hardwaredebug.exec.swOpbtDigits";
    public static final String OPTION_SWOPBT_NUMBER = "com.velrator.hardwaredebug.exec.swOpbtNumber";
    public static final String OPTION_SWOPBT_NAME = "com.velrator.hardwaredebug.exec.swOpbtName";
    public static final String OPTION_SWOPBT_INIT = "com.velrator.hardwaredebug.exec.swOpbtInit";
    public static final String OPTION_SWOPBT_MASK = "com.velrator.hardwaredebug.exec.swOpbtMask";
    public static final String OPTION_SWOPBT_ICUM_DIGITS = "com.velrator.hardwaredebug.exec.swOpbtIcumDigits";
    public static final String OPTION_SWOPBT_ICUM_NUMBER = "com.velrator.hardwaredebug.exec.swOpbtIcumNumber";
    public static final String OPTION_SWOPBT_ICUM_NAME = "com.velrator.hardwaredebug.exec.swOpbtIcumName";
    public static final String OPTION_SWOPBT_ICUM_INIT = "com.velrator.hardwaredebug.exec.swOpbtIcumInit";
    public static final String OPTION_SWOPBT_ICUM_MASK = "com.velrator.hardwaredebug.exec.swOpbtIcumMask";
    public static final String OPTION_DEBUG_CODESRAM = "com.velrator.hardwaredebug.exec.supportCodeSramDebug";
    public static final String OPTION_EXTFLASH_SUPPORT = "com.velrator.hardwaredebug.exec.supportExternalFlash";

    /**
     * One init-parameter key per external flash type; getExtFlashInitData picks among them using
     * the TYPE_INDEX_* constants below.
     */
    public static final String OPTION_EXTFLASH_TYPE_NUMBER = "com.velrator.hardwaredebug.exec.extFlashTypeNumber";
    public static final String OPTION_EXTFLASH_TYPE_NAME = "com.velrator.hardwaredebug.exec.extFlashTypeName";
    public static final String OPTION_EXTFLASH_INIT_PARAM_QSPI = "com.velrator.hardwaredebug.exec.extFlashInitParamQSPI";
    public static final String OPTION_EXTFLASH_INIT_PARAM_HYPER = "com.velrator.hardwaredebug.exec.extFlashInitParamHyper";
    public static final String OPTION_EXTFLASH_INIT_PARAM_EMMC = "com.velrator.hardwaredebug.exec.extFlashInitParameMMC";
    public static final String OPTION_EXTFLASH_INIT_PARAM_OCTAL = "com.velrator.hardwaredebug.exec.extFlashInitParamOctal";
    public static final String OPTION_EXTFLASH_INIT_PARAM_UFS = "com.velrator.hardwaredebug.exec.extFlashInitParamUFS";
    public static final String OPTION_EXTFLASH_INIT_PARAM_OTHER = "com.velrator.hardwaredebug.exec.extFlashInitParamOther";

    /**
     * The lane, port and rate keys hold comma-separated lists that the getSupportExternalTrace*
     * methods split into arrays.
     */
    public static final String OPTION_EXTERNAL_TRACE_SUPPORT = "com.velrator.hardwaredebug.exec.supportExternalTrace";
    public static final String OPTION_EXTERNAL_TRACE_LANE_SUPPORT = "com.velrator.hardwaredebug.exec.traceLane";
    public static final String OPTION_EXTERNAL_TRACE_PORT_SUPPORT = "com.velrator.hardwaredebug.exec.tracePort";
    public static final String OPTION_EXTERNAL_TRACE_RATE_SUPPORT = "com.velrator.hardwaredebug.exec.traceRate";
    public static final String OPTION_ERAM_TRACE_SUPPORT = "com.velrator.hardwaredebug.exec.supportEramTrace";
    public static final String OPTION_ERAM_TRACE_ADDRESS = "com.velrator.hardwaredebug.exec.eramTraceAddress";
    public static final String OPTION_MAPMODE_SUPPORT = "com.velrator.hardwaredebug.exec.supportMapMode";
    public static final String OPTION_CORETYPE = "com.velrator.hardwaredebug.exec.coreType";
    //@formatter:on
    private static final String assertNullDevice = "Null Device";
    /**
     * Digit widths used as getAttribute defaults; in the ID getters DIGIT_64 also selects the
     * longer all-F default value.
     */
    public static final int DIGIT_8 = 8;
    public static final int DIGIT_32 = 32;
    public static final int DIGIT_64 = 64;
    /**
     * Radix passed to Long.parseLong when the option-byte getters parse init and mask values.
     */
    private static final int HEX = 16;
    /**
     * Fallback type number that getExtFlashTypeNumber returns when the attribute read fails.
     */
    private static final int EXT_FLASH_TYPE_NUM = 0;
    /**
     * Length of the array getExtFlashInitData returns when it cannot split a value; the built-in
     * default list in that method also holds eleven entries.
     */
    public static final int EXT_FLASH_PARAM_NUM = 11;
    /**
     * Indexes accepted by getExtFlashInitData; any other value selects the same key as
     * TYPE_INDEX_OTHER.
     */
    public static final int TYPE_INDEX_QSPI = 0;
    public static final int TYPE_INDEX_HYPER = 1;
    public static final int TYPE_INDEX_EMMC = 2;
    public static final int TYPE_INDEX_OCTAL = 3;
    public static final int TYPE_INDEX_UFS = 4;
    public static final int TYPE_INDEX_OTHER = 5;

    /**
     * Matches the whole string as a decimal from 1 to 65535 with no sign or leading zero, one
     * branch per range: 1-9, 10-9999, 10000-59999, then 60000-64999, 65000-65499, 65500-65529 and
     * 65530-65535. For example 65535 matches the last branch, while 65536, 0 and 0080 match none.
     */
    private static final Pattern DECIMAL_REGEX_65535 = Pattern
            .compile("[1-9]|[1-9][0-9]{1,3}|[1-5][0-9]{4}|6[0-4][0-9]{3}|65[0-4][0-9]{2}|655[0-2][0-9]|6553[0-5]");
    /**
     * Needs a lowercase 0x prefix followed by zero or more hex characters over the whole string,
     * so 0X12 and 12 fail and 0x on its own passes.
     */
    private static final Pattern HEX_ADDRESS_REGEX = Pattern.compile("0x([0-9|a-fA-F]*)");
    /**
     * Ten characters allow the 0x prefix plus eight hex digits.
     */
    private static final int ADDRESS_MAX_LENGTH = 10;

    /**
     * Passes defaultValue to getAttribute as the fallback, but any exception, including one from a
     * null device with assertions off, yields false without logging, whatever defaultValue was.
     */
    public static boolean isSupported(IVelratorTargetDevice dev, String key, boolean defaultValue) {
        assert dev != null : assertNullDevice;
        try {
            return dev.getAttribute(key, defaultValue);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Starts from DIGIT_32 so a failed read still returns 32 after logging; getOcdIDDigits below
     * follows the same steps with its own key.
     */
    public static int getSecurityIDDigits(IVelratorTargetDevice dev) {
        assert dev != null : assertNullDevice;
        int IDDigits = DIGIT_32;
        try {
            IDDigits = dev.getAttribute(OPTION_SECURITY_ID_DIGITS, DIGIT_32);
        } catch (Exception e) {
            Activator.logException("Unable to load Security ID Digits Parameter", e);
        }
        return IDDigits;
    }

    public static int getOcdIDDigits(IVelratorTargetDevice dev) {
        assert dev != null : assertNullDevice;
        int digits = DIGIT_32;
        try {
            digits = dev.getAttribute(OPTION_OCD_ID_DIGITS, DIGIT_32);
        } catch (Exception e) {
            Activator.logException("Unable to load OCD ID Digits Parameter", e);
        }
        return digits;
    }

    /**
     * Builds numIDs IDCode entries, each with index i, false, its name, an all-F default value and
     * the digit width. A count of 0 returns an empty array, and a negative count throws while
     * allocating, so null comes back after logging.
     */
    public static IDCode[] getCustomerIDs(IVelratorTargetDevice dev) {
        assert dev != null : assertNullDevice;
        int numIDs = 0;
        IDCode[] arr = null;
        try {
            int digits = dev.getAttribute(OPTION_CUSTOMER_ID_DIGITS, DIGIT_32);
            numIDs = dev.getAttribute(OPTION_CUSTOMER_ID_NUMBER, 0);
            String names = dev.getAttribute(OPTION_CUSTOMER_ID_NAME, "");
            // These numIDs nulls become the names when the name list is missing or empty.
            // Otherwise the split replaces them, and it needs at least numIDs fields or indexing
            // throws.
            String[] name = new String[numIDs];
            if (names != null && !names.isEmpty()) {
                // Split without a limit drops trailing empty fields: with count 3 and names
                // "A,B,," the array has two entries, index 2 throws, the catch logs it, and arr is
                // returned with only its first two slots filled.
                name = names.split(",");
            }

            String defaultID = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";
            // Any width other than DIGIT_64, DIGIT_8 included, keeps the shorter default.
            if (digits == DIGIT_64) {
                defaultID = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";
            }
            arr = new IDCode[numIDs];
            for (int i = 0; i < numIDs; i++) {
                arr[i] = new IDCode(i, false, name[i], defaultID, digits);
            }
            return arr;
        } catch (Exception e) {
            Activator.logException("Unable to load Customer ID", e);
        }
        return arr;
    }

    /**
     * Same steps and edge cases as getCustomerIDs, with the dataflash keys; null is returned only
     * when an exception occurs before arr is allocated.
     */
    public static IDCode[] getDataflashIDs(IVelratorTargetDevice dev) {
        assert dev != null : assertNullDevice;
        int numIDs = 0;
        IDCode[] arr = null;
        try {
            int digits = dev.getAttribute(OPTION_DATAFLASH_ID_DIGITS, DIGIT_32);
            numIDs = dev.getAttribute(OPTION_DATAFLASH_ID_NUMBER, 0);
            String names = dev.getAttribute(OPTION_DATAFLASH_ID_NAME, "");
            String[] name = new String[numIDs];
            if (names != null && !names.isEmpty()) {
                name = names.split(",");
            }

            String defaultID = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";
            if (digits == DIGIT_64) {
                defaultID = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";
            }
            arr = new IDCode[numIDs];
            for (int i = 0; i < numIDs; i++) {
                arr[i] = new IDCode(i, false, name[i], defaultID, digits);
            }
            return arr;
        } catch (Exception e) {
            Activator.logException("Unable to load Dataflash ID", e);
        }
        return arr;
    }

    /**
     * Same steps and edge cases as getCustomerIDs, reading the product-specific keys.
     */
    public static IDCode[] getProductSpecificIDs(IVelratorTargetDevice dev) {
        assert dev != null : assertNullDevice;
        int numIDs = 0;
        IDCode[] arr = null;
        try {
            int digits = dev.getAttribute(OPTION_PRODUCTSPECIFIC_ID_DIGITS, DIGIT_32);
            numIDs = dev.getAttribute(OPTION_PRODUCTSPECIFIC_ID_NUMBER, 0);
            String names = dev.getAttribute(OPTION_PRODUCTSPECIFIC_ID_NAME, "");
            String[] name = new String[numIDs];
            if (names != null && !names.isEmpty()) {
                name = names.split(",");
            }

            String defaultID = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";
            if (digits == DIGIT_64) {
                defaultID = "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";
            }
            arr = new IDCode[numIDs];
            for (int i = 0; i < numIDs; i++) {
                arr[i] = new IDCode(i, false, name[i], defaultID, digits);
            }
            return arr;
        } catch (Exception e) {
            Activator.logException("Unable to load Product Specific ID", e);
        }
        return arr;
    }

    /**
     * Differs from the ID getters in three ways: the width defaults to DIGIT_8, every entry gets
     * true as its second IDCode argument, and the default value is an empty string whatever the
     * width.
     */
    public static IDCode[] getSVRParameters(IVelratorTargetDevice dev) {
        assert dev != null : assertNullDevice;
        int numIDs = 0;
        IDCode[] arr = null;
        try {
            int digits = dev.getAttribute(OPTION_SVR_PARAMETER_DIGITS, DIGIT_8);
            numIDs = dev.getAttribute(OPTION_SVR_PARAMETER_NUMBER, 0);
            String names = dev.getAttribute(OPTION_SVR_PARAMETER_NAME, "");
            String[] name = new String[numIDs];
            if (names != null && !names.isEmpty()) {
                name = names.split(",");
            }

            String defaultID = "";
            arr = new IDCode[numIDs];
            for (int i = 0; i < numIDs; i++) {
                arr[i] = new IDCode(i, true, name[i], defaultID, digits);
            }
            return arr;
        } catch (Exception e) {
            Activator.logException("Unable to load SVR Parameter", e);
        }
        return arr;
    }

    /**
     * Returns the start address string as the attribute gives it, without parsing; the same
     * literal serves as getAttribute's fallback and as the result when the read throws.
     */
    public static String getWorkRamStartAddress(IVelratorTargetDevice dev) {
        assert dev != null : assertNullDevice;
        String workRamStartDefault = "0xfedfda00";
        try {
            workRamStartDefault = dev.getAttribute(OPTION_WORK_RAM_START_ADDRESS, "0xfedfda00");
        } catch (Exception e) {
            Activator.logException("Unable to load Work RAM Start Address", e);
        }
        return workRamStartDefault;
    }

    /**
     * isE1 true delegates to the one-argument form. Otherwise the same key is read with a
     * different literal fallback, so the two forms differ only in their fallback value.
     */
    public static String getWorkRamStartAddress(IVelratorTargetDevice dev, boolean isE1) {
        assert dev != null : assertNullDevice;
        if (isE1) {
            return getWorkRamStartAddress(dev);
        }
        String workRamStartDefault = "0xfedff000";
        try {
            workRamStartDefault = dev.getAttribute(OPTION_WORK_RAM_START_ADDRESS, "0xfedff000");
        } catch (Exception e) {
            Activator.logException("Unable to load Work RAM Start Address", e);
        }
        return workRamStartDefault;
    }

    /**
     * Size string with its own hex literal fallback, returned without parsing.
     */
    public static String getWorkRamSize(IVelratorTargetDevice dev) {
        assert dev != null : assertNullDevice;
        String workRamSizeDefault = "0x2600";
        try {
            workRamSizeDefault = dev.getAttribute(OPTION_WORK_RAM_SIZE, "0x2600");
        } catch (Exception e) {
            Activator.logException("Unable to load Work RAM Size", e);
        }
        return workRamSizeDefault;
    }

    /**
     * Reads the count, width, names, initial values and masks, then builds one IDCode per index.
     * Each list must supply at least numValues fields, and each named field needs a parsable hex
     * init and mask; otherwise the exception is logged and arr is returned partly filled or null.
     */
    public static IDCode[] getSwopbtRvs(IVelratorTargetDevice dev) {
        assert dev != null : assertNullDevice;
        int numValues = 0;
        IDCode[] arr = null;
        try {
            int digits = dev.getAttribute(OPTION_SWOPBT_RV_DIGITS, DIGIT_8);
            numValues = dev.getAttribute(OPTION_SWOPBT_RV_NUMBER, 0);
            String names = dev.getAttribute(OPTION_SWOPBT_RV_NAME, "");
            String inits = dev.getAttribute(OPTION_SWOPBT_RV_INIT, "");
            String enables = dev.getAttribute(OPTION_SWOPBT_RV_MASK, "");

            String[] name = new String[numValues];
            String[] init = new String[numValues];
            String[] enable = new String[numValues];
            if (names != null && !names.isEmpty()) {
                // Limit -1 keeps empty fields, trailing ones included, in place: "A,,B," gives
                // four names, so a blank slot still lines up with its init and mask by index.
                name = names.split(",", -1);
            }
            if (inits != null && !inits.isEmpty()) {
                init = inits.split(",", -1);
            }
            if (enables != null && !enables.isEmpty()) {
                enable = enables.split(",", -1);
            }

            arr = new IDCode[numValues];
            for (int i = 0; i < numValues; i++) {
                // An empty name gives an entry with false and the raw init string, unparsed, so
                // its init and mask need not be valid hex.
                if (name[i].isEmpty()) {
                    // diable Software Option Byte Reset Vector field
                    arr[i] = new IDCode(i, false, name[i], init[i], digits);
                } else {
                    // apply mask operation to the Software Option Byte Reset Vector initial value
                    long initValue = Long.parseLong(init[i], HEX);
                    long enableValue = Long.parseLong(enable[i], HEX);
                    // Both values are parsed as hex and ANDed, then printed as at least eight
                    // lowercase hex digits: init ff with mask 0f gives 0000000f, and wider values
                    // print in full.
                    init[i] = String.format("%08x", initValue & enableValue);
                    arr[i] = new IDCode(i, true, name[i], init[i], digits);
                }
            }
            return arr;
        } catch (Exception e) {
            Activator.logException("Unable to load Software Option Byte Reser Vector", e);
        }
        return arr;
    }

    /**
     * Same splitting, blank-name handling and masking as getSwopbtRvs, applied to the software
     * option byte keys.
     */
    public static IDCode[] getSwopbts(IVelratorTargetDevice dev) {
        assert dev != null : assertNullDevice;
        int numValues = 0;
        IDCode[] arr = null;
        try {
            int digits = dev.getAttribute(OPTION_SWOPBT_DIGITS, DIGIT_8);
            numValues = dev.getAttribute(OPTION_SWOPBT_NUMBER, 0);
            String names = dev.getAttribute(OPTION_SWOPBT_NAME, "");
            String inits = dev.getAttribute(OPTION_SWOPBT_INIT, "");
            String enables = dev.getAttribute(OPTION_SWOPBT_MASK, "");

            String[] name = new String[numValues];
            String[] init = new String[numValues];
            String[] enable = new String[numValues];
            if (names != null && !names.isEmpty()) {
                name = names.split(",", -1);
            }
            if (inits != null && !inits.isEmpty()) {
                init = inits.split(",", -1);
            }
            if (enables != null && !enables.isEmpty()) {
                enable = enables.split(",", -1);
            }

            arr = new IDCode[numValues];
            for (int i = 0; i < numValues; i++) {
                if (name[i].isEmpty()) {
                    // diable Software Option Byte field
                    arr[i] = new IDCode(i, false, name[i], init[i], digits);
                } else {
                    // apply mask operation to the Software Option Byte initial value
                    long initValue = Long.parseLong(init[i], HEX);
                    long enableValue = Long.parseLong(enable[i], HEX);
                    init[i] = String.format("%08x", initValue & enableValue);
                    arr[i] = new IDCode(i, true, name[i], init[i], digits);
                }
            }
            return arr;
        } catch (Exception e) {
            Activator.logException("Unable to load Software Option Byte", e);
        }
        return arr;
    }

    /**
     * Same splitting, blank-name handling and masking as getSwopbtRvs, applied to the ICUM option
     * byte keys.
     */
    public static IDCode[] getSwopbtIcums(IVelratorTargetDevice dev) {
        assert dev != null : assertNullDevice;
        int numValues = 0;
        IDCode[] arr = null;
        try {
            int digits = dev.getAttribute(OPTION_SWOPBT_ICUM_DIGITS, DIGIT_8);
            numValues = dev.getAttribute(OPTION_SWOPBT_ICUM_NUMBER, 0);
            String names = dev.getAttribute(OPTION_SWOPBT_ICUM_NAME, "");
            String inits = dev.getAttribute(OPTION_SWOPBT_ICUM_INIT, "");
            String enables = dev.getAttribute(OPTION_SWOPBT_ICUM_MASK, "");

            String[] name = new String[numValues];
            String[] init = new String[numValues];
            String[] enable = new String[numValues];
            if (names != null && !names.isEmpty()) {
                name = names.split(",", -1);
            }
            if (inits != null && !inits.isEmpty()) {
                init = inits.split(",", -1);
            }
            if (enables != null && !enables.isEmpty()) {
                enable = enables.split(",", -1);
            }

            arr = new IDCode[numValues];
            for (int i = 0; i < numValues; i++) {
                if (name[i].isEmpty()) {
                    // diable Software Option Byte ICUM field
                    arr[i] = new IDCode(i, false, name[i], init[i], digits);
                } else {
                    // apply mask operation to the Software Option Byte ICUM initial value
                    long initValue = Long.parseLong(init[i], HEX);
                    long enableValue = Long.parseLong(enable[i], HEX);
                    init[i] = String.format("%08x", initValue & enableValue);
                    arr[i] = new IDCode(i, true, name[i], init[i], digits);
                }
            }
            return arr;
        } catch (Exception e) {
            Activator.logException("Unable to load Software Option Byte ICUM", e);
        }
        return arr;
    }

    /**
     * Returns the raw comma-separated mask string that getSwopbtRvs splits and applies; empty
     * string if the read fails.
     */
    public static String getSwopbtRvMasks(IVelratorTargetDevice dev) {
        assert dev != null : assertNullDevice;
        String masks = "";
        try {
            masks = dev.getAttribute(OPTION_SWOPBT_RV_MASK, "");
        } catch (Exception e) {
            Activator.logException("Unable to load Software Option Byte Reser Vector masks", e);
        }
        return masks;
    }

    /**
     * Raw mask string for the getSwopbts family, unsplit; empty on failure.
     */
    public static String getSwopbtMasks(IVelratorTargetDevice dev) {
        assert dev != null : assertNullDevice;
        String masks = "";
        try {
            masks = dev.getAttribute(OPTION_SWOPBT_MASK, "");
        } catch (Exception e) {
            Activator.logException("Unable to load Software Option Byte masks", e);
        }
        return masks;
    }

    /**
     * Raw mask string for the getSwopbtIcums family, unsplit; empty on failure.
     */
    public static String getSwopbtIcumMasks(IVelratorTargetDevice dev) {
        assert dev != null : assertNullDevice;
        String masks = "";
        try {
            masks = dev.getAttribute(OPTION_SWOPBT_ICUM_MASK, "");
        } catch (Exception e) {
            Activator.logException("Unable to load Software Option Byte ICUM masks", e);
        }
        return masks;
    }

    /**
     * Integer type number with EXT_FLASH_TYPE_NUM as both the getAttribute fallback and the result
     * on a failed read.
     */
    public static int getExtFlashTypeNumber(IVelratorTargetDevice dev) {
        assert dev != null : assertNullDevice;
        int typeNumber = EXT_FLASH_TYPE_NUM;
        try {
            typeNumber = dev.getAttribute(OPTION_EXTFLASH_TYPE_NUMBER, EXT_FLASH_TYPE_NUM);
        } catch (Exception e) {
            Activator.logException("Unable to load extflash type number.", e);
        }
        return typeNumber;
    }

    /**
     * Chooses the init-parameter key from typeIndex, passes the built-in eleven-value list as
     * getAttribute's fallback, and splits the result, keeping empty fields. The returned length
     * follows the stored list, not EXT_FLASH_PARAM_NUM. The preset array of eleven nulls survives
     * only if the read throws or returns a null or empty string.
     */
    public static String[] getExtFlashInitData(IVelratorTargetDevice dev, int typeIndex) {
        assert dev != null : assertNullDevice;
        String[] initData = new String[EXT_FLASH_PARAM_NUM];
        try {
            String initDatas = "0xFEDFFF00,0x01206400,0x01206420,0x01206430,0x01206440,0x50000000,0x00800000,0xFC000000,0xFC400000,0x00400000,65535";
            String attribute;
            switch (typeIndex) {
            case TYPE_INDEX_QSPI:
                attribute = OPTION_EXTFLASH_INIT_PARAM_QSPI;
                break;
            case TYPE_INDEX_HYPER:
                attribute = OPTION_EXTFLASH_INIT_PARAM_HYPER;
                break;
            case TYPE_INDEX_EMMC:
                attribute = OPTION_EXTFLASH_INIT_PARAM_EMMC;
                break;
            case TYPE_INDEX_OCTAL:
                attribute = OPTION_EXTFLASH_INIT_PARAM_OCTAL;
                break;
            case TYPE_INDEX_UFS:
                attribute = OPTION_EXTFLASH_INIT_PARAM_UFS;
                break;
            case TYPE_INDEX_OTHER:
            // Unknown indexes fall through to the OTHER key, so typeIndex 9 reads the same
            // attribute as TYPE_INDEX_OTHER.
            default:
                attribute = OPTION_EXTFLASH_INIT_PARAM_OTHER;
            }
            initDatas = dev.getAttribute(attribute, initDatas);
            if (initDatas != null && !initDatas.isEmpty()) {
                initData = initDatas.split(",", -1);
            }
        } catch (Exception e) {
            Activator.logException("Unable to load extflash init data.", e);
        }
        return initData;
    }

    /**
     * testString must not be null, since the matcher reads its length. Leading or trailing spaces
     * fail because matches() needs the whole string to fit.
     */
    public static boolean isDecimalFormat65535(String testString) {
        return DECIMAL_REGEX_65535.matcher(testString).matches();
    }

    /**
     * The length check runs first, so over-long input fails before the regex runs: 0xfedfda00 (10
     * characters) passes, while 0x100000000 (11) fails.
     */
    public static boolean isAddressWithPrefix(String testString) {
        return testString.length() <= ADDRESS_MAX_LENGTH && HEX_ADDRESS_REGEX.matcher(testString).matches();
    }

    /**
     * Unlike the asserting getters, a null device is checked explicitly and answers false; read
     * failures are logged and also give false.
     */
    public static boolean isSupportExternalTrace(IVelratorTargetDevice dev) {
        if (dev == null) {
            return false;
        }
        try {
            return dev.getAttribute(OPTION_EXTERNAL_TRACE_SUPPORT, false);
        } catch (Exception e) {
            Activator.logException("Unable to get support external trace", e);
        }
        return false;
    }

    /**
     * Case-sensitive substring test on the core type string: any value containing g4 is true,
     * while G4 in upper case or the empty default is false.
     */
    public static boolean isCoreTypeG4Core(IVelratorTargetDevice dev) {
        if (dev == null) {
            return false;
        }
        try {
            String coreType = "";
            coreType = dev.getAttribute(OPTION_CORETYPE, "");
            return coreType.contains("g4"); //$NON-NLS-1$
        } catch (Exception e) {
            Activator.logException("Unable to get core type information", e);
        }
        return false;
    }

    /**
     * Splits on a comma, escaped for the regex with the same effect as a plain one, without
     * trimming, so "1, 2" gives "1" and " 2". A null device or a blank list gives an empty array,
     * and trailing empty fields are dropped.
     */
    public static String[] getSupportExternalTraceLanes(IVelratorTargetDevice dev) {
        String[] ret = new String[0];
        if (dev == null) {
            return ret;
        }
        try {
            String args = dev.getAttribute(OPTION_EXTERNAL_TRACE_LANE_SUPPORT, "");
            if (!args.isBlank()) {
                ret = args.split("\\,");
            }
        } catch (Exception e) {
            Activator.logException("Unable to get support external trace lanes", e);
        }
        return ret;
    }

    /**
     * Same splitting and null handling as getSupportExternalTraceLanes, for the trace port list.
     */
    public static String[] getSupportExternalTracePorts(IVelratorTargetDevice dev) {
        String[] ret = new String[0];
        if (dev == null) {
            return ret;
        }
        try {
            String args = dev.getAttribute(OPTION_EXTERNAL_TRACE_PORT_SUPPORT, "");
            if (!args.isBlank()) {
                ret = args.split("\\,");
            }
        } catch (Exception e) {
            Activator.logException("Unable to get support external trace ports", e);
        }
        return ret;
    }

    /**
     * Same splitting and null handling as getSupportExternalTraceLanes, for the trace rate list.
     */
    public static String[] getSupportExternalTraceRates(IVelratorTargetDevice dev) {
        String[] ret = new String[0];
        if (dev == null) {
            return ret;
        }
        try {
            String args = dev.getAttribute(OPTION_EXTERNAL_TRACE_RATE_SUPPORT, "");
            if (!args.isBlank()) {
                ret = args.split("\\,");
            }
        } catch (Exception e) {
            Activator.logException("Unable to get support external trace rates", e);
        }
        return ret;
    }

    /**
     * Same shape as isSupportExternalTrace, reading the ERAM trace key: a null device or a failed
     * read gives false.
     */
    public static boolean isSupportEramTrace(IVelratorTargetDevice dev) {
        if (dev == null) {
            return false;
        }
        try {
            return dev.getAttribute(OPTION_ERAM_TRACE_SUPPORT, false);
        } catch (Exception e) {
            Activator.logException("Unable to get support external trace", e);
        }
        return false;
    }

    /**
     * Returns the address string unparsed; a null device or a failed read gives an empty string.
     */
    public static String getSupportEramTraceAddress(IVelratorTargetDevice dev) {
        String ret = "";
        if (dev == null) {
            return ret;
        }
        try {
            ret = dev.getAttribute(OPTION_ERAM_TRACE_ADDRESS, "");
        } catch (Exception e) {
            Activator.logException("Unable to get support eram trace address", e);
        }
        return ret;
    }

    /**
     * A null device and a failed read both give false, the second after logging.
     */
    public static boolean isSupportedMapMode(IVelratorTargetDevice dev) {
        if (dev == null) {
            return false;
        }
        boolean isSupported = false;
        try {
            isSupported = dev.getAttribute(OPTION_MAPMODE_SUPPORT, false);
        } catch (Exception e) {
            Activator.logException("Unable to load map mode settings", e);
        }
        return isSupported;
    }
}

package com.velrator.hardwaredebug.utils;

import java.math.BigDecimal;

import org.eclipse.core.runtime.IPath;

public class DebugOptionUtils
{
    public static String buildArg (String name, String value)
    {
        return " " + name + " \"" + value + "\"";
    }

    public static String buildArg (String name, boolean value)
    {
        String flag = "0";
        if (value)
            flag = "1";
        // Booleans are emitted unquoted as 1 or 0, unlike the string form, e.g. " name 1".
        return buildArg(name) + " " + flag;
    }

    public static String buildArg (String name, int value)
    {
        return buildArg(name, Integer.toString(value));
    }

    public static String buildArg (String name, long value)
    {
    	return buildArg(name, Long.toString(value));
    }
    
    public static String buildArg (String name, IPath value)
    {
    	// The OS path is quoted once, by buildArg(String, String).
    	return buildArg(name, value.toOSString());
    }
    
    public static String buildArg (String name, double value)
    {
        // The double is cast to int, so the fraction is dropped toward zero, e.g. 2.9 gives "2"
        // and -2.9 gives "-2".
        return buildArg(name, (int)value);
    }

    public static String buildArg (String name)
    {
        return " " + name;
    }

    /**
     * Divides a whole value by a scale factor without losing the fraction, e.g. 12500000 Hz by
     * 1000000 gives "12.5" MHz, 12000000 Hz gives "12" and 32768 Hz by 1000 gives "32.768" kHz.
     */
    public static String scaleDown (long value, int scaleFactor)
    {
        return BigDecimal.valueOf(value).divide(BigDecimal.valueOf(scaleFactor)).stripTrailingZeros().toPlainString();
    }

    public static String createDebugAddressToken(String expression)
    {
    	return "${dbg_addr:" + expression + "}";
    }
    
    /**
     * Accepts a format string, and a set vararg values and passed them into the format 
     * string. 
     * @param name
     * @param format
     * @param args
     * @return A builds console command with variables in place.
     */
    public static String buildArg (String name, String format, Object ... args)
    {
        return " " + name + " " + String.format(format, args);
    }

    /**
     * Clamps a parsed integer into min..max, e.g. "500" with max 255 gives "255"; non-numeric or
     * null input returns defaultValue unchanged and unclamped.
     */
    public static String validateInteger(int min, int max, String original, String defaultValue)
    {
        int validatedInt = 0;
        
        try
        {
            validatedInt = Integer.parseInt(original);
            if (validatedInt > max)
                validatedInt = max;
            else if (validatedInt < min)
                validatedInt = min;

            return Integer.toString(validatedInt);
        }
        catch (NumberFormatException e)
        {
            return defaultValue;
        }
    }
}

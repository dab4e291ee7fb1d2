package com.velrator.hardwaredebug;

/**
 * This class contains GreenDSP specific attribute name constants.
 */
public class GreenDSPDebugConstants {

	//--- Attribute names (suffixes) ---------------------

	/**
	 * Appendix for Section Name Code.
	 */
	public static final String SUFFIX_ATTR_SECTION_NAME_CODE = ".section_name_code"; //$NON-NLS-1$

	/**
	 * Appendix for Section Name Data.
	 */
	public static final String SUFFIX_ATTR_SECTION_NAME_DATA = ".section_name_data"; //$NON-NLS-1$
}

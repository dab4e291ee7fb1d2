package com.velrator.hardwaredebug;

/**
 * TYPE_ values are emulator type strings; DEBUGGER_TYPE_ values are debugger type identifiers.
 */
public interface IEmulatorInfo {

	public static final String TYPE_E1 = "E1"; //$NON-NLS-1$
	public static final String TYPE_E20 = "E20"; //$NON-NLS-1$
	public static final String TYPE_SERIAL = "COM"; //$NON-NLS-1$
	public static final String TYPE_JLINK = "SEGGERJLINK"; //$NON-NLS-1$
	public static final String TYPE_E2 = "E2"; //$NON-NLS-1$
	public static final String TYPE_E2LITE = "E2LITE"; //$NON-NLS-1$
	public static final String TYPE_IE850A = "IE850A";

	public static final String DEBUGGER_TYPE_E1 = "velrator.e1"; //$NON-NLS-1$
	public static final String DEBUGGER_TYPE_E2 = "velrator.e2"; //$NON-NLS-1$
	public static final String DEBUGGER_TYPE_E2LITE = "velrator.e2lite"; //$NON-NLS-1$
	public static final String DEBUGGER_TYPE_E20 = "velrator.e20"; //$NON-NLS-1$
	public static final String DEBUGGER_TYPE_EZ = "velrator.ez"; //$NON-NLS-1$
	public static final String DEBUGGER_TYPE_IECUBE = "velrator.iecube"; //$NON-NLS-1$
	public static final String DEBUGGER_TYPE_COM = "velrator.serial"; //$NON-NLS-1$
	public static final String DEBUGGER_TYPE_JLINK = "segger.jlink"; //$NON-NLS-1$
	public static final String DEBUGGER_TYPE_SIMULATOR = "velrator.simulator"; //$NON-NLS-1$

	/**
	 * Returns the emulator type.
	 * 
	 * @return the emulator type.
	 */
	public String getType();

	/**
	 * Returns the emulator display name.
	 * 
	 * @return the emulator display name.
	 */
	public String getDisplayName();

	/**
	 * Returns the emulator ID.
	 * 
	 * @return the emulator ID.
	 */
	public String getId();
}

/*
 * Holds the translatable strings used by the simulator UI, including every label, header, type
 * name and error text of the memory map dialog, as public static fields. The static block has NLS
 * load the properties bundle named by BUNDLE_NAME and assign each entry to the field of the same
 * name, so a field must be spelled exactly like its key. Callers read the fields directly, as in
 * RxSimulatorMessages.RxSimulatorMemoryMapDialog_Button_New.
 */
package com.velrator.hardwaredebug.rx.simulator;

import org.eclipse.osgi.util.NLS;

public class RxSimulatorMessages extends NLS {
	/**
	 * Base name of the properties bundle; NLS resolves it from the class path, so it must match
	 * the bundle's package and file name.
	 */
	private static final String BUNDLE_NAME = "com.velrator.hardwaredebug.rx.simulator.RxSimulatorMessages"; //$NON-NLS-1$
    public static String ParentItemClock_CpuClkFreq;
    public static String ParentItemClock_PeripheralClkRatio;
    public static String ParentItemCpuMode_CacheDecode;

    public static String ParentItemIO_IoModule;
    public static String IoModuleDialog_Message;
    public static String IoModuleDialog_SelectAll;
    public static String IoModuleDialog_DeselectAll;
    public static String IoModuleDialog_ShowSelectedOnly;
    
    public static String RxSimulatorMemoryMapDialog_Button_New;
    public static String RxSimulatorMemoryMapDialog_Button_Remove;
    public static String RxSimulatorMemoryMapDialog_Button_RestoreDefaults;
    public static String RxSimulatorMemoryMapDialog_Dialog_Message;
    public static String RxSimulatorMemoryMapDialog_Dialog_Title;
    public static String RxSimulatorMemoryMapDialog_Error_AddressFormat;
    public static String RxSimulatorMemoryMapDialog_Error_InvalidAddresses;
    public static String RxSimulatorMemoryMapDialog_Error_Overlap;
    /**
     * Suffixes that the memory map dialog's size column appends directly after a number, so 4096
     * bytes shows as 4 followed by the KBytes text.
     */
    public static String RxSimulatorMemoryMapDialog_Size_Bytes;
    public static String RxSimulatorMemoryMapDialog_Size_KBytes;
    public static String RxSimulatorMemoryMapDialog_Table_AccessSizeHeader;
    public static String RxSimulatorMemoryMapDialog_Table_EndHeader;
    public static String RxSimulatorMemoryMapDialog_Table_SizeHeader;
    public static String RxSimulatorMemoryMapDialog_Table_StartHeader;
    public static String RxSimulatorMemoryMapDialog_Table_TypeHeader;
    /**
     * The EmulationROM and EmulationRAM labels also fill the dialog's type combo, in ROM then RAM
     * order, and that index order is stored as the area type.
     */
    public static String RxSimulatorMemoryMapDialog_Type_EmulationRAM;
    public static String RxSimulatorMemoryMapDialog_Type_EmulationROM;
    public static String RxSimulatorMemoryMapDialog_Type_InternalRAM;
    public static String RxSimulatorMemoryMapDialog_Type_InternalROM;
    public static String RxSimulatorMemoryMapDialog_Type_IO;
    public static String RxSimulatorMemoryMapDialog_Type_Other;
    
    public static String RxSimulatorParentItemExecutionMode_Header; 
    public static String RxSimulatorParentItemExecutionMode_Stop_FpExcept_Header;
    public static String RxSimulatorParentItemExecutionMode_Stop_Interrupt_Header;
    public static String RxSimulatorParentItemExecutionMode_StopInt_Header;
    
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, RxSimulatorMessages.class);
	}

	/**
	 * The class only carries static fields, so it is never instantiated.
	 */
	private RxSimulatorMessages() {
	}
}

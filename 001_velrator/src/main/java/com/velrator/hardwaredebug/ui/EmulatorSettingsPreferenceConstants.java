package com.velrator.hardwaredebug.ui;

public class EmulatorSettingsPreferenceConstants {
	
	/*
	 * Supply voltage values
	 */
	public static final int SUPPLY_VOLT_3V = 3;
	/**
	 * Value stored under P_E1_SUPPLY_VOLTAGE for a 5 V supply.
	 */
	public static final int SUPPLY_VOLT_5V = 5;
	
	/*
	 * Names of the preferences in the plug-in preference store (MUST BE UNIQUE)
	 */
	
	// The boolean to provide power from the emulator to the target board (or not)
	public static final String P_E1_POWER_FROM_EMULATOR = "com.velrator.hardwaredebuge1.powerFromEmulator";
		
	// The integer that holds the user selected supply voltage. Use the SUPPLY_VOLT_* constants as the values.
	public static final String P_E1_SUPPLY_VOLTAGE = "com.velrator.hardwaredebuge1.supplyVoltage"; 

}

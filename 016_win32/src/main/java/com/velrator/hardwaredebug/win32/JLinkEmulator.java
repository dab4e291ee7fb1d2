/*
 * Holds one J-Link probe found on USB, with the serial chosen by EmulatorList as its id and the
 * fixed type "SEGGERJLINK".
 */
package com.velrator.hardwaredebug.win32;

import com.velrator.hardwaredebug.IEmulatorInfo;

public class JLinkEmulator implements IEmulatorInfo {
		
	private String displayName;
	private String id;
	
	public JLinkEmulator(String id, String displayName) {		
		this.displayName = displayName;
		this.id = id;
	}

	@Override
	public String getType() {		
		return "SEGGERJLINK";
	}

	public String getDisplayName() {		
		return displayName;
	}

	public String getId() {
		return id;
	}
}

/*
 * Holds one E1 or E20 emulator found by its USB serial and builds it from a device string through
 * parseSerial, which returns null for anything that is not an e1 or e20 entry. Type, id and
 * display name are set once in the constructor and are only read afterwards.
 */
package com.velrator.hardwaredebug.win32;

import com.velrator.hardwaredebug.IEmulatorInfo;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class E1E20Emulator implements IEmulatorInfo {

	private String type;
	private String displayName;
	private String id;
	
	protected E1E20Emulator(String type, String serial, String displayName) {
		this.type = type;
		this.displayName = displayName;
		this.id = serial;
	}

	@Override
	public String getType() {
		return type;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getId() {
		return id;
	}
	
	public static E1E20Emulator parseSerial(String serialNumber, String displayName) {
		// Format of the device string is:
		// "e1:_[0-9a-zA-Z]*" or "e20:_[0-9a-zA-Z]*"
		String emulName = ""; //"E1"/"E20"
		String emulSerial = ""; //serial already with prefix (e1/e20) 
		// Group 1 is the whole prefixed serial up to the next '#' or the end, and group 2 is the
		// prefix; e.g. "e20:_AB12" gives id "e20:_AB12" and type "E20".
		Pattern patt = Pattern.compile("((e1|e20):_([^#]*))");
		Matcher mat = patt.matcher(serialNumber);			
		if(mat.find()) {
			emulName = mat.group(2).toUpperCase(Locale.ENGLISH);
			emulSerial = mat.group(1);
		}
		// When nothing matched, emulName stays empty, so this check also turns a missing match
		// into the null return.
		if ("E1".equals(emulName) || "E20".equals(emulName))
		{
			return new E1E20Emulator(emulName, emulSerial, displayName);
		}

		return null;
	}

}

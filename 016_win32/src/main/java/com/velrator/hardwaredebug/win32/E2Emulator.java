/*
 * Holds one E2 or E2 Lite emulator and builds it from a device string through parseSerial, which
 * maps the e2l prefix to type "E2LITE" and e2 to "E2", and returns null for anything else. Fields
 * are set only in the constructor.
 */
package com.velrator.hardwaredebug.win32;

import com.velrator.hardwaredebug.IEmulatorInfo;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class E2Emulator implements IEmulatorInfo {

	private String type;
	private String displayName;
	private String id;
	
	protected E2Emulator(String type, String serial, String displayName) {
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
	
	public static E2Emulator parseSerial(String serialNumber, String displayName) {
		// Format of the device string is:
		// "e2:_[0-9a-zA-Z]*" or "e2l:_[0-9a-zA-Z]*", the '_' being optional
		String emulName = ""; //"E2"/"E2L"
		String emulSerial = ""; //serial already with prefix (e2 / e2l) 
		// For "e2l:_X" the e2 branch fails at 'l' and the regex falls back to e2l, so the type is
		// E2L; the id keeps the prefix, and because '_' is optional "e2:123" gives id "e2:123" and
		// type "E2".
		Pattern patt = Pattern.compile("((e2|e2l):_?([^#]*))");
		Matcher mat = patt.matcher(serialNumber);			
		if(mat.find()) {
			emulName = mat.group(2).toUpperCase(Locale.ENGLISH);
			emulSerial = mat.group(1);
		}
		if ("E2L".equals(emulName))
		{
			return new E2Emulator("E2LITE", emulSerial, displayName);
		}
		else if ("E2".equals(emulName))
		{
			return new E2Emulator("E2", emulSerial, displayName);
		}
		
		return null;
	}
}

/*
 * Holds one COM port device and builds it from a port friendly name through parseDisplayName,
 * which returns null unless the name ends in "(COMn)".
 */
package com.velrator.hardwaredebug.win32;

import com.velrator.hardwaredebug.IEmulatorInfo;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SerialEmulator implements IEmulatorInfo {

	private String type;
	private String displayName;
	private String id;
	
	protected SerialEmulator(String type, String portName, String displayName) {
		this.type = type;
		this.displayName = displayName;
		this.id = portName;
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
	
	public static SerialEmulator parseDisplayName(String displayName) {
		// Format of the display name is:
		// "<any text>(COM[0-9]*)" at the end of the string
		String emulName = ""; //"COM"
		String emulPortName = ""; //"COMXXX"
		// \z anchors the match at the very end; e.g. "USB Serial Device (COM7)" gives id "COM7"
		// and type "COM", and "(COM)" with no digits also matches, giving id "COM".
		Pattern patt = Pattern.compile(".*\\(((COM)\\d*)\\)\\z");
		Matcher mat = patt.matcher(displayName);			
		if(mat.find()) {
			emulName = mat.group(2).toUpperCase(Locale.ENGLISH);
			emulPortName = mat.group(1);
		}
		
		if ("COM".equals(emulName))
		{
			return new SerialEmulator(emulName, emulPortName, displayName);
		}
		return null;
	}

}

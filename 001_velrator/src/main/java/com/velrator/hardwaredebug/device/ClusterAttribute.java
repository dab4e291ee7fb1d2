package com.velrator.hardwaredebug.device;

/**
 * One named string setting of a cluster, with an optional display name and an optional callback
 * run on every value change.
 */
public class ClusterAttribute {
	private final String name;
	private String value;
	private String displayName = null;
	private IClutterSettingsChanged changedNotify = null;

	
	public ClusterAttribute (String name, String value, IClutterSettingsChanged changedNotify) {
		this.name = name;
		this.value = value;
		this.changedNotify = changedNotify;
	}

	public ClusterAttribute (String name, String value) {
		this(name, value, null);
	}

	public void setChangedNotify(IClutterSettingsChanged changedNotify) {
		this.changedNotify = changedNotify;
	}
	
	/**
	 * @return the displayName
	 */
	public String getDisplayName() {
		// A null or empty display name falls back to the internal name.
		return displayName == null || displayName.length() == 0 ? name : displayName;
	}

	/**
	 * @param displayName the displayName to set
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @param value the value to set
	 */
	public void setValue(String value) {
		this.value = value;
		// The callback runs on every set, even when the value is unchanged.
		if (changedNotify != null) {
			changedNotify.changed();
		}
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Returns true if this is a true false value
	 */
	public boolean isTrueFalse() {
		return false;
	}
	
	/**
	 * True/false attributes accept any string. Others must decode with Long.decode, so decimal,
	 * 0x/# hex and leading-0 octal are accepted, and must lie in 0..0xFFFFFFFF, i.e. an unsigned
	 * 32-bit value; "0x100000000" is rejected. A null value throws NullPointerException, which is
	 * not caught.
	 */
	public boolean isValid(String value) {
		if (isTrueFalse()) {
			return true;
		}
		
		try {
    		Long l = Long.decode(value);
    		if (l < 0 || l > 0xFFFFFFFFL) {
    			
    			return false;
    		}
    	}
    	catch (NumberFormatException e) {
			return false;
    	}
		
		return true;
	}

}

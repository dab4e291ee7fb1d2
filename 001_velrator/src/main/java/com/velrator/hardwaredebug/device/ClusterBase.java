/*
 * Holds a named cluster setting whose on/off state lives in an embedded Enable attribute as the
 * string "true" or "false". It also keeps a separate debuggable flag and an optional display name,
 * and a change notifier can be attached to the enable attribute.
 */
package com.velrator.hardwaredebug.device;

public class ClusterBase {
	final private String name;
	private String displayName = null;
	/**
	 * Marked as true/false, so the attribute's isValid accepts any string instead of checking for
	 * a 32-bit unsigned number.
	 */
	final private ClusterAttribute enableAttribute = new ClusterAttributeEnable(Boolean.FALSE.toString()) {
		@Override
		public boolean isTrueFalse () { return true; }
	};
	
	private boolean debuggable = true;
			
	
	ClusterBase(String name, boolean value, IClutterSettingsChanged changedNotify) {
		this.name = name;
		// The value is set before the notifier is attached, so building a cluster never fires a
		// change.
		enableAttribute.setValue(value ? Boolean.TRUE.toString() : Boolean.FALSE.toString());
		enableAttribute.setChangedNotify(changedNotify);
	}
	
	ClusterBase(String name) {
		this(name, false, null);
	}
	
	ClusterBase(String name, boolean value) {
		this (name, value, null);
	}
	
	ClusterBase(String name, IClutterSettingsChanged changedNotify) {
		this (name, false, changedNotify);
	}

	/**
	 * A null Boolean throws NullPointerException when unboxed.
	 */
	ClusterBase(String name, Boolean value) {
		this (name, value.booleanValue(), null);
	}
	
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	public boolean isDebuggable() {
		return debuggable;
	}

	public void setDebuggable(boolean debuggable) {
		this.debuggable = debuggable;
	}

	/**
	 * @return the enable
	 */
	public boolean isEnabled() {
		// Only a case-insensitive "true" counts as enabled; null or any other text, such as "1",
		// reads as false.
		return Boolean.parseBoolean(enableAttribute.getValue());
	}

	public void setValue(String value) {
		// The string is stored as given, without validation, and the notifier fires if one is set.
		enableAttribute.setValue(value);
	}
	
	/**
	 * @param enable the enable to set
	 */
	public void setEnable(boolean enable) {
		enableAttribute.setValue(enable ? Boolean.TRUE.toString() : Boolean.FALSE.toString());
	}

	/**
	 * @return the enable
	 */
	public String getValue() {
		return enableAttribute.getValue();
	}

	
	/**
	 * @return the displayName
	 */
	public String getDisplayName() {
		// Falls back to the name when no display name, or an empty one, was set.
		return displayName == null || displayName.length() == 0 ? name : displayName;
	}

	/**
	 * @param displayName the displayName to set
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	
	
	
	public void setChangedNotify(IClutterSettingsChanged changedNotify) {
		enableAttribute.setChangedNotify(changedNotify);
	}
	
	public class ClusterAttributeEnable extends ClusterAttribute {
		private static final String ENABLE = "Enable"; //$NON-NLS-1$
		
		ClusterAttributeEnable(String value) { 
			super(ENABLE, value);
		}

	}
	
	
}

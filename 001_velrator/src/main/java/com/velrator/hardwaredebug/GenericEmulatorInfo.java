package com.velrator.hardwaredebug;

/**
 * An emulator known by its type and its ID (serial number or port); the ID is also its display
 * name.
 */
public class GenericEmulatorInfo implements IEmulatorInfo {

	private final String type;
	private final String id;

	public GenericEmulatorInfo(String type, String id) {
		this.type = type;
		this.id = id;
	}

	@Override
	public String getType() {
		return type;
	}

	@Override
	public String getDisplayName() {
		// The display name is the ID itself, for example the serial number.
		return id;
	}

	@Override
	public String getId() {
		return id;
	}
}

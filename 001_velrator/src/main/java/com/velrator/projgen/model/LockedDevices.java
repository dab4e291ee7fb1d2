package com.velrator.projgen.model;

/**
 * The unlock-code (licence) check of devices that are offered only to holders of a code.
 */
public final class LockedDevices {

	private LockedDevices() {
	}

	/**
	 * Tells whether an unlock code is installed. Codes are installed by the product's licence
	 * tooling, which is not part of this build, so no code is ever installed here and locked
	 * devices stay hidden.
	 *
	 * @param code the unlock code that a device names
	 * @return true when the code is installed
	 */
	public static boolean isCodeInstalled(String code) {
		// No locked device is offered, whatever code is passed, null included.
		return false;
	}
}

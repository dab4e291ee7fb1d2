package com.velrator.hardwaredebug;

import java.io.File;

public interface ISupplementaryDebugSupport {
	/**
	 * Returns the family id that these supplementary device files apply to.
	 */
	public String getSupportedFamilyId();

	/**
	 * Returns an array of files that represent other devices info based on the
	 * family id.
	 *
	 * @return the supplementary device files
	 */
	public File[] getSupplementaryDevices();

	/**
	 * Returns whether the existing device should be replaced.
	 *
	 * @return true if existing devices are replaced
	 */
	public boolean getReplaceExistingDevices();
}

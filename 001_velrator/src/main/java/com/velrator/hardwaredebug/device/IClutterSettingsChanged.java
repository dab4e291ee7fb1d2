package com.velrator.hardwaredebug.device;

/**
 * Callback for changes of cluster settings.
 */
public interface IClutterSettingsChanged
{
	/**
	 * notifies about changes
	 */
	void changed();
}

/*
 * Pairs a device name with a series name and an optional series modifier.
 */
package com.velrator.cdt.launch.dsf.deviceinfo;

public class DeviceData {
	private String deviceName;
	private String seriesName;
	private String seriesModifier;

	public DeviceData(String deviceName, String seriesNameText) {
		this.deviceName = deviceName;
		// With split limit 2, only the first slash cuts: "A/B/C" gives modifier "A" and series
		// "B/C". Text without a slash is kept whole, and the modifier stays null.
		if (seriesNameText.contains("/")) {
			this.seriesName = seriesNameText.split("/", 2)[1];
			this.seriesModifier = seriesNameText.split("/", 2)[0]; 
		} else {
			this.seriesName = seriesNameText;
			this.seriesModifier = null;
		}
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getSeriesName() {
		return this.seriesName;
	}

	public String getSeriesModifier() {
		return this.seriesModifier;
	}
}

/*
 * Declares the contract for a per-core setting item: name, enabled flag, launch state and display
 * value, plus optional GDB launch-name accessors.
 */
package com.velrator.hardwaredebug.launch.options;

public interface ICoreSettingItem {

	public String getStateUIValue();

	public String getName();

	public void setName(String name);

	@Deprecated
	public int getGDBPortNo();

	@Deprecated
	public void setGDBPortNo(int gdbPortNo);

	public boolean getEnabled();

	public void setEnabled(boolean b);

	public String getLaunchState();

	/**
	 * The defaults return null and ignore the name, so implementers override them only when they
	 * keep a launch name.
	 */
	public default String getGDBLaunchName() {
		return null;
	};

	public default void setGDBLaunchName(String name) {
	};

}

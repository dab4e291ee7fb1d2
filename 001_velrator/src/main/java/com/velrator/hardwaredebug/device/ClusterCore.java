package com.velrator.hardwaredebug.device;

import com.velrator.cdt.core.common.ObservableModel;

/**
 * This defines a shader core from the properties of a shader core.
 */
public class ClusterCore extends ObservableModel {

	/**
	 * PROPERTYCHANGE ID for the core name property
	 * @see ClusterCore#getCoreName()
	 * @see ClusterCore#setCoreName(String)
	 */
	public static final String CORENAME_PROP_NAME = "coreName"; //$NON-NLS-1$
	/**
	 * The core name.
	 * @see ClusterCore#CORENAME_PROP_NAME
	 */
	private String coreName;
	
	/**
	 * The core debug mode possible values.
	 */
	public enum CoreMode {
		/**
		 * The labels are matched exactly by getByLabel, so changing one breaks lookup of stored
		 * values.
		 */
		BOOT_ENABLED("Boot Core, Enable Debugging"), //$NON-NLS-1$
		BOOT_ONLY("Boot Core Only"), //$NON-NLS-1$
		ENABLED("Enable Debugging"), //$NON-NLS-1$
		DISABLED("Disabled"); //$NON-NLS-1$
		
		private final String label;
		private CoreMode (String label) {
			this.label = label;
		}
		
		public String getLabel() {
			return label;
		}
		
		/**
		 * Returns null when no label matches; a null value throws NullPointerException.
		 */
		public static CoreMode getByLabel(String value) {
			for(CoreMode coreMode : values()) {
				if (value.equals(coreMode.getLabel())) {
					return coreMode;
				}
			}
			return null;
		}
	}
	
	/**
	 * PROPERTYCHANGE ID for the core mode property
	 * @see ClusterCore#getCoreMode()
	 * @see ClusterCore#setCoreMode(com.velrator.hardwaredebug.device.ClusterCore.CoreMode)
	 */
	public static final String COREMODE_PROP_NAME = "coreMode"; //$NON-NLS-1$
	/**
	 * The core mode.
	 * @see ClusterCore#COREMODE_PROP_NAME
	 */
	private CoreMode coreMode;
	
	
	/**
	 * PROPERTYCHANGE ID for the core frequency
	 */
	public static final String COREMODE_PROP_FREQUENCY = "coreFrequency"; //$NON-NLS-1$

	/**
	 * The core frequency.
	 */
	private double coreFrequency;
	
	/**
	 * Flag holding if the core is enabled for boot.
	 */
	private boolean bootable;

	/**
	 * Holds the launch group associated with this core.
	 */
	private String launchGroup;
	
	/**
	 * PROPERTYCHANGE ID for the script file path property
	 * @see ClusterCore#getScriptFilePath()
	 * @see ClusterCore#setScriptFilePath(String)
	 */
	public static final String SCRIPT_FILE_PATH_PROP_NAME = "scriptFilePath"; //$NON-NLS-1$

	/**
	 * Path to the script file associated with this core.
	 */
	private String scriptFilePath;
	
	/**
	 * The GDB thread group associated with this Core
	 */
	private String gdbThreadGroupId; 
	/**
	 * Zero is the value set by the two-argument constructor.
	 */
	private int gdbProcessId;

	
	/**
	 * Default constructor
	 */
	public ClusterCore() {}

	
	
	/**
	 * Basic constructor to construct a new core structure.
	 * 
	 * @param shaderCoreName name of this core
	 * @param launchGroup the launch group associated with this shader core.
	 */
	public ClusterCore(String shaderCoreName, String launchGroup) {
		this.coreName = shaderCoreName;
		this.bootable = false;
		this.coreMode = CoreMode.ENABLED;
		this.gdbProcessId = 0;
		this.launchGroup = launchGroup;
		this.coreFrequency = 0;
	}
	
	/**
	 * Get the core frequency.
	 * @return the frequency
	 */
	public double getCoreFrequency() {
		return coreFrequency;
	}

	
	/**
	 * Set the core frequency.
	 * @param coreFrequency the frequency
	 */
	public void setCoreFrequency(double coreFrequency) {
		// The old value is captured first so listeners receive both the previous and the new
		// value.
		double oldCoreFrequency = this.coreFrequency;
		this.coreFrequency = coreFrequency;
	    firePropertyChange(COREMODE_PROP_FREQUENCY, oldCoreFrequency, this.coreFrequency);
	}

	
	/**
	 * Get the core name for this view
	 * @return the coreName
	 */
	public String getCoreName() {
		return coreName;
	}

	/**
	 * Set the core name for this view
	 * @param coreName
	 */
	public void setCoreName(String coreName) {
		String oldCoreName = this.coreName;
		this.coreName = coreName;
	    firePropertyChange(CORENAME_PROP_NAME, oldCoreName, this.coreName);
	}

	/**
	 * Get the core mode for this view
	 */
	public CoreMode getCoreMode() {
		return coreMode;
	}

	/**
	 * Set the core mode for this view
	 * @param coreMode the coreMode to set
	 */
	public void setCoreMode(CoreMode coreMode) {
		CoreMode oldCoreMode = this.coreMode;
		this.coreMode = coreMode;
	    firePropertyChange(COREMODE_PROP_NAME, oldCoreMode, this.coreMode);
	}

	/**
	 * Get the path to the script file associated with this core
	 * @return the scriptFile or null if no path set.
	 */
	public String getScriptFilePath() {
		return scriptFilePath;
	}
	
	/**
	 * Set the script file path and name associated with this core.
	 * @param scriptFilePath the scriptFilePath to set
	 */
	public void setScriptFilePath(String scriptFilePath) {
		String oldScriptFilePath = this.scriptFilePath;
		this.scriptFilePath = scriptFilePath;
	    firePropertyChange(SCRIPT_FILE_PATH_PROP_NAME, oldScriptFilePath, this.scriptFilePath);
	}

	/**
	 * Get the formatted core details, which is the core name
	 * @return the formatted core details
	 */
	public String getFormattedCoreDetails() {
		return coreName;
	}

	/**
	 * sets the gdb thread group associated with this core.
	 * @param threadGroupId
	 */
	public void setGdbThreadGroupId(String threadGroupId) {
		this.gdbThreadGroupId = threadGroupId;
	}
	
	/**
	 * Gets the GDB thread group id associated with this core
	 * 
	 * @return the GDB thread group id
	 */
	public String getGdbThreadGroupId() {
		return gdbThreadGroupId;
	}

	public int getGdbProcessId() {
		return gdbProcessId;
	}


	/**
	 * Unlike the name, mode, frequency and script path setters, the process id, thread group,
	 * bootable and launch group setters fire no property change.
	 */
	public void setGdbProcessId(int gdbProcessId) {
		this.gdbProcessId = gdbProcessId;
	}
	/**
	 * Get the value for bootable
	 * @return the bootable
	 */
	public boolean isBootable() {
		return bootable;
	}

	/**
	 * Set the bootable flag
	 * @param bootable the bootable to set
	 */
	public void setBootable(boolean bootable) {
		this.bootable = bootable;
	}



	/**
	 * Get the launch group
	 */
	public String getLaunchGroup() {
		return launchGroup;
	}



	/**
	 * Set the launch group
	 * @param launchGroup
	 */
	public void setLaunchGroup(String launchGroup) {
		this.launchGroup = launchGroup;
	}
	
	/**
	 * Similar to getCoreMode, but returns true if is a boot core
	 */
	public boolean isBootCore() {
		// Only the two BOOT modes count as a boot core; the separate bootable flag is not
		// consulted.
		if (getCoreMode() == CoreMode.BOOT_ENABLED ||
			getCoreMode() == CoreMode.BOOT_ONLY) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Returns true if this core is debug enabled.
	 */
	public boolean isDebugEnabled() {
		// BOOT_ONLY is a boot core but is not debug enabled.
		if (getCoreMode() == CoreMode.BOOT_ENABLED ||
			getCoreMode() == CoreMode.ENABLED) {
			return true;
		}
		
		return false;
	}
}

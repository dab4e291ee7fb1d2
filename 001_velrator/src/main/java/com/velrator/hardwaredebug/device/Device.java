package com.velrator.hardwaredebug.device;

import com.velrator.hardwaredebug.Activator;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.ui.IMemento;

/**
 * Class used to represent a target device.
 */
public class Device implements IVelratorTargetDevice
{
    private static final String STRING_ATTRIBUTE = "stringAttribute";
    private static final String BOOLEAN_ATTRIBUTE = "booleanAttribute";
    private static final String INTEGER_ATTRIBUTE = "integerAttribute";
    private static final String DECIMAL_ATTRIBUTE = "decimalAttribute";
    private static final String XML_ATTRIBUTE = "xmlAttribute";

    /* ***************************************
     * private fields 
     * **************************************/
    private String deviceName = "";
    private String deviceSeries = "";
    private String deviceFamily = "";
    private String initCmd = "";
    private String serverParam = "";
    private String runCmd = "";
    private String supportFileTarget = null;
    private String ioFileName = null;
    
    private ICoreDetailsCollection coreDetailsCollection = null;
    private IGreenDSPCoreSettingsCollection greenDSPCoreSettingsCollection = null;
    private ISyncSettingsCollection syncSettingsCollection = null;

    
    /**
     * Store the Device name as coded in xml
     */
    public void setDeviceName(String deviceName) {
    	this.deviceName = deviceName;
    }

	@Override
	public String getDeviceName() {
		return deviceName;
	}
	
	@Override
    public String getSeries() {
        return deviceSeries;
    }

	@Override
    public String getFamily() {
        return deviceFamily;
    }    


	@Nullable
	public String getIOFileName() {
		return ioFileName;
	}
	
    /**
     * @return Gets the initialization command
     */
    @Override
	public String getInitCmd() {
        return initCmd;
    }

    /**
     * Sets the initialization command
     * 
     * @param initCmd the initialization command
     */
    public void setInitCmd( String initCmd ) {
        // Appends rather than replaces: each call adds one line, so two commands "a" and "b" give
        // "a\nb\n". A null argument leaves the accumulated text unchanged.
        if( initCmd != null ) {
            this.initCmd += initCmd + "\n";
        }
    }

    /**
     * @return Gets the server parameters
     */
    @Override
	public String getServerParam() {
        return serverParam;
    }

    /**
     * Sets the server parameters
     * 
     * @param serverParam the server parameters
     */
    public void setServerParam( String serverParam ) {
        if( serverParam != null ) {
            // Parameters accumulate space-separated with a trailing space, so "-x" then "-y" gives
            // "-x -y ".
            this.serverParam += serverParam + " ";
            }
    }

    /**
     * @return Gets the run command
     */
    @Override
	public String getRunCmd() {
        return runCmd;
    }
    
    /**
     * Sets the run command
     * 
     * @param runCmd the run command
     */
    public void setRunCmd( String runCmd ) {
        if( runCmd != null ) {
            // Appends one newline-terminated line per call, the same way as the init commands.
            this.runCmd += runCmd + "\n";
        }
    }

    /* ***************************************
     * Extra Attribute based on Option Tag 
     * **************************************/
    
	private HashMap<String, Object> extraAttributeMap = new HashMap<String, Object>();

	public boolean hasExtraAttribute(String key) {
		return extraAttributeMap.containsKey(key);
	}

	/**
	 * Gets a String Extra Attribute from Option Tag defined in the xml file.
	 * @param key
	 * @return if Key exists, returns key's value.
	 *         if Key doesn't exist, returns default.
	 * @throws Exception if exist, but it's not String
	 */
	@Override
	public String getAttribute(String key, String defaultValue) throws Exception {
		// A stored value of another type throws instead of falling back to the default; only an
		// absent key yields the default.
		Object attrib = extraAttributeMap.get(key);
		if (attrib != null) {
			if (attrib instanceof String) {
				return (String)attrib;
			} else {
				throw new Exception();
			}
		} else {
			return defaultValue;
		}
	}

	/**
	 * Gets a Boolean Extra Attribute from Option Tag defined in the xml file.
	 * @param key
	 * @return if Key exists, returns key's value.
	 *         if Key doesn't exist, returns default.
	 * @throws Exception if exist, but it's not Boolean
	 */
	@Override
	public boolean getAttribute(String key, boolean defaultValue) throws Exception {
		Object attrib = extraAttributeMap.get(key);
		if (attrib != null) {
			if (attrib instanceof Boolean) {
				// Unboxes the stored Boolean; getBoolean results are stored boxed by
				// setExtraAttributes.
				return (boolean)attrib;
			} else {
				throw new Exception();
			}
		} else {
			return defaultValue;
		}
	}

	/**
	 * Gets a Integer Attribute from Extra Option Tag defined in the xml file.
	 * @param key
	 * @return if Key exists, returns key's value.
	 *         if Key doesn't exist, returns default.
	 * @throws Exception if exist, but it's not Integer
	 */
	public int getAttribute(String key, int defaultValue) throws Exception {
		Object attrib = extraAttributeMap.get(key);
		if (attrib != null) {
			if (attrib instanceof Integer) {
				return (int)attrib;
			} else {
				throw new Exception();
			}
		} else {
			return defaultValue;
		}
	}

	/**
	 * Gets a Float Attribute from Extra Option Tag defined in the xml file.
	 * @param key
	 * @return if Key exists, returns key's value.
	 *         if Key doesn't exist, returns default.
	 * @throws Exception if exist, but it's not Float
	 */
	public float getAttribute(String key, float defaultValue) throws Exception {
		Object attrib = extraAttributeMap.get(key);
		if (attrib != null) {
			if (attrib instanceof Float) {
				// Decimal attributes are stored as Float by setExtraAttributes, so this is the
				// getter that matches them.
				return (float)attrib;
			} else {
				throw new Exception();
			}
		} else {
			return defaultValue;
		}
	}

	/**
	 * Gets an XML Extra Attribute from Option Tag defined in the xml file.
	 * @param key
	 * @return if Key exists, returns key's value.
	 *         if Key doesn't exist, returns null.
	 * @throws Exception if exist, but it's not and IMemento (i.e., XML)
	 */
	public IMemento getXmlAttribute(String key) throws Exception {
		Object attrib = extraAttributeMap.get(key);
		if (attrib != null) {
			if (attrib instanceof IMemento) {
				return (IMemento)attrib;
			} else {
				throw new Exception();
			}
		} else {
			// Unlike the typed getters there is no default, so callers must handle null for an
			// absent key.
			return null;
		}
	}

	/**
	 * Put Extra Attribute to current Device.
	 * @param key
	 * @param value
	 */
	public void addExtraAttribute(final String key, final Object value) {
		extraAttributeMap.put(key, value);
	}

	/**
	 * Builds a Device from a device memento, or returns null when the name is missing or empty, or
	 * when either "initcmd" or "runcmd" is absent. A missing "server" element leaves the server
	 * parameters empty.
	 */
	public static Device parseFromXml(IMemento memDevice) {
		final Device dev = new Device();

		// Step 1. Set Basic Device Attributes (i.e., name, set device name, check for nullity)
		if (!dev.setBasicAttributes(memDevice))
			return null;
		
        final IMemento memServer = memDevice.getChild("server");
        final IMemento memInitCmd = memDevice.getChild("initcmd");
        final IMemento memRunCmd = memDevice.getChild("runcmd");
        final IMemento memSupportFileTarget = memDevice.getChild("supportFileTarget");
        final IMemento memOptions = memDevice.getChild("extraAttributes");
        memDevice.getChild("memoryMap");
        // Core details, GreenDSP settings and sync settings are all gated on the same
        // "extraAttributes" child as the options, so all three blocks run only when that element
        // exists, and each then looks up its own XML attribute key.
        final IMemento memCoreDetails = memDevice.getChild("extraAttributes");
        final IMemento memGreenDSPCoreSettings = memDevice.getChild("extraAttributes");
        final IMemento memSyncSettings = memDevice.getChild("extraAttributes");

        // Both command blocks are required; a device without either is rejected as a whole rather
        // than built with empty commands.
        if (memInitCmd == null || memRunCmd == null) return null;
		
		// Step 2. Set Server params
        final IMemento memServerParams = memServer != null ? memServer.getChild("params") : null;
		if (memServerParams != null) {		
            final IMemento[] memServerParam = memServerParams.getChildren("param");
            for (IMemento element : memServerParam) {
            	dev.setServerParam(element.getTextData());
            }
		}
        
        //	Step 3. Set Init Commands
        final IMemento[] memInitCommands = memInitCmd.getChildren("cmd");
        for (IMemento memInitCommand : memInitCommands) {
        	dev.setInitCmd(memInitCommand.getTextData());
        }

        //	Step 4. Set Run Commands
        final IMemento[] memRunCommands = memRunCmd.getChildren("cmd");
        for (IMemento memRunCommand : memRunCommands) {
            dev.setRunCmd(memRunCommand.getTextData());
        }

        // XML Device -> Support File Target
        if (memSupportFileTarget != null) {
        	dev.supportFileTarget = memSupportFileTarget.getTextData();
        }

         	// XML Device -> Extra Attributes
        if (memOptions != null) {
        	dev.setExtraAttributes(memOptions);
        }

        // XML Device -> Core Details
        if (memCoreDetails != null) {
            try {
                // Relies on setExtraAttributes having run first: the cores memento is read back
                // out of the extra attribute map, so moving this block above the options step
                // leaves coreDetailsCollection null.
                final IMemento coresMemento = dev.getXmlAttribute("com.velrator.hardwaredebug.cores");
                if( coresMemento != null ) {
                	dev.coreDetailsCollection = CoreDetailsCollection.createFromXml(coresMemento);
                }
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }
        
        // XML Device -> GreenDSP Core Settings
        if (memGreenDSPCoreSettings != null) {
            try {
                final IMemento coresMemento = dev.getXmlAttribute("com.velrator.hardwaredebug.dspCores");
             	if( coresMemento != null  ) {
             		dev.greenDSPCoreSettingsCollection = GreenDSPCoreSettingsCollection.createFromXml(coresMemento);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // XML Device -> Synchronous Settings
        if (memSyncSettings != null) {
            try {
                final IMemento coresMemento = dev.getXmlAttribute("com.velrator.hardwaredebug.syncSettings");
                if( coresMemento != null  ) {
                	dev.syncSettingsCollection = SyncSettingsCollection.createFromXml(coresMemento);
                }
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }
         
        return dev;
	}

    /**
     * Set Device Basic Attributes: Series, Family and Name
     * @param memDevice
     * @return
     */
	private boolean setBasicAttributes(IMemento memDevice) {
		// Returns false when the name element is missing or its text is null or empty, which makes
		// parseFromXml reject the device. Series, family and IO file name are optional and keep
		// their initial values when absent.
		final IMemento memName = memDevice.getChild("name");
        
		if (memName == null) return false;
		
		final String deviceName = memName.getTextData();
		
		if (deviceName == null || deviceName.isEmpty()) return false;
		
		this.setDeviceName(deviceName);
        
        // XML Device -> Name || Series || Family || IOFileName
        final IMemento memSeries = memDevice.getChild("series");
        final IMemento memFamily = memDevice.getChild("family");
        final IMemento memIOFileName = memDevice.getChild("ioFileName");
        if (memSeries != null) {
        	deviceSeries = memSeries.getTextData();
        }
        if (memFamily != null ) {
        	deviceFamily = memFamily.getTextData();
        }
        if (memIOFileName != null ) {
        	ioFileName = memIOFileName.getTextData();
        }

		return true;
	}

	/**
	 * Collects children grouped by element type in a fixed order: all strings, then booleans,
	 * integers, decimals and XML. Because later puts overwrite earlier ones, a key repeated across
	 * types keeps the value from the later group, and within a group the last occurrence wins.
	 */
	private void setExtraAttributes(IMemento memOptions) {
		final ArrayList<IMemento> attributes = new ArrayList<IMemento>();
		attributes.addAll(Arrays.asList(memOptions.getChildren(STRING_ATTRIBUTE)));
		attributes.addAll(Arrays.asList(memOptions.getChildren(BOOLEAN_ATTRIBUTE)));
		attributes.addAll(Arrays.asList(memOptions.getChildren(INTEGER_ATTRIBUTE)));
		attributes.addAll(Arrays.asList(memOptions.getChildren(DECIMAL_ATTRIBUTE)));
		attributes.addAll(Arrays.asList(memOptions.getChildren(XML_ATTRIBUTE)));
		
		final String valueKey = "value";
    	for (IMemento extraAttr : attributes) {
			final String key = extraAttr.getString("key");
			Object value = null;
    		// The element's type is its tag name, so each branch matches the group it was
    		// collected from; an XML attribute stores the whole element so its children can be
    		// read later.
    		if (STRING_ATTRIBUTE.equals(extraAttr.getType())) {
				value = extraAttr.getString(valueKey);
			} else if (BOOLEAN_ATTRIBUTE.equals(extraAttr.getType())) {
				value = extraAttr.getBoolean(valueKey);
			} else if (INTEGER_ATTRIBUTE.equals(extraAttr.getType())) {
				value = extraAttr.getInteger(valueKey);
			} else if (DECIMAL_ATTRIBUTE.equals(extraAttr.getType())) {
				value = extraAttr.getFloat(valueKey);
			} else if (XML_ATTRIBUTE.equals(extraAttr.getType())) {
				value = extraAttr;
			}
			// Entries with no "key", or whose value cannot be read as the declared type, are
			// dropped silently instead of being stored as null.
			if (key != null && value != null) {
				addExtraAttribute(key, value);
			}
		}
	}
	
	
	
	// Dual Core (& Green DSP) Methods
	@Override
	public List<String> getCoresWithAttributes() {
		if( this.greenDSPCoreSettingsCollection != null ) {
			return this.greenDSPCoreSettingsCollection.getCores();
		} else {
			return null;
		}
	}

	@Override
	public boolean isCoreAttributeSymbol(String core, String name) {
		if( this.greenDSPCoreSettingsCollection != null ) {
			return this.greenDSPCoreSettingsCollection.isGreenDSPCoreAttributeSymbol(core, name);
		} else {
			// Without GreenDSP settings every core attribute counts as both a symbol and a number.
			return true;
		}
	}

	@Override
	public boolean isCoreAttributeNumber(String core, String name) {
		if( this.greenDSPCoreSettingsCollection != null ) {
			return this.greenDSPCoreSettingsCollection.isGreenDSPCoreAttributeNumber(core, name);
		} else {
			return true;
		}
	}

	@Override
	public String getCoreAttributeValue(String core, String name, String defaultValue) {
		if( this.greenDSPCoreSettingsCollection != null ) {
			return this.greenDSPCoreSettingsCollection.getAttributeValue(core, name, defaultValue);
		} else {
			// Without GreenDSP settings this returns null, not the given default.
			return null;
		}
	}

	@Override
	public Integer getCoreAttributeValue(String core, String name, int defaultValue) {
		if( this.greenDSPCoreSettingsCollection != null ) {
			return this.greenDSPCoreSettingsCollection.getAttributeValue(core, name, defaultValue);
		} else {
			// Returns null rather than defaultValue when there are no GreenDSP settings, so
			// callers unboxing the result must check for null first.
			return null;
		}
	}

	@Override
	public String getCoreAttributeValue(String core, String name) {
		if( this.greenDSPCoreSettingsCollection != null ) {
			return this.greenDSPCoreSettingsCollection.getAttributeValue(core, name);
		} else {
			return null;
		}
	}

	@Override
	public boolean hasCoreAttribute(String core, String key) {
		if( this.greenDSPCoreSettingsCollection != null ) {
			return this.greenDSPCoreSettingsCollection.hasAttribute(core, key);
		} else {
			return false;
		}
	}

	// Multi Core Methods
	@Override
	public List<String> getCores() {
		if( this.coreDetailsCollection != null ) {
			return this.coreDetailsCollection.getCores();
		} else {
			return null;
		}
	}
	
	@Override
	public List<String> getGDBLaunchGroups() {
		if( this.coreDetailsCollection != null ) {
			return this.coreDetailsCollection.getGDBLaunchGroups();
		} else {
			return null;
		}
	}
	
	@Override
	public List<String> getCoresInGdbLaunchGroup(String groupName) {
		if( this.coreDetailsCollection != null ) {
			return this.coreDetailsCollection.getCoresInGdbLaunchGroup(groupName);
		} else {
			return null;
		}
	}

	public List<String> getCoresInNoGdbLaunchGroup() {
		if( this.coreDetailsCollection != null ) {
			return this.coreDetailsCollection.getCoresInNoGdbLaunchGroup();
		} else {
			return null;
		}
	}
	
	@Override
	public String getCoreType(String core) {
		if( this.coreDetailsCollection != null ) {
			ICoreDetails cD = this.coreDetailsCollection.getCoreDetails(core);
			if( cD != null ) {
				return cD.getType();
			} else {
				return null;
			}
		} else {
			return null;
		}
		
	}

	@Override
	public String getCoreDefaultState(String core) {
		if( this.coreDetailsCollection != null ) {
			ICoreDetails cD = this.coreDetailsCollection.getCoreDetails(core);
			if( cD != null ) {
				return cD.getDefaultState();
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	public boolean isValidCoreState(String core, String state) {
		// getCoreStates returns null for an unknown core or a device without core details, and the
		// contains call then throws NullPointerException.
		final List<String> validStates = getCoreStates(core);
        return validStates.contains(state);
	}
	
	@Override
	public List<String> getCoreStates(String core) {
		if( this.coreDetailsCollection != null ) {
			ICoreDetails cD = this.coreDetailsCollection.getCoreDetails(core);
			if( cD != null ) {
				return cD.getStates();
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	@Override
	public List<String> getPotentialSynchedCores() {
		if( this.coreDetailsCollection != null ) {
			return this.coreDetailsCollection.getCores();
		} else {
			return null;
		}
	}

	public List<String> getBootableCores() {
		List<String> bootableCores = new ArrayList<String>();
		
		// Assumes core details exist: getCores returns null without them, and a core name without
		// details makes isBootable throw.
		for( String coreName : this.getCores() ){
			final ICoreDetails coreDetails = coreDetailsCollection.getCoreDetails(coreName);
			if( coreDetails.isBootable() ) {
				bootableCores.add(coreName);
			}
		}
		return bootableCores;
	}
	
	/**
	 * The launch configuration is not consulted; every core in the collection is returned.
	 */
	public List<String> getEnabledCores(ILaunchConfiguration config) {
		if( this.coreDetailsCollection != null ) {
			return this.coreDetailsCollection.getCores();
		} else {
			return null;
		}
	}

	@Override
	public boolean isMulticoreDevice() {
		if( this.coreDetailsCollection != null ) {
			List<String> l = this.getCores();
			// A device counts as multicore when it has at least one core listed, not two.
			if( l != null && l.size() > 0 ) { 
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}


	@Override
	public List<String> getSyncSettingsSourceCores(int index) {
		if( this.syncSettingsCollection != null ) {
			return this.syncSettingsCollection.getSourceCores(index);
		} else {
			return null;
		}
	}

	@Override
	public List<String> getSyncSettingsTargetCores(int index) {
		if( this.syncSettingsCollection != null ) {
			return this.syncSettingsCollection.getTargetCores(index);
		} else {
			return null;
		}
	}


	@Override
	public int getSyncSettingsCount() {
		if( this.syncSettingsCollection != null ) {
			return this.syncSettingsCollection.getSyncSettingsCount();
		} else {
			// With no sync settings the count is 0, so index-based getters are not expected to be
			// called.
			return 0;
		}
	}
	@Override
	public String getSyncSettingsType(int index) {
		if( this.syncSettingsCollection != null ) {
			return this.syncSettingsCollection.getSyncType(index);
		} else {
			return null;
		}
	}
	@Override
	public int getSyncSettingsNoOfSets(int index) {
		if( this.syncSettingsCollection != null ) {
			return this.syncSettingsCollection.getNoOfSets(index);
		} else {
			return 0;
		}
	}
	@Override
	public String getSyncSettingsName(int index) {
		if( this.syncSettingsCollection != null ) {
			return this.syncSettingsCollection.getSyncSettingsName(index);
		} else {
			return null;
		}
	}

	@Override
	public List<String> getCoreAttributes(String core) {
		if( this.greenDSPCoreSettingsCollection != null ) {
			return this.greenDSPCoreSettingsCollection.getAttributes(core);
		} else {
			return null;
		}

	}

	@Override
	public String getDebugGroup(String core) {
		if( this.coreDetailsCollection != null ) {
			ICoreDetails cD = this.coreDetailsCollection.getCoreDetails(core);
			if( cD != null ) {
				return cD.getGdbLaunchGroup();
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	public List<String> getPowerCoresRequired(String core) {
		List<String> powerCoresRequired = new ArrayList<String>();
		if( this.coreDetailsCollection != null ) {
			ICoreDetails cD = this.coreDetailsCollection.getCoreDetails(core);
			if( cD != null ) {
				// Returns an empty list, not null, when the core or core details are missing.
				powerCoresRequired = cD.getPowerCoresRequired();
			}
		}
		return powerCoresRequired;
	}
	
	@Override
	public String getSupportFileTarget() {
		return supportFileTarget;
	}

	@SuppressWarnings("nls")
	public boolean isSeparateMemorySpaceSupported() {
		try {
			// Any failure, such as the attribute being stored as a non-Boolean, is logged and
			// treated as unsupported.
			return getAttribute(OPTION_SUPPORT_SEPARATE_MEMORY_SPACE, false);
		} catch (Exception e) {
			Activator.log("Error checking memory space support", e);
			return false;
		}
	}
	private static final String OPTION_SUPPORT_SEPARATE_MEMORY_SPACE = "com.velrator.hardwaredebug.supportSeparateMemorySpace";
	

}

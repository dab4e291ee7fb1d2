/*
 * Builds a device description from an Eclipse IMemento tree and answers queries about its
 * commands, cores, clusters, DSP core attributes and sync settings. The static parseFromXml reads
 * the required name, initcmd and runcmd children and the optional ones, then fills a
 * key-to-typed-value map from the extraAttributes element. It then pulls four nested mementos out
 * of that map by key and hands each to its own collection parser. Later queries delegate to those
 * collections and return null, an empty list, zero or a fixed boolean when a collection was never
 * built. Objects are meant to be filled once by parseFromXml and only read after that.
 */
package com.velrator.hardwaredebug.device;

import com.velrator.hardwaredebug.Activator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.ui.IMemento;

public class DeviceWithClusters implements IDeviceWithClusters {

	/**
	 * Thrown by the typed attribute getters when a key exists but its stored value has a different
	 * Java type than the getter asks for.
	 */
	private class DeviceFileFormatException extends Exception
	{
		private static final long serialVersionUID = 1L;
	}
	
	/**
	 * Child element names under extraAttributes; parseFromXml also compares each child's type
	 * against them to pick how its value is read.
	 */
	private static final String STRING_ATTRIBUTE = "stringAttribute"; //$NON-NLS-1$
	private static final String BOOLEAN_ATTRIBUTE = "booleanAttribute"; //$NON-NLS-1$
	private static final String INTEGER_ATTRIBUTE = "integerAttribute"; //$NON-NLS-1$
	private static final String DECIMAL_ATTRIBUTE = "decimalAttribute"; //$NON-NLS-1$
	private static final String XML_ATTRIBUTE = "xmlAttribute"; //$NON-NLS-1$
	/**
	 * Name of the XML attribute that holds the value on a typed extra-attribute element.
	 */
	private static final String XML_ATTRIBUTE_VALUE = "value"; //$NON-NLS-1$
	private static final String XML_EXTRA_ATTRIBUTE_VALUE = "extraAttributes"; //$NON-NLS-1$

	/**
	 * These command and parameter fields start empty because their setters append to the current
	 * value rather than replace it.
	 */
	private String deviceName = String.format(""); //$NON-NLS-1$
	private String deviceSeries = String.format(""); //$NON-NLS-1$
	private String deviceFamily = String.format(""); //$NON-NLS-1$
	private String initCmd = String.format(""); //$NON-NLS-1$
	private String serverParam = String.format(""); //$NON-NLS-1$
	private String runCmd = String.format(""); //$NON-NLS-1$
	/**
	 * Stays null unless the device XML has a supportFileTarget child.
	 */
	private String supportFileTarget = null;
	/**
	 * Built only when core details were parsed; it combines them with the cluster settings, which
	 * may be null.
	 */
	private CombinedCoreDetailsCollection combinedCoreDetailsCollection = null;
	private ICoreDetailsCollectionClusters coreDetailsCollection = null;
	private IGreenDSPCoreSettingsCollection greenDSPCoreSettingsCollection = null;
	private ISyncSettingsCollection syncSettingsCollection = null;
	private IClusterSettingsCollection clusterSettingsCollection = null;
	
	/**
	 * Filled only through addExtraAttribute; each value is a String, Boolean, Integer, Float or
	 * IMemento, depending on the element type it came from.
	 */
	private final HashMap<String, Object> extraAttributeMap = new HashMap<>();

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

	/**
	 * Appends rather than replaces, so each call adds one line: calls with "a" then "b" give
	 * "a\nb\n". Null arguments are ignored.
	 */
	public void setInitCmd(String initCmd) {
		if (initCmd != null) {
			this.initCmd += initCmd + "\n"; //$NON-NLS-1$
		}
	}

	@Override
	public String getInitCmd() {
		return initCmd;
	}

	/**
	 * Parameters are joined with a trailing space each, so "-p" then "1234" give "-p 1234 ". Null
	 * arguments are ignored.
	 */
	public void setServerParam(String serverParam) {
		if (serverParam != null) {
			this.serverParam += serverParam + " "; //$NON-NLS-1$
		}
	}

	@Override
	public String getServerParam() {
		return serverParam;
	}

	/**
	 * Same newline-appending rule as setInitCmd, applied to the run commands.
	 */
	public void setRunCmd(String runCmd) {
		if (runCmd != null) {
			this.runCmd += runCmd + "\n"; //$NON-NLS-1$
		}
	}

	@Override
	public String getRunCmd() {
		return runCmd;
	}

	public boolean hasExtraAttribute(String key)
	{
		return extraAttributeMap.containsKey(key);
	}

	@Override
	public String getAttribute(String key, String defaultValue) throws DeviceFileFormatException
	{
		// A missing key returns the default; a key holding a value of another type throws instead
		// of converting.
		Object attrib = extraAttributeMap.get(key);
		if (attrib != null) {
			if (attrib instanceof String) {
				return (String)attrib;
			} else {
				throw new DeviceFileFormatException();
			}
		}
		return defaultValue;
	}

	@Override
	public boolean getAttribute(String key, boolean defaultValue) throws DeviceFileFormatException
	{
		Object attrib = extraAttributeMap.get(key);
		if (attrib != null) {
			if (attrib instanceof Boolean) {
				return (Boolean)attrib;
			} else {
				throw new DeviceFileFormatException();
			}
		}
		return defaultValue;
	}

	/**
	 * Only an Integer value matches, so a value stored from a decimalAttribute (a Float) throws
	 * here.
	 */
	public int getAttribute(String key, int defaultValue) throws DeviceFileFormatException
	{
		Object attrib = extraAttributeMap.get(key);
		if (attrib != null) {
			if (attrib instanceof Integer) {
				return (Integer)attrib;
			} else {
				throw new DeviceFileFormatException();
			}
		}
		return defaultValue;
	}

	/**
	 * Only a Float value matches; a value stored from an integerAttribute throws here rather than
	 * widening.
	 */
	public float getAttribute(String key, float defaultValue) throws DeviceFileFormatException
	{
		Object attrib = extraAttributeMap.get(key);
		if (attrib != null) {
			if (attrib instanceof Float) {
				return (Float)attrib;
			} else {
				throw new DeviceFileFormatException();
			}
		}
		return defaultValue;
	}

	/**
	 * Unlike the other getters this takes no default and returns null when the key is absent.
	 */
	public IMemento getXmlAttribute(String key) throws DeviceFileFormatException
	{
		Object attrib = extraAttributeMap.get(key);
		if (attrib != null) {
			if (attrib instanceof IMemento) {
				return (IMemento)attrib;
			} else {
				throw new DeviceFileFormatException();
			}
		}
		return null;
	}

	/**
	 * Uses HashMap.put, so a second value under the same key replaces the first.
	 */
	public void addExtraAttribute(String key, Object value)
	{
		extraAttributeMap.put(key, value);
	}

	/**
	 * Returns null when name, initcmd or runcmd is missing or the name text is null or empty.
	 * Every other child is optional.
	 */
	public static DeviceWithClusters parseFromXml(IMemento memDevice)
	{
		IMemento memName = memDevice.getChild("name"); //$NON-NLS-1$
		IMemento memInitCmd = memDevice.getChild("initcmd"); //$NON-NLS-1$
		IMemento memRunCmd = memDevice.getChild("runcmd"); //$NON-NLS-1$

		if (memName == null || memInitCmd == null || memRunCmd == null) {
			return null;
		}

		String deviceName = memName.getTextData();
		if (deviceName == null || deviceName.isEmpty()) {
			return null;
		}

		DeviceWithClusters dev = new DeviceWithClusters();
		dev.setDeviceName(deviceName);

		IMemento memSeries = memDevice.getChild("series"); //$NON-NLS-1$
		if (memSeries != null) {
			// Assigned straight from the text data, bypassing any setter.
			dev.deviceSeries = memSeries.getTextData();
		}

		IMemento memFamily = memDevice.getChild("family"); //$NON-NLS-1$
		if (memFamily != null) {
			dev.deviceFamily = memFamily.getTextData();
		}

		IMemento memServer = memDevice.getChild("server");//$NON-NLS-1$
		// The server child is optional; a device entry lacking a server element simply has no
		// server parameters.
		IMemento memServerParams = memServer != null ? memServer.getChild("params") : null;//$NON-NLS-1$
		if (memServerParams != null) {
			// Each param text is appended through setServerParam, keeping the document order of
			// the param elements.
			IMemento[] serverParamMementos = memServerParams.getChildren("param"); //$NON-NLS-1$
			for (IMemento element : serverParamMementos) {
				dev.setServerParam(element.getTextData());
			}
		}
		
		// The cmd elements are appended in document order, so the resulting command text runs in
		// that order.
		IMemento[] memInitCommands = memInitCmd.getChildren("cmd"); //$NON-NLS-1$
		for (IMemento memInitCommand : memInitCommands)
		{
			dev.setInitCmd(memInitCommand.getTextData());
		}
		
		IMemento[] memRunCommands = memRunCmd.getChildren("cmd"); //$NON-NLS-1$
		for (IMemento memRunCommand : memRunCommands)
		{
			dev.setRunCmd(memRunCommand.getTextData());
		}

		IMemento memSupportFileTarget = memDevice.getChild("supportFileTarget"); //$NON-NLS-1$
		if (memSupportFileTarget != null) {
			dev.supportFileTarget = memSupportFileTarget.getTextData();
		}

		IMemento memOptions = memDevice.getChild(XML_EXTRA_ATTRIBUTE_VALUE);
		if (memOptions != null)
		{
			// Children are collected type by type: all string attributes, then boolean, integer,
			// decimal and XML ones. Because later puts overwrite earlier ones, an xmlAttribute
			// whose key matches a stringAttribute ends up as the stored value.
			ArrayList<IMemento> attributes = new ArrayList<>();
			attributes.addAll(Arrays.asList(memOptions.getChildren(STRING_ATTRIBUTE)));
			attributes.addAll(Arrays.asList(memOptions.getChildren(BOOLEAN_ATTRIBUTE)));
			attributes.addAll(Arrays.asList(memOptions.getChildren(INTEGER_ATTRIBUTE)));
			attributes.addAll(Arrays.asList(memOptions.getChildren(DECIMAL_ATTRIBUTE)));
			attributes.addAll(Arrays.asList(memOptions.getChildren(XML_ATTRIBUTE)));
			for(IMemento extraAttr : attributes)
			{
				String key = extraAttr.getString("key"); //$NON-NLS-1$
				Object value = null;
				// getType returns the element name, so this chain picks the reader matching the
				// group the element was collected from.
				if (STRING_ATTRIBUTE.equals(extraAttr.getType())) {
					value = extraAttr.getString(XML_ATTRIBUTE_VALUE);
				} else if (BOOLEAN_ATTRIBUTE.equals(extraAttr.getType())) {
					value = extraAttr.getBoolean(XML_ATTRIBUTE_VALUE);
				} else if (INTEGER_ATTRIBUTE.equals(extraAttr.getType())) {
					value = extraAttr.getInteger(XML_ATTRIBUTE_VALUE);
				} else if (DECIMAL_ATTRIBUTE.equals(extraAttr.getType())) {
					value = extraAttr.getFloat(XML_ATTRIBUTE_VALUE);
				} else if (XML_ATTRIBUTE.equals(extraAttr.getType())) {
					// XML attributes keep the whole element, so the nested core, DSP, sync and
					// cluster definitions below can be read from the map by key.
					value = extraAttr;
				}
				// Entries whose key or value comes back null are dropped rather than stored.
				if (key != null && value != null) {
					dev.addExtraAttribute(key, value);
				}
			}
		}
		
		// This and the next three blocks need the map filled above, so they must stay after the
		// extra-attribute loop. Each one only checks that the extraAttributes element exists and
		// then looks up its own key.
		IMemento memCoreDetails = memDevice.getChild(XML_EXTRA_ATTRIBUTE_VALUE);
		if (memCoreDetails != null)
		{
			try {
				// If this key holds a non-XML value, getXmlAttribute throws; the catch logs it and
				// leaves the core collection null.
				IMemento coresMemento = dev.getXmlAttribute("com.velrator.hardwaredebug.cores"); //$NON-NLS-1$
				if (coresMemento != null) {
					dev.coreDetailsCollection = CoreDetailsCollectionClusters.createFromXml(coresMemento);
				}
			} catch (DeviceFileFormatException e) {
				Activator.log("no core information available for this device", e); //$NON-NLS-1$
			}
		}
		
		IMemento memGreenDSPCoreSettings = memDevice.getChild(XML_EXTRA_ATTRIBUTE_VALUE);
		if (memGreenDSPCoreSettings != null)
		{
			try {
				// Same pattern for the DSP core settings; a wrongly typed value is logged and the
				// collection stays null.
				IMemento coresMemento = dev.getXmlAttribute("com.velrator.hardwaredebug.dspCores"); //$NON-NLS-1$
				if (coresMemento != null) {
					dev.greenDSPCoreSettingsCollection = GreenDSPCoreSettingsCollection.createFromXml(coresMemento);
				}
			} catch (DeviceFileFormatException e) {
				Activator.log("no core information available for this device", e); //$NON-NLS-1$
			}
		}
		
		IMemento memSyncSettings = memDevice.getChild(XML_EXTRA_ATTRIBUTE_VALUE);
		if (memSyncSettings != null)
		{
			try {
				// Same pattern for the sync settings collection.
				IMemento coresMemento = dev.getXmlAttribute("com.velrator.hardwaredebug.syncSettings"); //$NON-NLS-1$
				if (coresMemento != null) {
					dev.syncSettingsCollection = SyncSettingsCollection.createFromXml(coresMemento);
				}
			} catch (DeviceFileFormatException e) {
				Activator.log("no sync information available for this device", e); //$NON-NLS-1$
			}
		}
		
		IMemento memClusterSettings = memDevice.getChild(XML_EXTRA_ATTRIBUTE_VALUE);
		if (memClusterSettings != null)
		{
			try {
				// Parsed before the combined collection is built so that the cluster settings can
				// be passed into it.
				IMemento coresMemento = dev.getXmlAttribute("com.velrator.hardwaredebug.clusters"); //$NON-NLS-1$
				if (coresMemento != null) {
					dev.clusterSettingsCollection = ClusterSettingsCollection.createFromXml(coresMemento);
				}
			} catch (DeviceFileFormatException e) {
				Activator.log("no cluster settings available for this device", e); //$NON-NLS-1$
			}
		}
		
		// Without core details there is no combined collection, so the core queries below return
		// null.
		if (dev.coreDetailsCollection != null)
		{
			dev.combinedCoreDetailsCollection = new CombinedCoreDetailsCollection(dev.coreDetailsCollection, dev.clusterSettingsCollection);
		}

		return dev;
	}
	//DSPGreen
	@Override
	public List<String> getCoresWithAttributes(){
		// Returns an empty list when no DSP settings were parsed.
		if(greenDSPCoreSettingsCollection != null)
		{
			return greenDSPCoreSettingsCollection.getCores();
		}
		return new ArrayList<>();
	}
	@Override
	public boolean isCoreAttributeSymbol(String core, String name)
	{
		if(greenDSPCoreSettingsCollection != null)
		{
			return greenDSPCoreSettingsCollection.isGreenDSPCoreAttributeSymbol(core, name);
		}
		// With no DSP settings this and isCoreAttributeNumber both answer true for any core and
		// name.
		return true;
	}
	@Override
	public boolean isCoreAttributeNumber(String core, String name)
	{
		if(greenDSPCoreSettingsCollection != null)
		{
			return greenDSPCoreSettingsCollection.isGreenDSPCoreAttributeNumber(core, name);
		}
		return true;
	}
	@Override
	public String getCoreAttributeValue(String core, String name,  String defaultValue)
	{
		if(greenDSPCoreSettingsCollection != null)
		{
			return greenDSPCoreSettingsCollection.getAttributeValue(core, name, defaultValue);
		}
		// Without DSP settings this returns null and ignores the default value.
		return null;
	}
	@Override
	public Integer getCoreAttributeValue(String core, String name, int defaultValue)
	{
		if(greenDSPCoreSettingsCollection != null)
		{
			return greenDSPCoreSettingsCollection.getAttributeValue(core, name, defaultValue);
		}
		// The int overload also returns null, not the default, when there are no DSP settings.
		return null;
	}
	@Override
	public String getCoreAttributeValue(String core, String name)
	{
		if(greenDSPCoreSettingsCollection != null)
		{
			return greenDSPCoreSettingsCollection.getAttributeValue(core, name);
		}
		return null;
	}
	@Override
	public boolean hasCoreAttribute(String core, String key) {
		if(greenDSPCoreSettingsCollection != null)
		{
			return greenDSPCoreSettingsCollection.hasAttribute(core, key);
		}
		// Answers false for every core and key when there are no DSP settings.
		return false;
	}
	//END DSPGreen
	
	@Override
	public List<String> getCores() {
		// Returns null, not an empty list, when no core details were parsed; callers must check
		// for it.
		if(combinedCoreDetailsCollection != null)
		{
			return combinedCoreDetailsCollection.getCores();
		}
		else
		{
			return null;
		}
	}

	@Override
	public List<String> getGDBLaunchGroups() {
		if(combinedCoreDetailsCollection != null)
		{
			return combinedCoreDetailsCollection.getGDBLaunchGroups();
		}
		else
		{
			return null;
		}
	}

	@Override
	public List<String> getCoresInGdbLaunchGroup(String groupName) {
		if(combinedCoreDetailsCollection != null)
		{
			return combinedCoreDetailsCollection.getCoresInGdbLaunchGroup(groupName);
		}
		else
		{
			return null;
		}
	}

	public List<String> getCoresInNoGdbLaunchGroup() {
		if(combinedCoreDetailsCollection != null)
		{
			return combinedCoreDetailsCollection.getCoresInNoGdbLaunchGroup();
		}
		else
		{
			return null;
		}
	}

	@Override
	public String getCoreType(String core) {
		if(combinedCoreDetailsCollection != null)
		{
			// Unknown cores and devices without core details both return null, so the two cases
			// look the same to a caller.
			ICoreDetails coreDetails = combinedCoreDetailsCollection.getCoreDetails(core);
			if ( coreDetails != null)
			{
				return coreDetails.getType();
			}
			else
			{
				return null;
			}
		}
		else
		{
			return null;
		}
	}

	@Override
	public String getCoreDefaultState(String core) {
		if(combinedCoreDetailsCollection != null)
		{
			ICoreDetails coreDetails = combinedCoreDetailsCollection.getCoreDetails(core);
			if ( coreDetails != null)
			{
				return coreDetails.getDefaultState();
			}
			else
			{
				return null;
			}
		}
		else
		{
			return null;
		}
	}

	/**
	 * False both when the core has no state list and when the state is not in it.
	 */
	public boolean isValidCoreState(String core, String state) {
		List<String> validStates = getCoreStates(core);
		return validStates != null && validStates.contains(state);
	}

	@Override
	public List<String> getCoreStates(String core) {
		if(combinedCoreDetailsCollection != null)
		{
			ICoreDetails coreDetails = combinedCoreDetailsCollection.getCoreDetails(core);
			if ( coreDetails != null)
			{
				return coreDetails.getStates();
			}
			else
			{
				return null;
			}
		}
		else
		{
			return null;
		}
	}

	@Override
	public List<String> getPotentialSynchedCores() {
		if(combinedCoreDetailsCollection != null)
		{
			// Returns the same list as getCores.
			return combinedCoreDetailsCollection.getCores();
		}
		else
		{
			return null;
		}
	}

	public List<String> getBootableCores() {
		List<String> bootableCores = new ArrayList<>();
		// A non-null result from getCores means the combined collection exists, so it can be used
		// in the loop without another null check.
		List<String> cores = getCores();
		if(cores == null)
		{
			return bootableCores;
		}
		for(String coreName : cores)
		{
			ICoreDetails coreDetails = combinedCoreDetailsCollection.getCoreDetails(coreName);
			if((coreDetails != null) && (coreDetails.isBootable()))
			{
				bootableCores.add(coreName);
			}
		}
		return bootableCores;
	}

	/**
	 * Get all cores that will be started by the given launch configuration.
	 * Currently this returns all cores of the device; the launch configuration is not yet taken into account.
	 */
	public List<String> getEnabledCores(ILaunchConfiguration config) {
		//TODO make this consider settings in the launch configuration
		if(combinedCoreDetailsCollection != null)
		{
			// Gives null when no core details were parsed, matching getCores.
			return combinedCoreDetailsCollection.getCores();
		}
		else
		{
			return null;
		}
	}

	@Override
	public boolean isMulticoreDevice()
	{
		if(combinedCoreDetailsCollection != null)
		{
			// A single core is enough: a device with one listed core counts as multicore, while an
			// empty list or none gives false.
			List<String> cores = getCores();
			if((cores != null) && !cores.isEmpty())
			{
				return  true;
			}
			else
			{
				return  false;
			}
		}
		else
		{
			return  false;
		}
	}

	@Override
	public List<String> getSyncSettingsSourceCores(int index) {
		// The sync queries are addressed by index; without sync settings the list and string
		// queries give null and the counts give 0.
		if(syncSettingsCollection != null)
		{
			return syncSettingsCollection.getSourceCores(index);
		}
		else
		{
			return null;
		}
	}

	@Override
	public List<String> getSyncSettingsTargetCores(int index) {
		if(syncSettingsCollection != null)
		{
			return syncSettingsCollection.getTargetCores(index);
		}
		else
		{
			return null;
		}
	}

	@Override
	public int getSyncSettingsCount() {
		if(syncSettingsCollection != null)
		{
			return syncSettingsCollection.getSyncSettingsCount();
		}
		else
		{
			return 0;
		}
	}

	@Override
	public String getSyncSettingsType(int index) {
		if(syncSettingsCollection != null)
		{
			return syncSettingsCollection.getSyncType(index);
		}
		else
		{
			return null;
		}
	}

	@Override
	public int getSyncSettingsNoOfSets(int index) {
		if(syncSettingsCollection != null)
		{
			return syncSettingsCollection.getNoOfSets(index);
		}
		else
		{
			return 0;
		}
	}

	@Override
	public String getSyncSettingsName(int index) {
		if(syncSettingsCollection != null)
		{
			return syncSettingsCollection.getSyncSettingsName(index);
		}
		else
		{
			return null;
		}
	}
	//DSPGreen
	@Override
	public List<String>  getCoreAttributes(String core)
	{
		// Returns null when no DSP settings were parsed, unlike getClusterAttributes, which
		// returns an empty list.
		if(greenDSPCoreSettingsCollection != null)
		{
			return greenDSPCoreSettingsCollection.getAttributes(core);
		}
		else
		{
			return null;
		}
	}

	@Override
	public String getDebugGroup(String core) {
		if(combinedCoreDetailsCollection != null)
		{
			ICoreDetails coreDetails = combinedCoreDetailsCollection.getCoreDetails(core);
			if ( coreDetails != null)
			{
				// The debug group returned is the core's GDB launch group.
				return coreDetails.getGdbLaunchGroup();
			}
			else
			{
				return null;
			}
		}
		else
		{
			return null;
		}
	}

	public String getCoreFrequency(String core) {
		if(combinedCoreDetailsCollection != null)
		{
			ICoreDetails coreDetails = combinedCoreDetailsCollection.getCoreDetails(core);
			if ( coreDetails != null)
			{
				return coreDetails.getCoreFrequency();
			}
			else
			{
				return null;
			}
		}
		else
		{
			return null;
		}
	}

	public List<String>  getPowerCoresRequired(String core) {
		// Starts as an empty list so that a missing collection or an unknown core gives no
		// required cores instead of null.
		List<String> powerCoresRequired =  new ArrayList<>();
		if(combinedCoreDetailsCollection != null)
		{
			ICoreDetails coreDetails = combinedCoreDetailsCollection.getCoreDetails(core);
			if ( coreDetails != null)
			{
				powerCoresRequired = coreDetails.getPowerCoresRequired();
			}
		}

		return powerCoresRequired;
	}
	
	@Override
	public String getSupportFileTarget() {
		return supportFileTarget;
	}
		
	@Override
	public List<String> getClusters()
	{
		// The cluster queries mirror the DSP ones: an empty list, true for the symbol and number
		// checks, null for values and false for hasClusterAttribute when no cluster settings were
		// parsed.
		if(clusterSettingsCollection != null)
		{
			return clusterSettingsCollection.getClusters();
		}
		return new ArrayList<>();
	}

	@Override
	public boolean isClusterAttributeSymbol(String cluster, String name)
	{
		if(clusterSettingsCollection != null)
		{
			return clusterSettingsCollection.isClusterAttributeSymbol(cluster, name);
		}
		return true;
	}

	@Override
	public boolean isClusterAttributeNumber(String cluster, String name)
	{
		if(clusterSettingsCollection != null)
		{
			return clusterSettingsCollection.isClusterAttributeNumber(cluster, name);
		}
		return true;
	}

	@Override
	public String getClusterAttributeValue(String cluster, String name, String defaultValue) {
		if(clusterSettingsCollection != null)
		{
			return clusterSettingsCollection.getAttributeValue(cluster, name, defaultValue);
		}
		// The default value is ignored when there are no cluster settings.
		return null;
	}

	@Override
	public Integer getClusterAttributeValue(String cluster, String name, int defaultValue) {
		if(clusterSettingsCollection != null)
		{
			return clusterSettingsCollection.getAttributeValue(cluster, name, defaultValue);
		}
		return null;
	}

	@Override
	public String getClusterAttributeValue(String cluster, String name) {
		if(clusterSettingsCollection != null)
		{
			return clusterSettingsCollection.getAttributeValue(cluster, name);
		}
		return null;
	}

	@Override
	public boolean hasClusterAttribute(String cluster, String key)
	{
		if(clusterSettingsCollection != null)
		{
			return clusterSettingsCollection.hasAttribute(cluster, key);
		}
		return false;
	}

	@Override
	public List<String> getClusterAttributes(String cluster)
	{
		if(clusterSettingsCollection != null)
		{
			return clusterSettingsCollection.getAttributes(cluster);
		}
		return new ArrayList<>();
	}

	@Override
	public List<String> getCores(String coreType) {
		if(combinedCoreDetailsCollection != null)
		{
			// Unlike getCores(), this filtered form returns an empty list when core details are
			// missing.
			return combinedCoreDetailsCollection.getCores(coreType);
		}
		else
		{
			return new ArrayList<>();
		}
	}

	@Override
	public List<String> getDebugConfigs() {
		// Debug configurations come only from the cluster settings; without them the list is
		// empty.
		if(clusterSettingsCollection != null)
		{
			return clusterSettingsCollection.getDebugConfigs();
		}
		else
		{
			return new ArrayList<>();
		}
	}

	@Override
	public List<String> getDebuggableCores(String debugConfig, String cluster) {
		if(clusterSettingsCollection != null)
		{
			return clusterSettingsCollection.getDebuggableCores(debugConfig, cluster);
		}
		else
		{
			return new ArrayList<>();
		}
	}

	@Override
	public List<String> getDebuggableCores(String debugConfig) {
		// Concatenates every core from the core details, regardless of debugConfig, with the
		// cluster settings' debuggable cores for that config. No duplicates are removed, so a core
		// in both sources appears twice.
		List<String> cores = new ArrayList<>();
		if(coreDetailsCollection != null)
		{
			cores.addAll(coreDetailsCollection.getCores());
		}
		if(clusterSettingsCollection != null)
		{
			cores.addAll(clusterSettingsCollection.getDebuggableCores(debugConfig));
		}
		return cores;
	}

	@Override
	public List<String> getDebuggableThreads(String debugConfig, String cluster, String core) {
		if(clusterSettingsCollection != null)
		{
			// Threads are looked up per debug configuration, cluster and core; the result is an
			// empty list when no cluster settings exist.
			return clusterSettingsCollection.getDebuggableThreads(debugConfig, cluster, core);
		}
		else
		{
			return new ArrayList<>();
		}
	}

	@Override
	public List<String> getDebuggableThreadsEnabled(String debugConfig, String cluster, String core) {
		if(clusterSettingsCollection != null)
		{
			// Same lookup as getDebuggableThreads, but through the collection's enabled-thread
			// query.
			return clusterSettingsCollection.getDebuggableThreadsEnabled(debugConfig, cluster, core);
		}
		else
		{
			return new ArrayList<>();
		}
	}

}

package com.velrator.hardwaredebug.rx.e1;

import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;
import com.velrator.hardwaredebug.rx.RxDebugOptionUtils;
import com.velrator.hardwaredebug.rx.common.AbstractRxDebugHardware;
import com.velrator.hardwaredebug.rx.common.SyncBreakSettingsTab;
import com.velrator.hardwaredebug.ui.DebuggerTab;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * RX E1/E20 Debug Hardware Plugin base class
 *
 */
public class RxE1DebugHardware extends AbstractRxDebugHardware
{
	protected Button pwrE1;
	protected String savedTargetDevice = ""; //$NON-NLS-1$
	
	public RxE1DebugHardware()
	{
		super("com.velrator.hardwaredebug.rx.e1"); //$NON-NLS-1$
	}
	
	protected RxE1DebugHardware(String launcherId)
	{
		super(launcherId);
	}
	
	/** 
	 * Provide default GDB port number
	 *
	 * @return The GDB port number in string form.
	 */
	@Override
	public String getDefaultGDBPortNumber() {
		return "61234";
	}
	
	/**
	 * Create controls for this device type.
	 */
	@Override
	public void createControl (Composite parent, DebuggerTab dt) {
		super.createControl(parent,dt);
	}

	/* (non-Javadoc)
	 * @see com.velrator.hardwaredebug.device.AbstractDebugHardware#getServerStartArgs()
	 */
	@Override
	public String getServerStartArgs() {
		StringBuilder e1SrvArgs = new StringBuilder("-g E1 ");

		addServerArgs(e1SrvArgs);

		// Add device specific args
		return e1SrvArgs.append(" " + getSelectedDevice().getServerParam()).toString(); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public String getServerStartArgs(String targetDevice) {
		String serverArgs = "-g E1 "; //$NON-NLS-1$
		// This overload adds " -n 0" and none of the common server args, unlike the no-arg form
		// above.
		serverArgs += " -n 0"; //$NON-NLS-1$
		return serverArgs + " " + getDevice(targetDevice).getServerParam(); //$NON-NLS-1$
	}
	
	@Override
	public boolean isStartServer()
	{
		return true;
	}
		
	/* (non-Javadoc)
	 * @see com.velrator.hardwaredebug.device.AbstractDebugHardware#getServerStartArgs(org.eclipse.debug.core.ILaunchConfiguration)
	 */
	@Override
	public String getServerStartArgs(ILaunchConfiguration config) {
		final StringBuilder argsBuilder = new StringBuilder();
		
		/* start with super's command-line */
		argsBuilder.append(super.getServerStartArgs(config));
		
		/* now apply own parameters */
		addServerArgs(config, argsBuilder);
		
		return argsBuilder.toString();
	}
	

	/**
	 * Set the endian of the debugger in the launch config.
	 * 
	 * @param wc Current launch config working copy
	 * @param big True for big endian, false for little.
	 */
	@Override
	public void setBigEndian(ILaunchConfigurationWorkingCopy wc, boolean big) {
		// E1 stores the little endian flag, the inverse of big
		wc.setAttribute(E1DebugConstants.ATTR_LE, !big);
	}
	

	@Override
	public void createDebugOptionTabs() {
		settingTrees.add(new E1ConnectionSettingsTree(this));
		settingTrees.add(new E1DebugToolSettingsTree(this));
	}

	/* (non-Javadoc)
	 * @see com.velrator.hardwaredebug.device.AbstractDebugHardware#getWorkingSampleDirectory()
	 */
	@Override
	protected String getWorkingSampleDirectory() {
		return "RX/E1E20";  //$NON-NLS-1$
	}
	
	/**
	 * Get the formatted target series of the given device.
	 */
	@Override
	public String getFormattedTargetSeries(IVelratorTargetDevice dev) {
		return RxDebugOptionUtils.getFormattedTargetSeries(dev);
	}

	/**
	 * Read the endian of the debugger from the launch config.
	 * 
	 * @param config Current launch config
	 * @return True for big endian, false for little or on error.
	 */
	public boolean getBigEndian(ILaunchConfiguration config) {
		try {
			// The attribute holds little endian, so it is inverted; when it is missing the default
			// is true, giving little endian.
			return !config.getAttribute(E1DebugConstants.ATTR_LE, true);
		}
		catch (CoreException e) {
			// A read error is reported as little endian.
			return false;
		}
	}

	/**
	 * Get the shared device-specific attribute prefix, ignoring any
	 * sub-classing of this debugger.
	 * @return The attribute prefix.
	 */
	@Override
	protected String getDebugConstantsAttributePrefix() {
		// The E1 prefix is returned even for subclasses, so they share the E1 attribute keys.
		return E1DebugConstants.ATTRIBUTE_PREFIX;
	}
	
	
	/**
	 * Creates the Core Attribute tab, only for this class itself and not for subclasses.
	 * 
	 */
	@Override
	public void createCoreAttributesTab(){
		// The names are compared exactly, so any subclass gets no core attributes tab.
		if(this.getClass().getName().equals(RxE1DebugHardware.class.getName())){		
		GreenDSPSettingsTabRx tab = new GreenDSPSettingsTabRx(this);
		settingTrees.add(tab);
		}
	}
	
	/**
	 * Creates the Synchronous Break Settings tab, only for this class itself and not for subclasses. 
	 * 
	 */
	@Override
	public void createSyncBreakSettingsTab(){
		// isAssignableFrom is true only when the runtime class is RxE1DebugHardware or a
		// superclass of it, so subclasses do not get this tab.
		if(this.getClass().isAssignableFrom(RxE1DebugHardware.class)){		
		SyncBreakSettingsTab tab = new SyncBreakSettingsTab(this);
		settingTrees.add(tab);
		}
	}
	
	@Override
	public String getDebuggerType() {
		return "velrator.e1";
	}
}

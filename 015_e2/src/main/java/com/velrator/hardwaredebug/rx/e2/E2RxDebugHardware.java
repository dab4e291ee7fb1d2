package com.velrator.hardwaredebug.rx.e2;

import com.velrator.hardwaredebug.rx.common.SyncBreakSettingsTab;
import com.velrator.hardwaredebug.rx.e1.RxE1DebugHardware;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

/**
 * E2RxDebugHardware class manages E2 debugging of RX
 * </p>
 * Provides E2 specific components to run debug session
 * 
 *
 */
public class E2RxDebugHardware extends RxE1DebugHardware
{

	/**
	 * Constructor
	 */
	public E2RxDebugHardware()
	{
		super("com.velrator.hardwaredebug.rx.e2.e2rx"); // $NON-NLS-1$
	}

	@Override
	public String getServerStartArgs()
	{
		// The arguments begin with the "-g E2" tool selector, followed by the item arguments and
		// then the selected device's server parameter; getSelectedDevice must not return null
		// here.
		StringBuilder e1SrvArgs = new StringBuilder("-g E2 "); // $NON-NLS-1$
		addServerArgs(e1SrvArgs);
		return e1SrvArgs.append(" " + getSelectedDevice().getServerParam()).toString();
	}

	/**
	 * @param devName - device name
	 * @return the tool-specific command-line arguments that should be passed
	 *         to the debug server on startup
	 */
	@Override
	public String getServerStartArgs(String devName)
	{
		String e1srvArgs = "-g E2 "; // $NON-NLS-1$
		// The device-name variant does not add any item arguments and instead passes "-n 0"
		// directly; the space in "E2 " combined with " -n" produces a double space.
		e1srvArgs += " -n 0";
		return e1srvArgs + " " + getDevice(devName).getServerParam();
	}

	@Override
	protected String getWorkingSampleDirectory()
	{
		return "RX/E2"; // $NON-NLS-1$
	}

	@Override
	public void createDebugOptionTabs()
	{
		settingTrees.add(new E2ConnectionSettingsTree(this));
		settingTrees.add(new E2DebugToolSettingsTree(this));
	}

	@Override
	protected String getDebugConstantsAttributePrefix()
	{
		return "com.velrator.hardwaredebug.rx.e2"; // $NON-NLS-1$
	}

	@Override
	public void createSyncBreakSettingsTab()
	{
		SyncBreakSettingsTab tab = new SyncBreakSettingsTab(this);
		settingTrees.add(tab);

	}

	@Override
	public void setBigEndian(ILaunchConfigurationWorkingCopy wc, boolean isBigEndian)
	{
		// The attribute stores little-endian, so the value is inverted on write and again on read.
		// When the attribute is missing it defaults to little-endian.
		wc.setAttribute("com.velrator.hardwaredebug.rx.e2.le", !isBigEndian); // $NON-NLS-1$
	}

	@Override
	public boolean getBigEndian(ILaunchConfiguration config)
	{
		try
		{
			return !config.getAttribute("com.velrator.hardwaredebug.rx.e2.le", true); // $NON-NLS-1$
		}
		catch (CoreException e)
		{
			com.velrator.hardwaredebug.rx.Activator.logException(e);
			// When reading fails, little-endian is reported.
			return false;
		}
	}

	@Override
	public String getDebuggerType()
	{
		return "velrator.e2"; // $NON-NLS-1$
	}

}

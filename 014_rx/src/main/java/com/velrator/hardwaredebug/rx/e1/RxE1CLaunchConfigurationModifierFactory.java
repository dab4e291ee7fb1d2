/*
 * An OSGi declarative-services component registered as an ICLaunchConfigurationModifierFactory.
 * Its properties tie it to the gdbremote launch configuration type and the rx.e1 subtype.
 * isApplicable accepts a configuration only when its jtagDeviceId attribute equals
 * "com.velrator.hardwaredebug.rx.e1". create wraps a working copy in an
 * RxE1CLaunchConfigurationModifier.
 */
package com.velrator.hardwaredebug.rx.e1;

import com.velrator.cdt.launch.ICLaunchConfigurationModifier;
import com.velrator.cdt.launch.ICLaunchConfigurationModifierFactory;
import com.velrator.hardwaredebug.rx.Activator;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.osgi.service.component.annotations.Component;

/**
 * RX/E1 debug hardware-specific factory class for modifying debug launch configuration attributes
 */
@Component(service= ICLaunchConfigurationModifierFactory.class, 
	property = { 
		"com.velrator.cdt.debug.launchConfigType:String=com.velrator.cdt.launch.dsf.gdbremote.launchConfigurationType", //$NON-NLS-1$
		"com.velrator.cdt.debug.launchConfigSubType:String=com.velrator.hardwaredebug.rx.e1" //$NON-NLS-1$
	})

public class RxE1CLaunchConfigurationModifierFactory implements ICLaunchConfigurationModifierFactory {
	
	/*
	   Implement ICLaunchConfigurationModifierFactory
	 */
	
	/**
	 * @see ICLaunchConfigurationModifierFactory#create(ILaunchConfigurationWorkingCopy)
	 */
	@Override
	public ICLaunchConfigurationModifier create(ILaunchConfigurationWorkingCopy wc) {
		// Each call returns a new modifier. It writes to the given working copy, which is only
		// persisted when that modifier's save() is called.
		return new RxE1CLaunchConfigurationModifier(wc);
	}
	
	/**
	 * @see ICLaunchConfigurationModifierFactory#isApplicable(ILaunchConfiguration)
	 */
	@Override
	public boolean isApplicable(ILaunchConfiguration config) {
		try {
			// A missing device id defaults to "", which never matches, so such configurations are
			// rejected.
			return "com.velrator.hardwaredebug.rx.e1".equals(config.getAttribute("com.velrator.cdt.core.jtagDeviceId","")); //$NON-NLS-1$
		}
		catch (CoreException e) {
			// A failure to read the attribute is logged and reported as not applicable instead of
			// being thrown.
			Activator.logException("Error checking launch configuration applicability", e); //$NON-NLS-1$
			return false;
		}
	}
}

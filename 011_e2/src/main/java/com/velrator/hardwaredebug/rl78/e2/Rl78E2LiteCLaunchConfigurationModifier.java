package com.velrator.hardwaredebug.rl78.e2;

import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jdt.annotation.NonNull;

/**
 * For changing configuration for RL78 E2 Lite
 */
public class Rl78E2LiteCLaunchConfigurationModifier extends Rl78E2CLaunchConfigurationModifier
{
	/**
	 * Only the reported debugger type differs from E2; option keys and validation are inherited.
	 */
	private static final String DEBUGGER_TYPE_E2_LITE = "velrator.e2lite"; //$NON-NLS-1$

	/**
	 * Constructor
	 * 
	 * @param wc ILaunchConfigurationWorkingCopy
	 */
	public Rl78E2LiteCLaunchConfigurationModifier(@NonNull ILaunchConfigurationWorkingCopy wc)
	{
		super(wc);
	}
	
	@Override
	public String getDebuggerType()
	{
		return DEBUGGER_TYPE_E2_LITE;
	}
}

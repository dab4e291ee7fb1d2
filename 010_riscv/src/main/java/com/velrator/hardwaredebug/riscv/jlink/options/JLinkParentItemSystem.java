/*
 * Builds the System options node, a single boolean combo stored as the ".prog_rewrite_irom" launch
 * attribute under the shared prefix. The combo value is saved as is, but debug option listeners
 * and the server argument both receive its negation. updateItems, addServerArgs and setDefaults
 * all treat a missing attribute as true.
 */
package com.velrator.hardwaredebug.riscv.jlink.options;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.riscv.RiscvHardwareDebugUtils;
import com.velrator.hardwaredebug.riscv.messages.RiscvOptionsMessages;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class JLinkParentItemSystem extends AbstractParentTreeItem {

	private String prefixClass = "com.velrator.hardwaredebug.riscv";


	protected CCombo allowCachingFlashCombo;

	public JLinkParentItemSystem(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
	}

	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue) {
	}

	@Override
	protected void buildTree() {
		treeItem.setText(RiscvOptionsMessages.parentItemSystemHeader);
		
		allowCachingFlashCombo = makeBooleanCombo(RiscvOptionsMessages.parentItemAllowCachingFlashHeader);
		allowCachingFlashCombo.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// Listeners get the inverse of the combo value, the same inversion addServerArgs
				// applies to the stored attribute.
				notifyDebugOptionListeners(prefixClass + ".prog_rewrite_irom", !getBoolComboValue(allowCachingFlashCombo));
			}
		});
	}

	@Override
	public void updateItems(ILaunchConfiguration configuration) {
		boolean allowCachingFlash = true;
		try
		{
			// A missing attribute means true, and a failed read is logged and also leaves true.
			allowCachingFlash = configuration.getAttribute(prefixClass + ".prog_rewrite_irom", true);
		}catch(CoreException e)
		{			
			RiscvHardwareDebugUtils.logException("Unable to get allow caching flash attribute", e);
		}
		setBoolCombo(allowCachingFlashCombo, allowCachingFlash);
	}

	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
		// Saved without inversion; the value is inverted only when notifying listeners and
		// building server arguments.
		configuration.setAttribute(prefixClass + ".prog_rewrite_irom", getBoolComboValue(allowCachingFlashCombo));
	}

	@Override
	public void addServerArgs(StringBuilder srvArgs) {
	}

	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {

		boolean allowCachingFlash = true;
		try
		{
			allowCachingFlash = configuration.getAttribute(prefixClass + ".prog_rewrite_irom", true);
		}catch(CoreException e)
		{			
			RiscvHardwareDebugUtils.logException("Unable to get allow caching flash attribute", e);
		}
		// For example, a stored true produces the argument with false.
		srvArgs.append(DebugOptionUtils.buildArg("-uAllowCachingFlash=", !allowCachingFlash));
	}

	@Override
	public void targetChanged(){
	}
	
	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName) {
		// This matches the true fallback in updateItems, so a new configuration shows true in the
		// combo.
		wc.setAttribute(prefixClass + ".prog_rewrite_irom", true);
	}
	
	
	
}

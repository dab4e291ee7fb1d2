/*
 * Lets the user choose the target's memory endianness in a debug-option tree and carries that
 * choice between the combo, the launch configuration and the server command line. buildTree must
 * run first, because updateItems and saveItems both use the combo it creates. updateItems loads
 * the boolean "<prefix>.memory.isLittleEndian" into the combo, and saveItems writes it back.
 * addServerArgs reads the stored attribute and emits "-n" with 0 for little-endian or 1 for
 * big-endian. When the attribute is missing or unreadable, the value is little-endian.
 */
package com.velrator.hardwaredebug.arm.jlink.options;

import com.velrator.hardwaredebug.arm.jlink.ArmJLinkDebugPlugin;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.ui.Messages;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;

public class ParentItemMemory extends AbstractParentTreeItem
{
	/**
	 * Namespace placed before every attribute key this item reads or writes. The public
	 * constructor uses the jlink plugin id, and subclasses can pass their own prefix to keep
	 * separate settings.
	 */
	protected final String attrPrefix;

	final String LITTLE_ENDIAN = Messages.getString("DebuggerTab.MemoryOptions.EndianOption.LittleEndian");
	final String BIG_ENDIAN = Messages.getString("DebuggerTab.MemoryOptions.EndianOption.BigEndian");

	private CCombo endianCombo;
	/**
	 * Index 0 must stay little-endian, because the listener, updateItems and saveItems all treat
	 * index 0 as true.
	 */
	private String [] endianItems = {LITTLE_ENDIAN, BIG_ENDIAN};

	public ParentItemMemory(AbstractDebugHardware abstractDebugHardware) {
		this(abstractDebugHardware, "com.velrator.hardwaredebug.arm.jlink");
	}

	protected ParentItemMemory(AbstractDebugHardware abstractDebugHardware, String prefix)
	{
		super(abstractDebugHardware);
		attrPrefix = prefix;
	}

	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue) {
	}

	@Override
	protected void buildTree()
	{
		treeItem.setText(Messages.getString("DebuggerTab.MemoryOptions.Header")); //$NON-NLS-1$
		endianCombo = makeComboEditor(Messages.getString("DebuggerTab.MemoryOptions.EndianOption.Header"), ArmJLinkOptionsMessages.parentItemMemory_Endian_Tooltip, endianItems, false);
		// Publishes the choice at once as a boolean, under the same key used for storage, so
		// listening items can react before any save.
		endianCombo.addListener(SWT.Selection, e -> notifyDebugOptionListeners(attrPrefix + ".memory.isLittleEndian",((CCombo)e.widget).getSelectionIndex() == 0));
	}

	@Override
	public void updateItems(ILaunchConfiguration configuration)
	{
		boolean littleEndian = true;

		try {
			// If reading throws, the initial true is kept and the combo falls back to
			// little-endian.
			littleEndian = configuration.getAttribute(attrPrefix + ".memory.isLittleEndian", littleEndian);
		} catch (Exception ex) {
			ArmJLinkDebugPlugin.logException("Unable to load Memory Settings", ex);
		}

		if(littleEndian == true)
			endianCombo.select(0);
		else
			endianCombo.select(1);
	}

	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration)
	{
		boolean littleEndian = (endianCombo.getSelectionIndex() == 0);
		configuration.setAttribute(attrPrefix + ".memory.isLittleEndian", littleEndian);

	}
	@Override
	public void addServerArgs(StringBuilder srvArgs)
	{
		// Only uses addServerArgs(ILaunchConfiguration, StringBuilder)
	}

	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs)
	{
		boolean littleEndian = true;
		try {
			// Reads the saved configuration rather than the combo, so arguments can be built
			// without the widget.
			littleEndian = configuration.getAttribute(attrPrefix + ".memory.isLittleEndian", littleEndian);
		} catch (Exception ex) {
			ArmJLinkDebugPlugin.logException("Unable to load Memory Settings", ex);
		}
		if (littleEndian)
			srvArgs.append(DebugOptionUtils.buildArg("-n", "0")); //$NON-NLS-1$
		else
			srvArgs.append(DebugOptionUtils.buildArg("-n", "1")); //$NON-NLS-1$
	}

	@Override
	public void targetChanged() {
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName)
	{
		// New configurations start as little-endian, matching the fallback used when reading.
		wc.setAttribute(attrPrefix + ".memory.isLittleEndian", true); //$NON-NLS-1$
	}
}

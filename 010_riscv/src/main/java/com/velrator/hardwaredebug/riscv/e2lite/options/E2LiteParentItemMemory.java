/*
 * Memory options as a tree item: an endianness combo and a yes/no combo for allowRRMDMM, both
 * stored as booleans under attrPrefix. updateItems maps ".memory.isLittleEndian" to combo index 0
 * (little) or 1 (big), and saveItems maps the index back. addServerArgs turns the stored values
 * into a "-n" option of 0 or 1 and a "-uAllowRRMDMM=" flag. Selecting an endianness also notifies
 * debug option listeners right away, before anything is saved.
 */
package com.velrator.hardwaredebug.riscv.e2lite.options;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.riscv.RiscvHardwareDebugUtils;
import com.velrator.hardwaredebug.riscv.messages.RiscvOptionsMessages;
import com.velrator.hardwaredebug.ui.Messages;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;

public class E2LiteParentItemMemory extends AbstractParentTreeItem {

	/**
	 * Labels come from the message bundle; the code depends on their position in endianItems, not
	 * on their text.
	 */
	private static final String LITTLE_ENDIAN = Messages.getString("DebuggerTab.MemoryOptions.EndianOption.LittleEndian");
	private static final String BIG_ENDIAN = Messages.getString("DebuggerTab.MemoryOptions.EndianOption.BigEndian");

	protected final String attrPrefix;

	private CCombo endianCombo;
	private CCombo allowRRMDMMCombo;
	/**
	 * Displays choices of endianness.
	 */
	private String[] endianItems = new String[] { LITTLE_ENDIAN, BIG_ENDIAN };

	public E2LiteParentItemMemory(AbstractDebugHardware abstractDebugHardware) {
		this(abstractDebugHardware, "com.velrator.hardwaredebug.riscv.e2lite");
	}

	protected E2LiteParentItemMemory(AbstractDebugHardware abstractDebugHardware, String prefix) {
		super(abstractDebugHardware);
		attrPrefix = prefix;
	}

	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue) {
	}

	@Override
	protected void buildTree() {
		treeItem.setText(Messages.getString("DebuggerTab.MemoryOptions.Header"));
		endianCombo = makeComboEditor(Messages.getString("DebuggerTab.MemoryOptions.EndianOption.Header"), endianItems, false);
		endianCombo.addListener(SWT.Selection, (e) -> {
			// Sends true when index 0 is chosen, under the same id as the stored attribute, so
			// listeners see the value that saveItems would store.
			notifyDebugOptionListeners(attrPrefix + ".memory.isLittleEndian", ((CCombo) e.widget).getSelectionIndex() == 0);
		});

		allowRRMDMMCombo = makeBooleanCombo(RiscvOptionsMessages.parentItemMemoryAllowRRMDMMComboHeader,
				RiscvOptionsMessages.parentItemMemoryAllowRRMDMMComboHeaderTooltip);

	}

	@Override
	public void updateItems(ILaunchConfiguration configuration) {
		// set up defaults
		boolean littleEndian = true;
		boolean allowRRMDMM = false;

		try {
			// Any exception is caught and logged, and values not yet read keep their defaults of
			// little endian and not allowed.
			littleEndian = configuration.getAttribute(attrPrefix + ".memory.isLittleEndian", littleEndian);
			allowRRMDMM = configuration.getAttribute(attrPrefix + ".allowRRMDMM", allowRRMDMM);

		} catch (Exception ex) {
			RiscvHardwareDebugUtils.logException("Unable to load Memory Settings", ex);
		}

		if (littleEndian) {
			endianCombo.select(0);
		} else {
			endianCombo.select(1);
		}

		setBoolCombo(allowRRMDMMCombo, allowRRMDMM);
	}

	@Override
	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
		// A selection index of -1, meaning nothing selected, is not 0 and so saves as big endian.
		boolean littleEndian = endianCombo.getSelectionIndex() == 0;
		configuration.setAttribute(attrPrefix + ".memory.isLittleEndian", littleEndian);

		configuration.setAttribute(attrPrefix + ".allowRRMDMM", getBoolComboValue(allowRRMDMMCombo));
	}

	@Override
	public void addServerArgs(StringBuilder srvArgs) {
		// do nothing
	}

	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
		// set up defaults
		boolean littleEndian = true;
		boolean allowRRMDMM = false;

		try {
			littleEndian = configuration.getAttribute(attrPrefix + ".memory.isLittleEndian", littleEndian);

			allowRRMDMM = configuration.getAttribute(attrPrefix + ".allowRRMDMM", allowRRMDMM);

		} catch (Exception ex) {
			RiscvHardwareDebugUtils.logException("Unable to load Memory Settings", ex);
		}

		if (littleEndian) {
			// Little endian is passed as "0" and big endian as "1".
			srvArgs.append(DebugOptionUtils.buildArg("-n", "0"));
		} else {
			srvArgs.append(DebugOptionUtils.buildArg("-n", "1"));
		}

		srvArgs.append(DebugOptionUtils.buildArg("-uAllowRRMDMM=", allowRRMDMM));

	}

	@Override
	public void targetChanged() {
		// do nothing

	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName) {
		wc.setAttribute(attrPrefix + ".memory.isLittleEndian", true);

		wc.setAttribute(attrPrefix + ".allowRRMDMM", false);
	}

}

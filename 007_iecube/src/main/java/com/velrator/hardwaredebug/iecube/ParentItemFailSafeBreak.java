/*
 * Builds the fail-safe break branch of a debugger settings tree and keeps it in step with an
 * Eclipse launch configuration, under one attribute key prefix. buildTree creates the widgets,
 * updateItems copies stored values into them, saveItems writes them back, and setDefaults seeds a
 * new configuration. addServerArgs reads the configuration itself, not the widgets, and appends
 * one server argument per option. The default for each key is written out separately in
 * updateItems, setDefaults and addServerArgs, so a changed default must be changed in all three
 * places. getCurrentStatus validates the two stack address fields.
 */
package com.velrator.hardwaredebug.iecube;

import static com.velrator.hardwaredebug.iecube.IECUBEMessages.*;
import static com.velrator.hardwaredebug.utils.DebugOptionUtils.buildArg;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Text;

/**
 * A tree item with eleven yes/no break conditions and two address text fields; each widget maps to
 * exactly one launch configuration attribute, and the key strings are repeated literally in every
 * method that reads or writes them.
 */
@SuppressWarnings("restriction")
public class ParentItemFailSafeBreak extends AbstractParentTreeItem {

	
	/**
	 * Combos for the protected-area and SFR access breaks; each is filled through the boolean
	 * combo helpers, so its selection is read back as a boolean.
	 */
	CCombo stopFetchFromProtectedCombo, stopWriteToProtectedCombo;
	CCombo stopReadFromSFRCombo, stopWriteToSFRCombo;
	/**
	 * Stack overflow and underflow each pair a yes/no combo with a free-text address field; the
	 * text is stored and passed on as a string and is only checked in getCurrentStatus.
	 */
	CCombo stopOverflowStackCombo;
	Text addrStackTopText;
	CCombo stopUnderflowStackCombo;
	Text addrStackBottomText;
	CCombo stopUninitStackCombo, stopUninitRAMCombo,
		   stopNonMapMemCombo, stopMisalignWordCombo,
		   stopPeripFSBCombo;
	CCombo stopIllegalFlashCombo; 
	
	
	public ParentItemFailSafeBreak(AbstractDebugHardware host) {
		super(host);		
	}

	/**
	 * The widgets are created in this order, so they presumably appear in the tree in the same
	 * order; every field must be assigned here before updateItems, saveItems or getCurrentStatus
	 * touch it.
	 */
	protected void buildTree() {
		
		treeItem.setText(Debug_Fsb_HeaderHeader);
		
		stopFetchFromProtectedCombo = makeBooleanCombo(Debug_Fsb_FetchFromProtected_Header,
				Debug_Fsb_FetchFromProtected_Tooltip);
		stopWriteToProtectedCombo = makeBooleanCombo(Debug_Fsb_WriteToProtected_Header,
				 Debug_Fsb_WriteToProtected_Tooltip);		
		stopReadFromSFRCombo = makeBooleanCombo(Debug_Fsb_ReadFromSFR_Header,
		Debug_Fsb_ReadFromSFR_Tooltip);
		stopWriteToSFRCombo = makeBooleanCombo(Debug_Fsb_WriteToSFR_Header,
		Debug_Fsb_WriteToSFR_Tooltip);
		
		stopOverflowStackCombo = makeBooleanCombo(Debug_Fsb_OverflowStack_Header,
		Debug_Fsb_OverflowStack_Tooltip);		
		addrStackTopText = makeTextEditor(Debug_Fsb_StackTop_Header, "", Debug_Fsb_StackTop_Tooltip);		
		stopUnderflowStackCombo = makeBooleanCombo(Debug_Fsb_UnderflowStack_Header,
		Debug_Fsb_UnderflowStack_Tooltip);
		addrStackBottomText = makeTextEditor(Debug_Fsb_StackBottom_Header, "", Debug_Fsb_StackBottom_Tooltip);
		
		
		stopUninitStackCombo = makeBooleanCombo(Debug_Fsb_UninitStack_Header, Debug_Fsb_UninitStack_Tooltip);
		stopUninitRAMCombo = makeBooleanCombo(Debug_Fsb_UninitRAM_Header, Debug_Fsb_UninitRAM_Tooltip);
		stopNonMapMemCombo = makeBooleanCombo(Debug_Fsb_NonMapMem_Header, Debug_Fsb_NonMapMem_Tooltip);
		stopMisalignWordCombo = makeBooleanCombo(Debug_Fsb_MisalignWord_Header, Debug_Fsb_MisalignWord_Tooltip);
		stopPeripFSBCombo = makeBooleanCombo(Debug_Fsb_PeripFSB_Header, Debug_Fsb_PeripFSB_Tooltip);
		
		stopIllegalFlashCombo = makeBooleanCombo(Debug_Fsb_IllegalFlash_Header, Debug_Fsb_IllegalFlash_Tooltip);
		
	}
	
	/**
	 * Any CoreException ends the whole sequence at the failing key. Widgets already set keep their
	 * new values, the rest keep whatever they showed before, and the error is only printed.
	 */
	public void updateItems(ILaunchConfiguration configuration) {
		try {
			
			boolean value;
			
			value = configuration.getAttribute("com.velrator.hardwaredebug.iecubefailsafebreak.fetchFromProtected", true);
			setBoolCombo(stopFetchFromProtectedCombo, value);
	
			value = configuration.getAttribute("com.velrator.hardwaredebug.iecubefailsafebreak.writeToProtected", true);
			setBoolCombo(stopWriteToProtectedCombo, value);
			
			value = configuration.getAttribute("com.velrator.hardwaredebug.iecubefailsafebreak.readFromSFR", true);
			setBoolCombo(stopReadFromSFRCombo, value);
			
			value = configuration.getAttribute("com.velrator.hardwaredebug.iecubefailsafebreak.writeToSFR", true);
			setBoolCombo(stopWriteToSFRCombo, value);
			
			// Overflow, underflow and illegal flash default to false; every other break defaults
			// to true.
			value = configuration.getAttribute("com.velrator.hardwaredebug.iecubefailsafebreak.overflowStack", false);
			setBoolCombo(stopOverflowStackCombo, value);
			
			// A missing address attribute shows as "0x0", the same default that setDefaults and
			// addServerArgs use.
			String addr = configuration.getAttribute("com.velrator.hardwaredebug.iecubefailsafebreak.stackTop", "0x0");
			addrStackTopText.setText(addr);
			
			value = configuration.getAttribute("com.velrator.hardwaredebug.iecubefailsafebreak.underflowStack", false);
			setBoolCombo(stopUnderflowStackCombo, value);
			
			addr = configuration.getAttribute("com.velrator.hardwaredebug.iecubefailsafebreak.stackBottom", "0x0");
			addrStackBottomText.setText(addr);
			
			value = configuration.getAttribute("com.velrator.hardwaredebug.iecubefailsafebreak.uninitStack", true);
			setBoolCombo(stopUninitStackCombo, value);
			value = configuration.getAttribute("com.velrator.hardwaredebug.iecubefailsafebreak.uninitRAM", true);
			setBoolCombo(stopUninitRAMCombo, value);
			value = configuration.getAttribute("com.velrator.hardwaredebug.iecubefailsafebreak.nonMapMem", true);
			setBoolCombo(stopNonMapMemCombo, value);
			value = configuration.getAttribute("com.velrator.hardwaredebug.iecubefailsafebreak.misalignWord", true);
			setBoolCombo(stopMisalignWordCombo, value);
			value = configuration.getAttribute("com.velrator.hardwaredebug.iecubefailsafebreak.peripFSB", true);
			setBoolCombo(stopPeripFSBCombo, value);
			
			value = configuration.getAttribute("com.velrator.hardwaredebug.iecubefailsafebreak.illegalFlash", false);
			setBoolCombo(stopIllegalFlashCombo, value);

		} catch(CoreException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes every widget back under the same keys that updateItems reads. The address texts are
	 * saved as typed, even if getCurrentStatus currently reports them invalid.
	 */
	public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
		configuration.setAttribute("com.velrator.hardwaredebug.iecubefailsafebreak.fetchFromProtected", getBoolComboValue(stopFetchFromProtectedCombo));
		configuration.setAttribute("com.velrator.hardwaredebug.iecubefailsafebreak.writeToProtected", getBoolComboValue(stopWriteToProtectedCombo));
		configuration.setAttribute("com.velrator.hardwaredebug.iecubefailsafebreak.readFromSFR", getBoolComboValue(stopReadFromSFRCombo));
		configuration.setAttribute("com.velrator.hardwaredebug.iecubefailsafebreak.writeToSFR", getBoolComboValue(stopWriteToSFRCombo));
		
		configuration.setAttribute("com.velrator.hardwaredebug.iecubefailsafebreak.overflowStack", getBoolComboValue(stopOverflowStackCombo));
		configuration.setAttribute("com.velrator.hardwaredebug.iecubefailsafebreak.stackTop", addrStackTopText.getText());
		configuration.setAttribute("com.velrator.hardwaredebug.iecubefailsafebreak.underflowStack", getBoolComboValue(stopUnderflowStackCombo));
		configuration.setAttribute("com.velrator.hardwaredebug.iecubefailsafebreak.stackBottom", addrStackBottomText.getText());
		
		configuration.setAttribute("com.velrator.hardwaredebug.iecubefailsafebreak.uninitStack", getBoolComboValue(stopUninitStackCombo));
		configuration.setAttribute("com.velrator.hardwaredebug.iecubefailsafebreak.uninitRAM", getBoolComboValue(stopUninitRAMCombo));
		configuration.setAttribute("com.velrator.hardwaredebug.iecubefailsafebreak.nonMapMem", getBoolComboValue(stopNonMapMemCombo));
		configuration.setAttribute("com.velrator.hardwaredebug.iecubefailsafebreak.misalignWord", getBoolComboValue(stopMisalignWordCombo));
		configuration.setAttribute("com.velrator.hardwaredebug.iecubefailsafebreak.peripFSB", getBoolComboValue(stopPeripFSBCombo));
		
		configuration.setAttribute("com.velrator.hardwaredebug.iecubefailsafebreak.illegalFlash", getBoolComboValue(stopIllegalFlashCombo));
				
		
	}

	/**
	 * Only the overload that takes a configuration produces arguments. This one appends nothing,
	 * and with assertions enabled it throws an AssertionError.
	 */
	public void addServerArgs(StringBuilder srvArgs) {
		assert false: "Should not be called";
	}
	
	/**
	 * A no-op: these widgets are not refreshed when another debug option changes.
	 */
	@Override
	public void debugOptionChanged(Object sender, String id, Object value) {
		// ignore
	}

	/**
	 * A no-op: a target change leaves these settings untouched.
	 */
	@Override
	public void targetChanged() {
		// ignore
	}

	/**
	 * Seeds a working copy with the same defaults that updateItems and addServerArgs fall back to.
	 */
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName) {
		wc.setAttribute("com.velrator.hardwaredebug.iecubefailsafebreak.fetchFromProtected", true);
		wc.setAttribute("com.velrator.hardwaredebug.iecubefailsafebreak.writeToProtected", true);
		
		wc.setAttribute("com.velrator.hardwaredebug.iecubefailsafebreak.readFromSFR", true);
		wc.setAttribute("com.velrator.hardwaredebug.iecubefailsafebreak.writeToSFR", true);
		
		wc.setAttribute("com.velrator.hardwaredebug.iecubefailsafebreak.overflowStack", false);
		wc.setAttribute("com.velrator.hardwaredebug.iecubefailsafebreak.stackTop", "0x0");
		wc.setAttribute("com.velrator.hardwaredebug.iecubefailsafebreak.underflowStack", false);
		wc.setAttribute("com.velrator.hardwaredebug.iecubefailsafebreak.stackBottom", "0x0");

		wc.setAttribute("com.velrator.hardwaredebug.iecubefailsafebreak.uninitStack", true);
		wc.setAttribute("com.velrator.hardwaredebug.iecubefailsafebreak.uninitRAM", true);
		wc.setAttribute("com.velrator.hardwaredebug.iecubefailsafebreak.nonMapMem", true);
		wc.setAttribute("com.velrator.hardwaredebug.iecubefailsafebreak.misalignWord", true);
		wc.setAttribute("com.velrator.hardwaredebug.iecubefailsafebreak.peripFSB", true);
		
		wc.setAttribute("com.velrator.hardwaredebug.iecubefailsafebreak.illegalFlash", false);
	}

	/**
	 * Every local starts at its attribute default, so a CoreException partway through the reads
	 * still leaves a complete set of values. For example, if reading readFromSFR fails, both SFR
	 * flags and everything after them stay at their defaults, and all arguments are still
	 * appended.
	 */
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
		
		boolean stopFetchFromProtected = true;
		boolean stopWriteToProtected = true;
		
		boolean stopReadFromSFR = true;
		boolean stopWriteToSFR = true;
		
		boolean stopOverflowStack = false;
		String addrStackTop = "0x0";
		boolean stopUnderflowStack = false;
		String addrStackBottom = "0x0";
		
		boolean stopUninitStack = true;
		boolean stopUninitRAM = true;
		boolean stopNonMapMem = true;
		boolean stopMisalignWord = true;
		boolean stopPeripFSB = true;
		
		boolean stopIllegalFlash = false;
		
		// The reads follow the same key order as updateItems. The exception is logged through the
		// plug-in activator rather than printed.
		try {
			stopFetchFromProtected = configuration.getAttribute("com.velrator.hardwaredebug.iecubefailsafebreak.fetchFromProtected", true);
			stopWriteToProtected = configuration.getAttribute("com.velrator.hardwaredebug.iecubefailsafebreak.writeToProtected", true);		
			 stopReadFromSFR = configuration.getAttribute("com.velrator.hardwaredebug.iecubefailsafebreak.readFromSFR", true);
			 stopWriteToSFR = configuration.getAttribute("com.velrator.hardwaredebug.iecubefailsafebreak.writeToSFR", true);
			 stopOverflowStack = configuration.getAttribute("com.velrator.hardwaredebug.iecubefailsafebreak.overflowStack", false);
			 addrStackTop = configuration.getAttribute("com.velrator.hardwaredebug.iecubefailsafebreak.stackTop", "0x0");
			 stopUnderflowStack = configuration.getAttribute("com.velrator.hardwaredebug.iecubefailsafebreak.underflowStack", false);
			 addrStackBottom = configuration.getAttribute("com.velrator.hardwaredebug.iecubefailsafebreak.stackBottom", "0x0");
			 stopUninitStack = configuration.getAttribute("com.velrator.hardwaredebug.iecubefailsafebreak.uninitStack", true);
			 stopUninitRAM = configuration.getAttribute("com.velrator.hardwaredebug.iecubefailsafebreak.uninitRAM", true);
			 stopNonMapMem = configuration.getAttribute("com.velrator.hardwaredebug.iecubefailsafebreak.nonMapMem", true);
			 stopMisalignWord = configuration.getAttribute("com.velrator.hardwaredebug.iecubefailsafebreak.misalignWord", true);
			 stopPeripFSB = configuration.getAttribute("com.velrator.hardwaredebug.iecubefailsafebreak.peripFSB", true);
			 
			 stopIllegalFlash = configuration.getAttribute("com.velrator.hardwaredebug.iecubefailsafebreak.illegalFlash", false);
			 
		} catch (CoreException e) {
			Activator.logException(e);
		}	
		

		
		// The arguments are appended in a fixed order that follows the tree layout. Each flag
		// argument is emitted whether the flag is true or false.
		srvArgs.append(buildArg("-ufsbFetchFromProtected=", stopFetchFromProtected));
		srvArgs.append(buildArg("-ufsbWriteToProtected=", stopWriteToProtected));
		
		srvArgs.append(buildArg("-ufsbReadFromSFR=", stopReadFromSFR));
		srvArgs.append(buildArg("-ufsbWriteToSFR=", stopWriteToSFR));
		
		srvArgs.append(buildArg("-ufsbOverflowStack=", stopOverflowStack));
		// A stored empty string skips the stack-top argument entirely, while the default "0x0" is
		// still emitted. A stack top of "" therefore adds only the overflow flag.
		if(addrStackTop.length() != 0)
			srvArgs.append(buildArg("-ufsbStackTop=", addrStackTop));
		
		srvArgs.append(buildArg("-ufsbUnderflowStack=", stopUnderflowStack));
		// Follows the same rule as the stack top: the bottom address is added only when the stored
		// text is non-empty.
		if(addrStackBottom.length() != 0)
			srvArgs.append(buildArg("-ufsbStackBottom=", addrStackBottom));
		
		srvArgs.append(buildArg("-ufsbUninitStack=", stopUninitStack));
		srvArgs.append(buildArg("-ufsbUninitRAM=", stopUninitRAM));
		srvArgs.append(buildArg("-ufsbNonMapMem=", stopNonMapMem));
		srvArgs.append(buildArg("-ufsbMisalignWord=", stopMisalignWord));
		srvArgs.append(buildArg("-ufsbPeripFSB=", stopPeripFSB));
		
		srvArgs.append(buildArg("-ufsbIllegalFlash=", stopIllegalFlash));
		
	}

	/**
	 * Builds an ERROR status under the plug-in id whose message is the shared invalid-value text,
	 * a colon, and the header of the offending field.
	 */
	private IStatus invalidValueStatus(String description) {
		return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.iecube",
				IECUBEMessages.Debug_Invalid_Value_Message + ": " + description);
	}
	
	/**
	 * The fields are checked in order, stack top before stack bottom, and the first one that fails
	 * the 32-bit word check decides the status. Only when both pass is the inherited status
	 * returned, so an error found here hides whatever the superclass would have reported.
	 */
	@Override
	protected IStatus getCurrentStatus() {

		if (!isValidUnsignedWord(addrStackTopText.getText(), 32))
			return invalidValueStatus(Debug_Fsb_StackTop_Header);		
		// If both addresses are bad, only the stack-top error is shown; the bottom error appears
		// once the top is corrected.
		if (!isValidUnsignedWord(addrStackBottomText.getText(), 32))
			return invalidValueStatus(Debug_Fsb_StackBottom_Header);
		
		return super.getCurrentStatus();
	}
}

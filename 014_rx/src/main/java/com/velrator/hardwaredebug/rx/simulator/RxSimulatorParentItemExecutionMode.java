/*
 * Holds three boolean stop settings for the simulator: stop on the INT instruction, on an
 * interrupt, and on a floating-point exception. Each is shown as a boolean combo and stored under
 * its own launch attribute. buildTree makes the combos, updateItems and saveItems move values
 * between the combos and the configuration, and setDefaults writes true for all three.
 * addServerArgs reads the attributes from the configuration rather than from the combos and
 * appends -uEmStopInt=, -uEmStopInterrupt= and -uEmStopFPexp= in that order. Each attribute key is
 * repeated as a literal in four methods, so the copies must stay identical.
 */
package com.velrator.hardwaredebug.rx.simulator;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.rx.Activator;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.custom.CCombo;

public class RxSimulatorParentItemExecutionMode extends AbstractParentTreeItem
{
    /** Combo for the stop-on-INT-instruction setting. */
    CCombo stopIntCombo;
    /** Combo for the stop-on-interrupt setting. */
    CCombo stopInterruptCombo;
    /** Combo for the stop-on-floating-point-exception setting. */
    CCombo stopFpExceptCombo;

    /**
     * @param abstractDebugHardware
     */
    protected RxSimulatorParentItemExecutionMode(AbstractDebugHardware abstractDebugHardware)
    {
        super(abstractDebugHardware);
    }

    @Override
    public void debugOptionChanged(Object sender, String id, Object newValue)
    {
        // Do nothing.
    }

    @Override
    protected void buildTree()
    {
        treeItem.setText(RxSimulatorMessages.RxSimulatorParentItemExecutionMode_Header);

        // The combos are created in this order, which sets the order of their rows under the
        // header.
        stopIntCombo = makeBooleanCombo(
            RxSimulatorMessages.RxSimulatorParentItemExecutionMode_StopInt_Header);
        stopInterruptCombo = makeBooleanCombo(
            RxSimulatorMessages.RxSimulatorParentItemExecutionMode_Stop_Interrupt_Header);
        stopFpExceptCombo = makeBooleanCombo(
            RxSimulatorMessages.RxSimulatorParentItemExecutionMode_Stop_FpExcept_Header);
    }

    @Override
    public void targetChanged()
    {
        // Do nothing.
    }

    @Override
    public void updateItems(ILaunchConfiguration configuration)
    {
        try {
            // Each read falls back to true when the attribute is missing, matching what
            // setDefaults writes.
            boolean stopIntSetting = configuration.getAttribute(
                    "com.velrator.hardwaredebug.simulator.rx.stop_int", true);
            boolean stopInterruptSetting = configuration.getAttribute(
                    "com.velrator.hardwaredebug.simulator.rx.stop_interrupt", true);
            boolean stopFpExceptSetting = configuration.getAttribute(
                    "com.velrator.hardwaredebug.simulator.rx.stop_fp_except", true);

            // The combos are set only after all three reads succeed. If any read throws, none of
            // them changes and the exception is logged.
            setBoolCombo(stopIntCombo, stopIntSetting);
            setBoolCombo(stopInterruptCombo, stopInterruptSetting);
            setBoolCombo(stopFpExceptCombo, stopFpExceptSetting);
        } catch (CoreException e) {
            Activator.logException(e);
        }
    }

    @Override
    public void saveItems (ILaunchConfigurationWorkingCopy configuration)
    {
        // The values are taken from the combos as they stand. The working-copy setAttribute calls
        // that follow declare no CoreException, so no try is needed.
        boolean stopIntSetting = getBoolComboValue(stopIntCombo);
        boolean stopInterruptSetting = getBoolComboValue(stopInterruptCombo);
        boolean stopFpExceptSetting = getBoolComboValue(stopFpExceptCombo);

        configuration.setAttribute("com.velrator.hardwaredebug.simulator.rx.stop_int", stopIntSetting);
        configuration.setAttribute(
            "com.velrator.hardwaredebug.simulator.rx.stop_interrupt",
            stopInterruptSetting );
        configuration.setAttribute(
            "com.velrator.hardwaredebug.simulator.rx.stop_fp_except",
            stopFpExceptSetting );
    }

    @Override
    public void setDefaults(ILaunchConfigurationWorkingCopy configuration, String devName)
    {
        configuration.setAttribute("com.velrator.hardwaredebug.simulator.rx.stop_int", true);
        configuration.setAttribute("com.velrator.hardwaredebug.simulator.rx.stop_interrupt", true);
        configuration.setAttribute("com.velrator.hardwaredebug.simulator.rx.stop_fp_except", true);
    }

    /**
     * This older overload appends nothing; only the configuration-based overload builds arguments.
     */
    @Override
    public void addServerArgs(StringBuilder sb)
    {
        // Do nothing.
    }

    @Override
    public void addServerArgs(
        ILaunchConfiguration configuration,
        StringBuilder sb )
    {
        boolean stopIntSetting;
        boolean stopInterruptSetting;
        boolean stopFpExceptSetting;

        // Preset to true so each setting keeps a value if a later read throws. For example, if
        // reading stop_interrupt fails, stop_int keeps its read value and the other two stay true.
        stopIntSetting = true;
        stopInterruptSetting = true;
        stopFpExceptSetting = true;
        try {
            stopIntSetting = configuration.getAttribute(
                    "com.velrator.hardwaredebug.simulator.rx.stop_int", true);
            stopInterruptSetting = configuration.getAttribute(
                    "com.velrator.hardwaredebug.simulator.rx.stop_interrupt", true);
            stopFpExceptSetting = configuration.getAttribute(
                    "com.velrator.hardwaredebug.simulator.rx.stop_fp_except", true);
        } catch (CoreException e) {
            Activator.logException(e);
        }

        // All three arguments are always appended, whatever their values, in this fixed order.
        sb.append(DebugOptionUtils.buildArg("-uEmStopInt=", stopIntSetting));
        sb.append(DebugOptionUtils.buildArg("-uEmStopInterrupt=", stopInterruptSetting));
        sb.append(DebugOptionUtils.buildArg("-uEmStopFPexp=", stopFpExceptSetting));
    }
}

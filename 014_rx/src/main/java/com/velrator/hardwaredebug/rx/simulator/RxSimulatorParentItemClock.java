/*
 * Builds the RX simulator's clock section of the debug-option tree: a text field for the CPU clock
 * frequency and a combo for the peripheral clock ratio. buildTree creates the widgets. updateItems
 * copies stored launch attributes into them, saveItems copies widget state back, and setDefaults
 * writes the starting values. addServerArgs reads the same attributes straight from the
 * configuration, not from the widgets, and turns them into -uPeripheralClkRatio= and -uCpuClkFreq=
 * arguments. The ratio is stored as an index into PERIPHERAL_CLK_RATIO_ITEMS rather than as the
 * ratio text, so the order of that array must stay fixed.
 */
package com.velrator.hardwaredebug.rx.simulator;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.rx.Activator;
import com.velrator.hardwaredebug.rx.common.RxCommonMessages;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Text;

public class RxSimulatorParentItemClock extends AbstractParentTreeItem
{
    /** Text field for selecting CPU clock frequency. */
    private Text cpuClkFreqText;
    /** Combo for selecting peripheral clock ratio. */
    private CCombo peripheralClkRatioCombo;

    /** List of available values for Peripheral Clock Ratio. */
    private final static String[] PERIPHERAL_CLK_RATIO_ITEMS = {
        "1", "2", "3", "4", "6", "8", "12", "16", "24", "32", "64"
    };

    /**
     * @param abstractDebugHardware
     */
    protected RxSimulatorParentItemClock (AbstractDebugHardware abstractDebugHardware)
    {
        super(abstractDebugHardware);
    }

    @Override
    public void debugOptionChanged(Object sender, String id, Object newValue)
    {
        // not used
    }

    @Override
    protected void buildTree()
    {
        treeItem.setText(RxCommonMessages.ParentItemClock_Header);

        // The field starts as "12", the same literal that setDefaults writes and that updateItems
        // and addServerArgs use when the attribute is missing; these places must change together.
        cpuClkFreqText = makeTextEditor(RxSimulatorMessages.ParentItemClock_CpuClkFreq, "12");

        cpuClkFreqText.addFocusListener(
            new FocusListener()
            {
                @Override
                public void focusLost(FocusEvent e)
                {
                    // The text is replaced by whatever validateInteger returns for the current
                    // text, given MIN_CPU_CLK_FREQ, MAX_CPU_CLK_FREQ and DEFAULT_CPU_CLK_FREQ.
                    // Only after that is the launch dialog told about the change.
                    cpuClkFreqText.setText(
                        validateInteger(RxSimulatorDebugConstants.MIN_CPU_CLK_FREQ, RxSimulatorDebugConstants.MAX_CPU_CLK_FREQ, cpuClkFreqText.getText(), RxSimulatorDebugConstants.DEFAULT_CPU_CLK_FREQ) );
                    updateLaunchDialog();
                }

                @Override
                public void focusGained(FocusEvent e)
                {
                }
            } );

        cpuClkFreqText.addKeyListener(
            new KeyListener()
            {
                @Override
                public void keyReleased(KeyEvent e)
                {
                }

                @Override
                public void keyPressed(KeyEvent e)
                {
                    // Validate input if Enter or Num-Enter (keyCode 0x01000050) has been pressed
                    if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
                        // Enter runs the same validation as losing focus, so a value confirmed
                        // from the keyboard is checked without leaving the field.
                        cpuClkFreqText.setText(
                            validateInteger(RxSimulatorDebugConstants.MIN_CPU_CLK_FREQ, RxSimulatorDebugConstants.MAX_CPU_CLK_FREQ, cpuClkFreqText.getText(), RxSimulatorDebugConstants.DEFAULT_CPU_CLK_FREQ) );
                        updateLaunchDialog();
                    }
                }
            } );

        // The combo's entries are PERIPHERAL_CLK_RATIO_ITEMS in array order, so its selection
        // index is exactly the value that gets stored.
        peripheralClkRatioCombo = makeComboEditor(
            RxSimulatorMessages.ParentItemClock_PeripheralClkRatio,
            PERIPHERAL_CLK_RATIO_ITEMS, false );
    }

    @Override
    public void targetChanged()
    {
    }

    @Override
    public void updateItems(ILaunchConfiguration configuration)
    {
        try {
            // The ratio attribute holds an index, not a ratio; for example, index 4 selects "6".
            int peripheralClkRatioIndex = configuration.getAttribute(
                "com.velrator.hardwaredebug.simulator.rx.peripheralClkRatio",
                RxSimulatorDebugConstants.DEFAULT_PERIPHERAL_CLK_RATIO_INDEX);
            String cpuClkFreq = configuration.getAttribute("com.velrator.hardwaredebug.simulator.rx.cpu", "12");
            // Both set calls come after both reads, so if either read throws, neither widget is
            // changed.
            cpuClkFreqText.setText(cpuClkFreq);
            // CCombo.select ignores an index that is out of range, so a bad stored index leaves
            // the previous selection in place.
            peripheralClkRatioCombo.select(peripheralClkRatioIndex);
        } catch (CoreException e) {
            Activator.logException(e);
        }
    }

    @Override
    public void saveItems(ILaunchConfigurationWorkingCopy configuration)
    {
        // getSelectionIndex gives -1 when nothing is selected. That -1 is saved unchanged and is
        // only corrected later by the clamp in addServerArgs.
        int peripheralClkRatioIndex = peripheralClkRatioCombo.getSelectionIndex();
        // The text is saved as typed; it is validated only on focus loss or Enter.
        String cpuClkFreq = cpuClkFreqText.getText();

        configuration.setAttribute(
            "com.velrator.hardwaredebug.simulator.rx.peripheralClkRatio",
            peripheralClkRatioIndex);
        configuration.setAttribute("com.velrator.hardwaredebug.simulator.rx.cpu", cpuClkFreq);
    }

    @Override
    public void setDefaults(ILaunchConfigurationWorkingCopy configuration, String devName)
    {
        configuration.setAttribute("com.velrator.hardwaredebug.simulator.rx.peripheralClkRatio", RxSimulatorDebugConstants.DEFAULT_PERIPHERAL_CLK_RATIO_INDEX);
        configuration.setAttribute("com.velrator.hardwaredebug.simulator.rx.cpu", "12");
    }

    /**
     * This older overload appends nothing; arguments come only from the configuration-based
     * overload below.
     */
    @Deprecated
    @Override
    public void addServerArgs(StringBuilder sb)
    {
        // not used
    }

    @Override
    public void addServerArgs(ILaunchConfiguration configuration, StringBuilder sb)
    {
        int peripheralClkRatioIndex;
        String cpuClkFreq;

        // The defaults are set before the try so that a failed read still produces both arguments.
        // If only the second read fails, the ratio keeps the value it already read.
        peripheralClkRatioIndex = RxSimulatorDebugConstants.DEFAULT_PERIPHERAL_CLK_RATIO_INDEX;
        cpuClkFreq = "12";
        try {
            peripheralClkRatioIndex = configuration.getAttribute(
                "com.velrator.hardwaredebug.simulator.rx.peripheralClkRatio",
                RxSimulatorDebugConstants.DEFAULT_PERIPHERAL_CLK_RATIO_INDEX);
            cpuClkFreq = configuration.getAttribute("com.velrator.hardwaredebug.simulator.rx.cpu", "12");
        } catch (CoreException e) {
            Activator.logException(e);
        }

        // The stored index is clamped before the array lookup. For example, -1 (no selection
        // saved) becomes 0 ("1"), and 20 becomes 10 ("64"). This avoids an
        // ArrayIndexOutOfBoundsException.
        if (peripheralClkRatioIndex < 0) {
            peripheralClkRatioIndex = 0;
        } else if (peripheralClkRatioIndex >= PERIPHERAL_CLK_RATIO_ITEMS.length) {
            peripheralClkRatioIndex = PERIPHERAL_CLK_RATIO_ITEMS.length - 1;
        }

        // The ratio text, not the index, is passed to the argument; for example, a stored index of
        // 4 yields "6".
        sb.append(DebugOptionUtils.buildArg(
            "-uPeripheralClkRatio=", PERIPHERAL_CLK_RATIO_ITEMS[peripheralClkRatioIndex]) );
        // The CPU frequency string goes through as stored, with no range check at this point.
        sb.append(DebugOptionUtils.buildArg("-uCpuClkFreq=", cpuClkFreq));
    }
}

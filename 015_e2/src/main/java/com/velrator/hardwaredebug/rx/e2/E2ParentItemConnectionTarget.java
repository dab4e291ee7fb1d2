/*
 * Supplies the E2 values for the JTAG clock and FINE baud rate combos of the shared connection
 * target branch, leaving everything else to ParentItemConnectionTarget. The defaults are the first
 * entries, "16.5" for JTAG and "2.00" for FINE, so reordering an array also changes the default.
 */
package com.velrator.hardwaredebug.rx.e2;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.rx.common.ParentItemConnectionTarget;

/**
 * RX E2 implementation of the Connection Target settings branch.
 *
 */
public class E2ParentItemConnectionTarget extends ParentItemConnectionTarget
{
    public E2ParentItemConnectionTarget(AbstractDebugHardware abstractHardwareDebug, String attributePrefix, String emulatorType)
    {
        super(abstractHardwareDebug, attributePrefix, emulatorType);
    }

    public E2ParentItemConnectionTarget(AbstractDebugHardware abstractHardwareDebug, String attributePrefix)
    {
        super(abstractHardwareDebug, attributePrefix);
    }

    @Override
    protected String[] getJTagClockComboItems()
    {
        return new String[] { "16.5", "12.5", "6.25", "3.125", "1.562" };
    }

    /**
     * Reads index 0 of the list above instead of repeating a literal, so the default always
     * matches the first combo entry.
     */
    @Override
    protected String getJTagClockDefault()
    {
        return getJTagClockComboItems()[0];
    }

    @Override
    protected String[] getFineBaudRateComboItems()
    {
        return new String[] { "2.00", "0.75", "0.50", "0.25" };
    }

    @Override
    protected String getFineBaudRateDefault()
    {
        return getFineBaudRateComboItems()[0];
    }
}

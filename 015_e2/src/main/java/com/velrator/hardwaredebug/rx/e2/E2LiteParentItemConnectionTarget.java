/*
 * Supplies the E2 Lite values for the JTAG clock and FINE baud rate combos of the shared
 * connection target branch; all other behaviour comes from ParentItemConnectionTarget. Each
 * default is the first list entry, giving "6.00" for JTAG and "1.50" for FINE.
 */
package com.velrator.hardwaredebug.rx.e2;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.rx.common.ParentItemConnectionTarget;

/**
 * E2 Lite version of the Connection Target settings branch. They differ in the
 * clock and baud rate combo items.
 *
 */
public class E2LiteParentItemConnectionTarget extends ParentItemConnectionTarget
{
    public E2LiteParentItemConnectionTarget(AbstractDebugHardware abstractHardwareDebug, String attributePrefix, String emulatorType)
    {
        super(abstractHardwareDebug, attributePrefix, emulatorType);
    }

    /**
     * This two-argument form passes no emulator type to the base class.
     */
    public E2LiteParentItemConnectionTarget(AbstractDebugHardware abstractHardwareDebug, String attributePrefix)
    {
        super(abstractHardwareDebug, attributePrefix);
    }

    @Override
    protected String[] getJTagClockComboItems()
    {
        // A new array is built on every call, so changing a returned array does not affect later
        // calls.
        return new String[] { "6.00", "3.00", "1.50" };
    }

    @Override
    protected String getJTagClockDefault()
    {
        return getJTagClockComboItems()[0];
    }

    @Override
    protected String[] getFineBaudRateComboItems()
    {
        return new String[] { "1.50", "0.75", "0.50", "0.25" };
    }

    @Override
    protected String getFineBaudRateDefault()
    {
        return getFineBaudRateComboItems()[0];
    }
}

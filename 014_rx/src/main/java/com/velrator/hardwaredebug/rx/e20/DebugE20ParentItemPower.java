/*
 * Adapts the shared RX power settings item to the E20 with the same hardware and attribute prefix,
 * changing only the emulator power default to false.
 */
package com.velrator.hardwaredebug.rx.e20;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.rx.common.ParentItemPower;

public class DebugE20ParentItemPower extends ParentItemPower
{

    public DebugE20ParentItemPower(AbstractDebugHardware hardware, String attributePrefix)
    {
        super(hardware, attributePrefix);
    }

    @Override
    protected boolean getEmulatorPowerDefault()
    {
        return false;
    }

}

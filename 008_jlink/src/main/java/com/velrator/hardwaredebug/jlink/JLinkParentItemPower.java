/*
 * Adapts the shared power option group to this debugger by pointing it at ATTR_JLINK_PWR, a key
 * outside the common prefix, with true as its default.
 */
package com.velrator.hardwaredebug.jlink;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.rx.common.ParentItemPower;

public class JLinkParentItemPower extends ParentItemPower {
	public JLinkParentItemPower(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware, JLinkDebugConstants.ATTRIBUTE_PREFIX);
	}

	@Override
	protected String getEmulatorPowerAttributeId() {
		return JLinkDebugConstants.ATTR_JLINK_PWR;
	}

	@Override
	protected boolean getEmulatorPowerDefault() {
		return JLinkDebugConstants.DEFAULT_JLINK_PWR;
	}
}

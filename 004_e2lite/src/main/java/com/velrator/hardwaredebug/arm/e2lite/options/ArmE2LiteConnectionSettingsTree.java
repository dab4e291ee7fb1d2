/*
 * Fills the E2 Lite connection settings tree with clock, connection target, power, connection and
 * TrustZone items, each built on the shared hardware object.
 */
package com.velrator.hardwaredebug.arm.e2lite.options;

import com.velrator.hardwaredebug.arm.e2.options.ArmE2ConnectionSettingsTree;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;

public class ArmE2LiteConnectionSettingsTree extends ArmE2ConnectionSettingsTree 
{
	public ArmE2LiteConnectionSettingsTree (AbstractDebugHardware debugHWName) {
		super (debugHWName);
	}
	
	@Override
	public void createItems () {
		treeItems.add(new E2LiteParentItemClock(abstractDebugHardware));
		
		E2LiteParentItemConnectionTarget connectionTarget = new E2LiteParentItemConnectionTarget (abstractDebugHardware);
		// The connection target is the only item in this tree that registers the tree as its
		// listener.
		connectionTarget.addDebugOptionListener(this);
		treeItems.add(connectionTarget);
		
		
		treeItems.add(new E2LiteParentItemPower(abstractDebugHardware));
		
		treeItems.add(new E2LiteParentItemConnection (abstractDebugHardware));
		
		treeItems.add (new E2LiteParentItemTrustZone (abstractDebugHardware));
	}
}

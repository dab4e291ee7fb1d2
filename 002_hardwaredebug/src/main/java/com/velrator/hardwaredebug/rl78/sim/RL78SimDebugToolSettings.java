/*
 * Debug tool settings tab for the RL78 simulator: the shared items first, then time measurement,
 * then simulator GUI settings.
 */
package com.velrator.hardwaredebug.rl78.sim;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.launch.options.DebugToolSettingsTree;

public class RL78SimDebugToolSettings extends DebugToolSettingsTree {

	public RL78SimDebugToolSettings(AbstractDebugHardware abstractDebugHardware) {
		super(abstractDebugHardware);
	}

	@Override
	public void createItems() {
		super.createItems();
		
		ParentItemTimeMeasurementRL78Sim parentItemTimeMeasurement = new ParentItemTimeMeasurementRL78Sim(abstractDebugHardware);	
		treeItems.add(parentItemTimeMeasurement);
		
		// Add Simulator GUI items to Debug tool settings tab
		ParentItemSimulatorGUIRL78Sim parentItemDisplaySimulatorGUI = new ParentItemSimulatorGUIRL78Sim(
				abstractDebugHardware, getClass().getName());
		// The item added here got getClass().getName() as its key prefix, so a subclass of this
		// tree would store the simulator GUI settings under different keys.
		treeItems.add(parentItemDisplaySimulatorGUI);	
		
	}

}

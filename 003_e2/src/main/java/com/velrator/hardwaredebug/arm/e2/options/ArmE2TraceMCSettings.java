package com.velrator.hardwaredebug.arm.e2.options;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractSettingsTree;
import com.velrator.hardwaredebug.ui.Messages;

/**
 * Settings tab holding only the trace cores enable item, whose attribute keys are built from
 * attrPrefix.
 */
public class ArmE2TraceMCSettings extends AbstractSettingsTree
{
  private final String attrPrefix;
    
  /**
   * Subclasses pass their own prefix so that the same item reads and writes under a different
   * attribute namespace.
   */
  protected ArmE2TraceMCSettings(AbstractDebugHardware hardware, String attributePrefix) {
    super(hardware);
    this.attrPrefix = attributePrefix;
    // Made here, not in createItems, which the super constructor runs before attrPrefix is set.
    E2ParentItemTraceCoresEnableARM traceEnableItem = new E2ParentItemTraceCoresEnableARM(abstractDebugHardware, attrPrefix);
    treeItems.add(traceEnableItem);
  }

  public ArmE2TraceMCSettings(AbstractDebugHardware hardware) {
    // The default prefix matches the one hard-coded in the other E2 parent items.
    this(hardware, "com.velrator.hardwaredebug.arm.e2");
  }
  
  @Override
  public void createItems() {
    // The item needs attrPrefix, so the constructor makes it.
  }

  
  @Override
  protected String getTabText() {
    return Messages.getString("DebuggerTab.Trace.Header");
  }
}

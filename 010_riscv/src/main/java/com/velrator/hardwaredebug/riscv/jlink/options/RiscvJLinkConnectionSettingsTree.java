/*
 * Builds the connection settings tab for the given debug hardware. createItems fills the inherited
 * treeItems list with a JLink item, an interface item and a connection item, all built on the same
 * hardware object. Only the interface item registers this tree as a debug option listener.
 * getTabText takes the tab heading from the shared Messages bundle.
 */
package com.velrator.hardwaredebug.riscv.jlink.options;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractSettingsTree;
import com.velrator.hardwaredebug.ui.Messages;

/**
 * {@link AbstractSettingsTree} implementation for JLink debugger options.
 */
public class RiscvJLinkConnectionSettingsTree extends AbstractSettingsTree {

  /**
   * Public Constructor.
   * 
   * @param abstractDebugHardware debug hardware.
   */
  public RiscvJLinkConnectionSettingsTree(AbstractDebugHardware abstractDebugHardware) {
    super(abstractDebugHardware);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.velrator.hardwaredebug.device.AbstractSettingsTree#createItems()
   */
  @Override
  public void createItems() {
    JLinkParentItemJLink jlinkItem = new JLinkParentItemJLink(abstractDebugHardware);
    JLinkParentItemInterface interfaceItem = new JLinkParentItemInterface(abstractDebugHardware);
    JLinkParentItemConnection connectionItem = new JLinkParentItemConnection(abstractDebugHardware);

    // The items sit in treeItems in this order: JLink, then interface, then connection.
    treeItems.add(jlinkItem);
    treeItems.add(interfaceItem);
    treeItems.add(connectionItem);

    // This tree hears option changes only from the interface item, since the other two items never
    // get it as a listener.
    interfaceItem.addDebugOptionListener(this);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.velrator.hardwaredebug.device.AbstractSettingsTree#getTabText()
   */
  @Override
  protected String getTabText() {
    // Looked up by key, so the heading text lives in the properties bundle rather than in this
    // class.
    return Messages.getString("DebuggerTab.ConnectionsTab.Header"); //$NON-NLS-1$
  }
}

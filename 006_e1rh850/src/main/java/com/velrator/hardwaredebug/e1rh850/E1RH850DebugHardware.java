/*
 * Adapts the shared debug hardware base to the E1 emulator on RH850. It supplies fixed defaults,
 * such as GDB client v850-elf-gdb, GDB port 61234, the sample directory and one gdb command "set
 * arch v850e3v5", and builds server start text beginning with "-g E1". createDebugOptionTabs fills
 * the inherited settingTrees list with three trees and subscribes this object to each one.
 * debugOptionChanged then relays a change from one tree to the other trees that listen. Endianness
 * is fixed: getBigEndian returns false and setBigEndian does nothing.
 */
package com.velrator.hardwaredebug.e1rh850;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.IDebugOptionListener;
import com.velrator.hardwaredebug.device.IDebugOptionsTree;
import com.velrator.hardwaredebug.launch.device.IDebugOptionsConfiguration;
import com.velrator.hardwaredebug.launch.options.MulticoreTab;

import java.util.List;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.widgets.Button;

public class E1RH850DebugHardware extends AbstractDebugHardware implements
    IDebugOptionListener, IDebugOptionsConfiguration {
  protected Button pwrE1;
  protected String savedTargetDevice = "";

  private static final String V850_ELF_GDB = "v850-elf-gdb";

  public E1RH850DebugHardware() {
    super("com.velrator.hardwaredebug.rh850.e1");
  }

  /**
   * Constructor for subclasses using a different launcher.
   * 
   * @param launcherId
   */
  protected E1RH850DebugHardware(String launcherId) {
    super(launcherId);
  }

  public String getDefaultGdbClient() {
    return V850_ELF_GDB;
  }

  public String getDefaultGreenDSPGdbClient() {
    return "";
  }

  public String getDefaultGDBPortNumber() {
    return "61234";
  }

  public void createDebugOptionTabs() {
    // Only trees already in settingTrees when the loop below runs are subscribed; a tab added
    // afterwards by createMulticoreTab is not.
    settingTrees.add(new E1RH850TreeConnectionSettings(this));
    settingTrees.add(new E1RH850TreeDebugToolSettings(this));
    settingTrees.add(new E1RH850TreeTraceSettings(this));
    for (IDebugOptionsTree setTree : settingTrees) {
      setTree.addDebugOptionListener(this);
    }
  }

  public MulticoreTab createMulticoreTab() {
    MulticoreTabRH850 multicoreTab = new MulticoreTabRH850(this);
    settingTrees.add(multicoreTab);
    return multicoreTab;
  }

  public String getServerStartArgs() {
    StringBuilder e1SrvArgs = new StringBuilder("-g E1 ");

    addServerArgs(e1SrvArgs);

    e1SrvArgs.append(" " + getSelectedDevice().getServerParam());
    return e1SrvArgs.toString();
  }

  public String getServerStartArgs(String devName) {
    // Unlike the no-argument version, this skips addServerArgs and fixes -n 0. For a device whose
    // server parameter is P, the result is "-g E1  -n 0 P", with two spaces after E1.
    String E1srvArgs = "-g E1 ";
    E1srvArgs += " -n 0";
    E1srvArgs += (" " + getDevice(devName).getServerParam());
    return E1srvArgs;

  }

  @Override
  public String getServerStartArgs(ILaunchConfiguration launchConfig) {
    StringBuilder argsBuilder = new StringBuilder();
    argsBuilder.append(super.getServerStartArgs(launchConfig));
    addServerArgs(launchConfig, argsBuilder);
    return argsBuilder.toString();
  }

  public boolean isStartServer() {
    return true;
  }

  @SuppressWarnings("unused")
  public void setBigEndian(ILaunchConfigurationWorkingCopy wc, boolean b) {
  }

  @Override
  public void debugOptionChanged(Object sender, String id, Object newValue) {
    for (IDebugOptionsTree settingTree : settingTrees) {
      // The sender is skipped so a change is not echoed back to the tree that raised it, and this
      // object is passed on as the new sender. layoutEditors still runs on every tree, the sender
      // included.
      if (settingTree instanceof IDebugOptionListener
          && settingTree != sender) {
        ((IDebugOptionListener) settingTree).debugOptionChanged(this, id,
            newValue);
      }
      settingTree.layoutEditors();
    }
  }

  protected String getWorkingSampleDirectory() {
    return "RH850/E1E20";

  }

  @SuppressWarnings("unused")
  public boolean getBigEndian(ILaunchConfiguration config) {
    return false;
  }

  @SuppressWarnings("unused")
  public void getProcessCommands(String groupId, List<String> cmds) {
    cmds.add("set arch v850e3v5");
  }

  public String getDefaultSupportFileTargetId() {
    return "com.velrator.ide.supportfiles.rh850.debug.debugSupportFileTarget";
  }
}

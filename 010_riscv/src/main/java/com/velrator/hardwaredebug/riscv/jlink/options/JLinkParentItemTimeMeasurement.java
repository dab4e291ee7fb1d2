/*
 * Appends a time-measurement flag to the debug server's arguments. addServerArgs reads a boolean
 * attribute from the launch configuration and passes it to DebugOptionUtils.buildArg under
 * -uTimeMeasurementEnable=.
 */
package com.velrator.hardwaredebug.riscv.jlink.options;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.launch.options.ParentItemTimeMeasurement;
import com.velrator.hardwaredebug.riscv.RiscvHardwareDebugUtils;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * Time Measurement Items
 * 
 */
public class JLinkParentItemTimeMeasurement extends ParentItemTimeMeasurement {

  protected final String attrPrefix = "com.velrator.hardwaredebug.riscv"; //$NON-NLS-1$

  /**
   * Constructor
   * 
   * @param abstractDebugHardware Abstract debug hardware
   */
  public JLinkParentItemTimeMeasurement(AbstractDebugHardware abstractDebugHardware) {
    super(abstractDebugHardware);
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * com.velrator.hardwaredebug.launch.options.ParentItemTimeMeasurement#addServerArgs(org.eclipse
   * .debug.core.ILaunchConfiguration, java.lang.StringBuilder)
   */
  @Override
  public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
    // Defaults to true, so a configuration without the attribute enables time measurement.
    boolean value = true;
    try {
      value = configuration.getAttribute("com.velrator.hardwaredebug.timemeasurement", value); //$NON-NLS-1$
    } catch (CoreException e) {
      // A failed read is only logged, so value stays true and the argument is still appended
      // below.
      RiscvHardwareDebugUtils.logException("Unable to get Run Break Time Measurement", e); //$NON-NLS-1$
    }
    // The argument goes into the caller's shared builder, and DebugOptionUtils.buildArg decides
    // how the boolean is written.
    srvArgs.append(DebugOptionUtils.buildArg("-uTimeMeasurementEnable=", value)); //$NON-NLS-1$
  }
}

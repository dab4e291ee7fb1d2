/*
 * Adapts the inherited connection/target settings item for the E2. It offers 3.3 and 5.0 as supply
 * voltage choices, makes that combo editable so any value can be typed, and refreshes the launch
 * dialog on every edit. Validation accepts a typed voltage from 1.8 V to 5.0 V. A bad value is an
 * error only when the power-target combo is true; otherwise the text is reset to 3.3 before the
 * inherited checks run.
 */
package com.velrator.hardwaredebug.rl78.e2;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.e1.rl78.ParentItemConnectionTarget;
import com.velrator.hardwaredebug.e1.rl78.Rl78DebugPlugin;
import com.velrator.hardwaredebug.ui.Messages;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * 接続/ターゲット台のタブのParent Item
 */
public class E2ParentItemConnectionTarget extends ParentItemConnectionTarget
{

	/**
	 * Limits are in tenths of a volt, so 18 to 50 means 1.8 V to 5.0 V inclusive.
	 */
	private static final int UPPER_VOLTAGE_LIMIT = 50;
	private static final int LOWER_VOLTAGE_LIMIT = 18;

	/**
	 * コンストラクタ
	 * @param abstractHardwareDebug
	 */
	public E2ParentItemConnectionTarget(AbstractDebugHardware abstractHardwareDebug)
	{
		super(abstractHardwareDebug);
		emulatorType = "E2"; //$NON-NLS-1$
		supplyVoltageItems = new String[] { "3.3", "5.0" };
	}

	/**
	 * ツリーを作成
	 */
	@Override
	protected void buildTree()
	{
		super.buildTree();
		/* 供給電圧のComboを編集可能にする */
		supplyVoltageCombo.setEditable(true);
		supplyVoltageCombo.addModifyListener(e -> updateLaunchDialog());
	}

	/*
	 * (non-Javadoc)
	 * @see com.velrator.hardwaredebug.e1.rl78.ParentItemConnectionTarget#getCurrentStatus()
	 */
	@Override
	protected IStatus getCurrentStatus()
	{
		boolean isValid = false;
		String voltage = supplyVoltageCombo.getText();
		/* check E2 specified range or value */
		try
		{
			Double vol = Double.valueOf(voltage);
			// The cast truncates toward zero: "3.3" gives 33 and passes, "1.75" gives 17 and
			// fails, and "5.09" gives 50 and passes.
			int tenthsOfVolt = (int)(vol * 10);
			if (LOWER_VOLTAGE_LIMIT <= tenthsOfVolt && tenthsOfVolt <= UPPER_VOLTAGE_LIMIT)
			{
				isValid = true;
			}
		}
		catch (NumberFormatException e)
		{
			isValid = false;
			// An empty or non-numeric entry lands here and is treated as out of range.
			Rl78DebugPlugin.logException(e);
		}
		if (!isValid)
		{
			// An invalid voltage blocks the launch only when the power-target combo is true;
			// otherwise the text is overwritten and the parent rules still run.
			boolean isPowerTarget = getBoolComboValue(powerTargetCombo);
			if (isPowerTarget)
			{
				String err = E2LiteRl78Messages.Debug_Invalid_Value_PowerOption + ": "//$NON-NLS-1$
						+ Messages.getString("DebuggerTab.ConnectionOptions.SupplyVoltage.Header"); //$NON-NLS-1$
				return new Status(IStatus.ERROR, "com.velrator.hardwaredebug.rl78.e2", err);//$NON-NLS-1$
			}
			else
			{
				/* force to valid value */
				supplyVoltageCombo.setText("3.3");//$NON-NLS-1$
			}
		}

		/* check other items */
		return super.getCurrentStatus();
	}

}

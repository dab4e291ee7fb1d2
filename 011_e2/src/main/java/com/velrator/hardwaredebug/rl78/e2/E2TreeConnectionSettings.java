/*
 * Groups the E2's clock, connection/target and flash items into one settings tab whose title comes
 * from the shared message bundle.
 */
package com.velrator.hardwaredebug.rl78.e2;

import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractSettingsTree;
import com.velrator.hardwaredebug.e1.rl78.ParentItemClock;
import com.velrator.hardwaredebug.ui.Messages;

/**
 * 接続・ターゲット台・フラッシュタブのツリー定義
 */
public class E2TreeConnectionSettings extends AbstractSettingsTree
{

	/**
	 * コンストラクタ
	 * @param abstractDebugHardware 接続対象ハードウェアデバッグ
	 */
	public E2TreeConnectionSettings(AbstractDebugHardware abstractDebugHardware)
	{
		super(abstractDebugHardware);
	}

	@Override
	public void createItems()
	{
		// The clock item is the inherited RL78 one, while the connection/target and flash items
		// are the E2 variants. They are added in the order clock, connection/target, flash.
		ParentItemClock clockParentItem = new ParentItemClock(abstractDebugHardware);
		E2ParentItemConnectionTarget connectionTargetParentItem = new E2ParentItemConnectionTarget(abstractDebugHardware);
		E2ParentItemFlash flashParentItem = new E2ParentItemFlash(abstractDebugHardware);

		treeItems.add(clockParentItem);
		treeItems.add(connectionTargetParentItem);
		treeItems.add(flashParentItem);
	}

	@Override
	protected String getTabText()
	{
		return Messages.getString("DebuggerTab.ConnectionsTab.Header");//$NON-NLS-1$
	}
}

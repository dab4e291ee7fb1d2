/*
 * Hosts a list of parent tree items, filled by the subclass in createItems, and shows them as a
 * two-column SWT tree inside its own tab. Most launch-configuration work (loading, saving,
 * defaults, server arguments, init commands, device changes and status) is handled by walking
 * treeItems in order. Calls must come in order: the constructor fills treeItems, then createTab
 * builds the tab and tree, and only after that can updateTree, showTab or buildTree be used. It
 * also relays debug option changes between outside listeners and its items, marking each relayed
 * change with itself as sender.
 */
package com.velrator.hardwaredebug.device;

import com.velrator.cdt.core.devicemigration.ILaunchConfigDeviceChangeParticipant;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

public abstract class AbstractSettingsTree implements IDebugOptionListener, IDebugOptionNotifier, IDebugOptionsTree, ILaunchConfigDeviceChangeParticipant {
	private static final String APPLY_DEVICE_STATUS_MSG = Messages.AbstractSettingsTree_DeviceChangeStatus;
	
	protected Tree tree;
	protected AbstractDebugHardware abstractDebugHardware;
	/**
	 * Filled by createItems; its order sets the order of tree rows, server arguments, init
	 * commands and status checks.
	 */
	protected ArrayList<AbstractParentTreeItem> treeItems;


	private TreeColumn column1;
	private TreeColumn column2;
	/**
	 * Outside listeners; duplicates are kept, and each copy is notified.
	 */
	private ArrayList<IDebugOptionListener> listeners;
	
	private TabFolder tabFolder = null;
	private TabItem connectTab = null;
	private Composite connectComp = null;

	public AbstractSettingsTree(AbstractDebugHardware abstractDebugHardware) {
		this.treeItems = new ArrayList<AbstractParentTreeItem>();
		this.abstractDebugHardware = abstractDebugHardware;
		
		this.listeners = new ArrayList<IDebugOptionListener>();
		
		// createItems runs inside this constructor, so a subclass override runs before the
		// subclass's own field initializers and constructor body.
		createItems();
	}
	
	/**
	 * Creates the labels and adds all the objects to the treeItems array
	 */
	abstract public void createItems();


	@Override
	public void createTree(Composite comp) {
		ScrolledComposite treeScrolledComposite = new ScrolledComposite(comp, 528);
		treeScrolledComposite.setExpandHorizontal(true);
		treeScrolledComposite.setExpandVertical(true);

		tree = new Tree(treeScrolledComposite, SWT.FULL_SELECTION);

		tree.setLinesVisible(true);

		column1 = new TreeColumn(tree, SWT.NONE);
		column1.setWidth(50);
		column2 = new TreeColumn(tree, SWT.NONE);
		column2.setWidth(50);

		// Do not paint the selection highlight
		tree.addListener(SWT.EraseItem, event -> {
			if ((event.detail & SWT.SELECTED) != 0) {
				event.detail &= ~SWT.SELECTED;
			}
		});
		
		// Remove selection when clicked in open area
		tree.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				Tree tree = (Tree)e.getSource();
				// Any row selection is cleared at once, so rows never stay selected; together with
				// the EraseItem listener, the tree acts as a display of editors rather than a
				// selectable list.
				tree.setSelection(new TreeItem[0]);
			}
		});

		// Keeps column 2 filling the rest of the width: a tree 300 pixels wide with column 1 at 50
		// gives column 2 a width of 250.
		tree.addListener(SWT.Resize, e -> column2.setWidth(tree.getSize().x - column1.getWidth()));

		abstractDebugHardware.getTooltipHandler().activateHoverHelp(tree);
		buildTree();


		treeScrolledComposite.setContent(tree);

		// The minimum size is taken after buildTree has added the rows, so scroll bars appear once
		// the area is smaller than the full tree.
		treeScrolledComposite.setMinSize(tree.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}

	/**
	 * This will return the text for the tab folder that this page is on
	 */
	protected abstract String getTabText();
	
	@Override
	public void createTab(TabFolder tabFolder) {
		// The folder and composite are kept so that showTab can put the same tree back into a new
		// tab later.
		this.tabFolder = tabFolder;
		connectTab = new TabItem(tabFolder, SWT.NONE);
		connectTab.setText(getTabText());
		connectComp = new Composite(tabFolder, SWT.NONE);
		FillLayout layout = new FillLayout();
		connectComp.setLayout(layout);
		connectTab.setControl(connectComp);

		createTree(connectComp);
	}
	
	/**
	 * True from createTab until showTab(false), and again after showTab(true).
	 */
	protected boolean isTabVisible () {
		if (connectTab != null) {
			return true;
		}
		return false;
	}
	
	public void showTab(boolean show) {
		if (!show && connectTab != null) {
			connectTab.dispose();
			connectTab = null;
		}
		else if (show && connectTab == null) {
			// Needs createTab to have run first, since tabFolder and connectComp come from it; the
			// old composite and its tree are reused, not rebuilt.
			connectTab = new TabItem(tabFolder, SWT.NONE);
			connectTab.setText(getTabText());
			connectTab.setControl(connectComp);
		}
	}

	/**
	 * Builds tree items
	 */
	public void buildTree () {
		// Redraw stays off while rows are created and expanded, so the tree paints once at the
		// end.
		tree.setRedraw(false);
		build();
		expandAllBranches();
		tree.setRedraw(true);
	}

	protected void expandAllBranches() {
		for (AbstractParentTreeItem abstractParentTreeItem : treeItems) {
			// Only the top-level rows are expanded here.
			abstractParentTreeItem.getTreeItem().setExpanded(true);
		}
	}	

	protected void updateLaunchDialog() {
		abstractDebugHardware.updateLaunchDialog();
	}
	
	@Override
	public IStatus isDeviceChangeSupported(ILaunchConfiguration config, String deviceName) {
		// Returns the first non-OK answer in list order and asks no later items; items that do not
		// take part are skipped, and an empty list gives OK.
		for (AbstractParentTreeItem parentTreeItem : treeItems) {
			if (parentTreeItem instanceof ILaunchConfigDeviceChangeParticipant) {
				IStatus status = ((ILaunchConfigDeviceChangeParticipant) parentTreeItem).isDeviceChangeSupported(config, deviceName);
				if (!status.isOK()) {
					return status;
				}
			}
		}
		return Status.OK_STATUS;
	}

	@Override
	public IStatus applyDeviceChange(ILaunchConfigurationWorkingCopy config, String deviceName) {
		// Unlike the check above, every item that takes part is asked, and the multi-status takes
		// the highest severity of the results it collects.
		MultiStatus status = new MultiStatus("com.velrator.hardwaredebug", IStatus.OK, APPLY_DEVICE_STATUS_MSG, null); //$NON-NLS-1$
		for (AbstractParentTreeItem parentTreeItem : treeItems) {
			if (parentTreeItem instanceof ILaunchConfigDeviceChangeParticipant) {
				status.add(((ILaunchConfigDeviceChangeParticipant) parentTreeItem).applyDeviceChange(config, deviceName));
			}
		}
		return status;
	}

	@Override
	public void updateTree(ILaunchConfiguration configuration) {
		for (AbstractParentTreeItem parentTreeItem : treeItems) {
			// While the tab is hidden, no item is loaded; column 1 is still packed to fit its
			// labels.
			if (isTabVisible()) {
				parentTreeItem.updateItems(configuration);
			}
		}
		column1.pack();
	}

	@Override
	public void saveTreeItems(ILaunchConfigurationWorkingCopy configuration) {
		for (AbstractParentTreeItem parentTreeItem : treeItems) {
			if (isTabVisible()) {
				// While the tab is hidden, nothing is written into the configuration.
				parentTreeItem.saveItems(configuration);
			}
		}
	}

	@Override
	public void addServerArgs(StringBuilder srvArgs) {

		for (AbstractParentTreeItem parentTreeItem : treeItems) {
			parentTreeItem.addServerArgs(srvArgs);
		}
	}

	@Override
	public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
		
		for (AbstractParentTreeItem parentTreeItem : treeItems) {
			parentTreeItem.addServerArgs(configuration, srvArgs);
		}
	}


	@Override
	public void targetChanged() {
		for (AbstractParentTreeItem parentTreeItem : treeItems) {
			parentTreeItem.targetChanged();
		}
	}


	@Override
	public void debuggerChanged()
	{
		// do nothing default
	}

	
	/**
	 * Build all the tree items and children items
	 */
	protected void build () {
		for (AbstractParentTreeItem item : treeItems) {
			item.createTreeItem(tree);
		}		
	}


	/**
	 * Layout Editors on the Tree
	 */
	@Override
	public void layoutEditors() {
		for (AbstractParentTreeItem treeItem : treeItems) {
			treeItem.layoutEditors();
		}
	}


	@Override
	public void addDebugOptionListener(IDebugOptionListener listener) {
		listeners.add(listener);
	}


	@Override
	public void deleteDebugOptionListener(IDebugOptionListener listener) {
		listeners.remove(listener); 
	}

	protected void notifyDebugOptionListeners (Object sender, String id, Object newValue) {
		
		for (IDebugOptionListener listener : listeners) {
			// This is an identity check, so the listener that raised the change is not told about
			// its own change.
			if (listener != sender) {
				listener.debugOptionChanged(this, id, newValue);
			}
		}
	}

	@Override
	public void debugOptionChanged(Object sender, String id, Object newValue) {
		//don't need to pass on events if it was sent from us.
		if (sender == this) {
			// Changes this tree relays carry itself as sender, so returning here stops them
			// echoing back through it.
			return;
		}

		notifyDebugOptionListeners(sender, id, newValue);
		
		// notify our tree options.
		for (IDebugOptionListener listener : treeItems) {
			// Items receive the change with this tree as sender, not the original one.
			listener.debugOptionChanged(this, id, newValue);
		}
	}


	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy wc, String deviceName) {
		for (AbstractParentTreeItem item : treeItems) {
			item.setDefaults(wc, deviceName);
		}		
	}

	@Override
	public IStatus getStatus() {
		
		IStatus saveable = Status.OK_STATUS;
		// Keeps the most severe status and stops once it reaches ERROR. For items WARNING, ERROR,
		// INFO, it keeps WARNING, then ERROR, and never asks the third item. An empty list gives
		// OK.
		for (int i = 0; saveable.getSeverity() != IStatus.ERROR && i < treeItems.size(); i++) {
			IStatus newStatus = treeItems.get(i).getStatus();
			if (newStatus.getSeverity() > saveable.getSeverity()) {
				saveable = treeItems.get(i).getStatus();
			}
		}
		return saveable;
	}

	@Override
	public void addInitCommands(ILaunchConfiguration configuration, Collection<String> commands) {
		for (AbstractParentTreeItem item : treeItems) {
			item.addInitCommands(configuration, commands);
		}		
	}
}

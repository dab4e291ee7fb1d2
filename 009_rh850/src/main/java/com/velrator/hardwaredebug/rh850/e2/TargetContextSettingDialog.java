/*
 * Shows a modal dialog with one tab per core, where each tab holds a checkbox table of that core's
 * target contexts, and lets the user tick which contexts are selected. setContexts must be called
 * before open, because createDialogArea builds the tabs from the two maps it fills. Ticks are
 * written straight into each TargetContext's select flag, and okPressed rebuilds the per-core
 * selected lists from those flags. close puts back the flags saved when the tabs were built unless
 * the dialog ended with OK. The tab index links each tab to its viewer and to its checked-only
 * filter, which sit at the same position in two parallel lists.
 */
package com.velrator.hardwaredebug.rh850.e2;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class TargetContextSettingDialog extends Dialog
{
	// UI size
	private static final int COLUMN_INDEX_0 = 0;
	private static final int COLUMN_INDEX_1 = 1;
	private static final int COLUMN_WIDTH_0 = 75;
	private static final int COLUMN_WIDTH_1 = 330;
	private static final int COLUMN_NUMBER = 2;
	private static final int WIDTH_SIZE = 305;
	private static final int HEIGHT_SIZE = 63;
	private static final int INIT_SIZE_X = 445;
	private static final int INIT_SIZE_Y = 460;
	private static final int TABFOLDER_WIDTH = 410;
	private static final int TABFOLDER_HEIGHT = 219;

	private Button btnOnlyShowSelected;
	private String        headerLabel; // Headline of the dialog screen
	private TabFolder tabFolder; // Tab Folder
	/**
	 * Viewers in tab order: entry i belongs to tab i and matches entry i of
	 * checkedOnlyFilterViewer, because all three are created together in one loop pass.
	 */
	private ArrayList<CheckboxTableViewer> checkboxTableViewer = new ArrayList<CheckboxTableViewer>();
	private ArrayList<ViewerFilter> checkedOnlyFilterViewer = new ArrayList<ViewerFilter>(); // Filters showing only checked contexts
	/**
	 * Core name to all contexts of that core; LinkedHashMap keeps insertion order, which fixes the
	 * order of the tabs.
	 */
	private Map<String,ArrayList<TargetContext>> targetContextsMap = new LinkedHashMap<String,ArrayList<TargetContext>>();
	/**
	 * Core name to its selected contexts; createDialogArea needs an entry here for every key of
	 * targetContextsMap, otherwise toArray is called on null when the initial ticks are set.
	 */
	private Map<String,ArrayList<TargetContext>> selectedContextsMap = new LinkedHashMap<String,ArrayList<TargetContext>>();
	/**
	 * IdentityHashMap keys on object identity, so two contexts that compare equal still each keep
	 * their own saved flag for close to restore.
	 */
	private Map<TargetContext, Boolean> initialSelectFlags = new IdentityHashMap<TargetContext, Boolean>();

	/** Content Provider of checkbox table viewer */
	private static class ContentProvider implements IStructuredContentProvider
	{
		public Object[] getElements (Object inputElement)
		{
			// The input set by createDialogArea is an ArrayList of TargetContext; any other input
			// type would throw ClassCastException here.
			return ((ArrayList<?>)inputElement).toArray();
		}
	}

	/** Labels of table viewer */
	private class TableLabelProvider extends LabelProvider implements ITableLabelProvider
	{
		/** @see ITableLabelProvider#getColumnImage(Object, int) */
		public Image getColumnImage(Object element, int columnIndex)
		{
			return null;
		}

		/** @see ITableLabelProvider#getColumnText(Object, int) */
		public String getColumnText(Object element, int columnIndex)
		{
			// Column 0 shows the context index and column 1 its name; any other column index gets
			// null text.
			switch(columnIndex)
			{
				case COLUMN_INDEX_0:
					return Integer.toString(((TargetContext) element).getIndex());
				case COLUMN_INDEX_1:
					return ((TargetContext) element).getContextName();
			}
			return null;
		}
	}

	public TargetContextSettingDialog(Shell parentShell)
	{
		super(parentShell);
		// RESIZE lets the user enlarge the window beyond getInitialSize, and APPLICATION_MODAL
		// blocks the rest of the application while the dialog is open.
		setShellStyle(SWT.BORDER | SWT.CLOSE | SWT.APPLICATION_MODAL | SWT.TITLE | SWT.RESIZE);
		headerLabel = E2RH850Messages.TargetContextSettingDialog_Header;
	}

	@Override
	protected Control createDialogArea(Composite parent)
	{
		// for create contents
		Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(new GridLayout(1, false));

		// Set Tab folder
		tabFolder = new TabFolder(container, SWT.NONE);
		// Set layout of tab folder
		GridData gdTabFolder = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gdTabFolder.widthHint = TABFOLDER_WIDTH;
		gdTabFolder.heightHint = TABFOLDER_HEIGHT;
		tabFolder.setLayoutData(gdTabFolder);
		for(Map.Entry<String, ArrayList<TargetContext>> entry : targetContextsMap.entrySet())
		{
			String coreName = entry.getKey();
			ArrayList<TargetContext> targetContexts = entry.getValue();
			ArrayList<TargetContext> selectedEntry = selectedContextsMap.get(coreName);
			for(TargetContext context : targetContexts)
			{
				// Saved before the table shows anything, so close can roll back changes made in
				// this session; only contexts recorded here can be restored.
				initialSelectFlags.put(context, context.getIsSelect());
			}
			// Set TabItem
			TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
			tabItem.setText(coreName);
			CheckboxTableViewer tableViewerElement = CheckboxTableViewer.newCheckList(tabFolder, SWT.BORDER | SWT.FULL_SELECTION);
			tableViewerElement.setUseHashlookup(true);
			Table table = tableViewerElement.getTable();
			tabItem.setControl(table);

			// Set font
			table.setFont(JFaceResources.getFont(JFaceResources.TEXT_FONT));
			table.setHeaderVisible(true);
			table.setLinesVisible(true);

			// Set contents of Number column
			TableViewerColumn tableViewerColumn = new TableViewerColumn(tableViewerElement, SWT.NONE);
			TableColumn tblclmnNumber = tableViewerColumn.getColumn();
			tblclmnNumber.setWidth(COLUMN_WIDTH_0);
			tblclmnNumber.setText(E2RH850Messages.TargetContextSettingDialog_Tblclmn_Number);

			// Set contents of Name column
			TableViewerColumn tableViewerColumn1 = new TableViewerColumn(tableViewerElement, SWT.NONE);
			TableColumn tblclmnName = tableViewerColumn1.getColumn();
			tblclmnName.setWidth(COLUMN_WIDTH_1);
			tblclmnName.setText(E2RH850Messages.TargetContextSettingDialog_Tblclmn_Context);

			// Set Items List
			tableViewerElement.setContentProvider(new ContentProvider());
			tableViewerElement.setLabelProvider(new TableLabelProvider());
			tableViewerElement.setInput(targetContexts);
			// The initial ticks come from the selected list passed in, not from each context's own
			// flag.
			tableViewerElement.setCheckedElements(selectedEntry.toArray());
			// Add event listener of table items status
			tableViewerElement.addCheckStateListener(new ICheckStateListener()
			{
				@Override
				public void checkStateChanged(CheckStateChangedEvent event)
				{
					TargetContext context = (TargetContext)event.getElement();
					// The check listener writes the state straight into the TargetContext. The
					// editor's maps hold these same objects, so close restores the flags if the
					// dialog is cancelled.
					context.setIsSelect(event.getChecked());
				}
			});

			checkboxTableViewer.add(tableViewerElement);

			// Filter that shows only checked contexts
			ViewerFilter viewerFilterElement = new ViewerFilter()
			{
				@Override
				public boolean select(Viewer viewer, Object parentElement, Object element)
				{
					// Keeps a row only while it is ticked in its viewer; unticking a row while the
					// filter is active does not hide it until the viewer refreshes, for example
					// when updateFilters adds the filter again.
					return ((CheckboxTableViewer) viewer).getChecked(element);
				}
			};

			checkedOnlyFilterViewer.add(viewerFilterElement);
		}

		// Two-column grid: Select All and Deselect All on the first row, the show-only-selected
		// check box and an empty label on the second.
		Composite gridOptions = new Composite(container, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = COLUMN_NUMBER;
		gridOptions.setLayout(layout);
		Button selectAllBtn = new Button(gridOptions, SWT.NONE);
		selectAllBtn.setText(E2RH850Messages.TargetContextSettingDialog_SelectAllButton);
		selectAllBtn.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				selectAllTableItemsCheckStatus(true);
			}
		});
		Button deSelectAllBtn = new Button(gridOptions, SWT.NONE);
		deSelectAllBtn.setText(E2RH850Messages.TargetContextSettingDialog_DeselectAllButton);
		btnOnlyShowSelected = new Button(gridOptions, SWT.CHECK);
		btnOnlyShowSelected.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				updateFilters();
			}
		});
		btnOnlyShowSelected.setText(E2RH850Messages.TargetContextSettingDialog_ShowOnlySelected);
		new Label(gridOptions, SWT.NONE);
		deSelectAllBtn.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				selectAllTableItemsCheckStatus(false);
			}
		});

		Composite gridInstructions = new Composite(container, SWT.NONE);
		layout = new GridLayout();
		layout.numColumns = 1;
		gridInstructions.setLayout(layout);
		CLabel checkedInstructions1 = new CLabel(gridInstructions, SWT.WRAP);
		GridData gdCheckedInstructions1 = new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1);
		gdCheckedInstructions1.widthHint = WIDTH_SIZE;
		gdCheckedInstructions1.heightHint = HEIGHT_SIZE;
		checkedInstructions1.setLayoutData(gdCheckedInstructions1);
		checkedInstructions1.setText(E2RH850Messages.TargetContextSettingDialog_Description);

		return parent;
	}

	protected void updateFilters()
	{
		// Acts only on the tab that is showing; other tabs keep the filter state they had when
		// last updated, so after switching tabs the check box can disagree with them.
		int index = tabFolder.getSelectionIndex();
		CheckboxTableViewer tableViewerElement = checkboxTableViewer.get(index);
		ViewerFilter filterViewerElement = checkedOnlyFilterViewer.get(index);
		// Redraw is suspended while addFilter or removeFilter refreshes the table, so the rows are
		// repainted once.
		tableViewerElement.getTable().setRedraw(false);
		if(btnOnlyShowSelected.getSelection())
		{
			tableViewerElement.addFilter(filterViewerElement);
		}
		else
		{
			tableViewerElement.removeFilter(filterViewerElement);
		}
		tableViewerElement.getTable().setRedraw(true);
	}

	@Override
	protected void okPressed()
	{
		// Rebuilt from every context's isSelect flag, which the check listener and the select-all
		// buttons keep current; each core gets an entry, possibly an empty list, in
		// targetContextsMap order.
		selectedContextsMap.clear();
		for(Map.Entry<String, ArrayList<TargetContext>> entry : targetContextsMap.entrySet())
		{
			String coreName = entry.getKey();
			ArrayList<TargetContext> targetContexts = entry.getValue();
			ArrayList<TargetContext> selectedContexts = new ArrayList<TargetContext>();
			for(TargetContext context : targetContexts)
			{
				if(context.getIsSelect())
				{
					selectedContexts.add(context);
				}
			}
			selectedContextsMap.put(coreName, selectedContexts);
		}
		super.okPressed();
	}

	@Override
	public boolean close()
	{
		// Any return code other than OK, such as the one cancelPressed sets, resets each context
		// recorded by createDialogArea to the flag it had before the dialog opened.
		if(getReturnCode() != OK)
		{
			for(Map.Entry<TargetContext, Boolean> entry : initialSelectFlags.entrySet())
			{
				entry.getKey().setIsSelect(entry.getValue());
			}
		}
		return super.close();
	}

	public void setContexts(Map<String, ArrayList<TargetContext>> contextsMap, Map<String, ArrayList<TargetContext>> selectedMap)
	{
		// putAll adds to what is already held, and a core name given again keeps the later list;
		// the lists are stored by reference.
		targetContextsMap.putAll(contextsMap);
		selectedContextsMap.putAll(selectedMap);
	}

	public Map<String, ArrayList<TargetContext>> getContexts()
	{
		// Shallow copy: the caller gets a new map but the same lists and TargetContext objects
		// this dialog holds.
		Map<String,ArrayList<TargetContext>> copyTargetContextsMap = new LinkedHashMap<String,ArrayList<TargetContext>>();
		copyTargetContextsMap.putAll(targetContextsMap);

		return copyTargetContextsMap;
	}

	public Map<String, ArrayList<TargetContext>> getselectedContexts()
	{
		Map<String,ArrayList<TargetContext>> copySelectedContextsMap = new LinkedHashMap<String,ArrayList<TargetContext>>();
		copySelectedContextsMap.putAll(selectedContextsMap);

		return copySelectedContextsMap;
	}

	@Override
	protected Point getInitialSize()
	{
		return new Point(INIT_SIZE_X, INIT_SIZE_Y);
	}

	/** Configure an dialog window */
	@Override
	protected void configureShell(Shell shell)
	{
		super.configureShell(shell);
		shell.setText(headerLabel);
	}

	private void selectAllTableItemsCheckStatus(boolean checked)
	{
		int index = tabFolder.getSelectionIndex();
		CheckboxTableViewer tableViewerElement = checkboxTableViewer.get(index);
		// The filter is removed first because setAllChecked only reaches rows the table currently
		// shows; with checked-only filtering on, hidden unticked rows would otherwise stay
		// unticked. updateFilters at the end adds the filter back if the check box is set.
		tableViewerElement.removeFilter(checkedOnlyFilterViewer.get(index));
		tableViewerElement.setAllChecked(checked);
		// The tab text is the core name set in createDialogArea, so it finds that core's list in
		// targetContextsMap.
		String key = tabFolder.getItem(index).getText();
		ArrayList<TargetContext> targetContexts = targetContextsMap.get(key);
		// setAllChecked does not fire check state listeners, so the flags are set here directly;
		// without this, okPressed would read stale flags.
		for(TargetContext context : targetContexts)
		{
			context.setIsSelect(checked);
		}
		if(checked)
		{
			// On select all, the core's full context list becomes its selected list.
			selectedContextsMap.put(key, targetContexts);
		}
		else
		{
			selectedContextsMap.clear();
		}
		updateFilters();
	}
}

package com.velrator.hardwaredebug.rh850.e2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class TargetContextTreeEditor extends Composite // Container of button and text
{
	private static final int COLUMN_NUMBER = 2; // The number of columns is 2
	private Shell shell;
	private Text emptyText; // Text box, emptyText : null text
	private Button contextSetBtn; // Button "..."
	private ArrayList<SelectionListener> listeners = new ArrayList<SelectionListener>();
	private Map<String,ArrayList<TargetContext>> targetContextsMap = new LinkedHashMap<String,ArrayList<TargetContext>>();
	private Map<String,ArrayList<TargetContext>> selectedContextsMap = new LinkedHashMap<String,ArrayList<TargetContext>>();

	public TargetContextTreeEditor(Composite parent, int style, Shell parentShell)
	{
		super(parent, style);
		shell = parentShell; // Get handle of main window

		// Set for container
		Composite mainComposite = this;
		GridLayout gd = new GridLayout(); // Get instance
		gd.numColumns = COLUMN_NUMBER;    // Assign value of 2 to numColumns
		gd.verticalSpacing = 0;		// Assigned the number of pixels between two resizable widgets
		gd.marginHeight = 0;		// Assigned the number of pixels specified at GridLayout top and bottom
		gd.marginWidth = 0;			// Assigned the number of pixels specified at GridLayout left and right
		gd.horizontalSpacing = 0;	// Assigned the number of pixels between two resizable widgets
		setLayout(gd);              // Setting Gridlayout

		// Set the empty text box
		emptyText = new Text(mainComposite, SWT.NONE);
		emptyText.setEditable(false); // don't allow edit of contents
		GridData gdData = new GridData(GridData.FILL_BOTH);
		gdData.grabExcessHorizontalSpace = true; // Specifies whether the widget wants to claim any horizontal space that is left over after all grid columns have been laid out
		emptyText.setLayoutData(gdData);

		// Set the "..." Button
		contextSetBtn = new Button(mainComposite, SWT.PUSH);
		contextSetBtn.setText("...");
		GridData bData = new GridData(GridData.FILL_VERTICAL);
		bData.grabExcessHorizontalSpace = false;
		contextSetBtn.setLayoutData(bData);
		contextSetBtn.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				displayDialog();
			}
		});
		updateText();
	}

	/**
	 * The maps are copied before they reach the dialog, but the TargetContext objects are shared,
	 * so check changes are visible here even after Cancel. The maps and text are replaced only on
	 * OK.
	 */
	private void displayDialog() /** Dialog Processing**/
	{
		TargetContextSettingDialog contextDialog = new TargetContextSettingDialog(shell);
		Map<String,ArrayList<TargetContext>> copyTargetContextsMap = new LinkedHashMap<String,ArrayList<TargetContext>>();
		copyTargetContextsMap.putAll(targetContextsMap);
		Map<String,ArrayList<TargetContext>> copySelectedContextsMap = new LinkedHashMap<String,ArrayList<TargetContext>>();
		copySelectedContextsMap.putAll(selectedContextsMap);
		contextDialog.setContexts(copyTargetContextsMap, copySelectedContextsMap);
		int result = contextDialog.open();
		if(result == Window.OK)
		{
			targetContextsMap = contextDialog.getContexts();
			selectedContextsMap = contextDialog.getselectedContexts();
			updateText();
			// Listeners are notified only after the text has been refreshed, and each one gets a
			// null event.
			notifySelectionListeners();
		}
	}

	private void updateText() // update text box to include selected items
	{
		StringBuilder textBuilder = new StringBuilder();
		// Builds one "[core:count]" group per core in insertion order, e.g. cores A with 2
		// selected and B with 0 give "[A:2][B:0]".
		for(Map.Entry<String, ArrayList<TargetContext>> entry : selectedContextsMap.entrySet())
		{
			String coreName = entry.getKey();
			ArrayList<TargetContext> selectedContexts = entry.getValue();
			textBuilder.append('[');
			textBuilder.append(coreName);
			textBuilder.append(':');
			textBuilder.append(Integer.toString(selectedContexts.size()));
			textBuilder.append(']');
		}
		emptyText.setText(textBuilder.toString());
	}

	protected void notifySelectionListeners()
	{
		for (SelectionListener sel : listeners)
		{
			sel.widgetSelected(null);
		}
	}

	public void addSelectionListener(SelectionListener sel)
	{
		listeners.add(sel);
	}

	/**
	 * Returns a copy of the list. Throws if coreName is unknown, because the map lookup gives
	 * null.
	 */
	public List<TargetContext> getContexts(String coreName)
	{
		ArrayList<TargetContext> allContexts = targetContextsMap.get(coreName);
		return new ArrayList<TargetContext>(allContexts);
	}

	/**
	 * Expects at least one '|'; without one, indexOf gives -1 and substring throws. The core name
	 * is the text before the first '|', and the rest is passed to TargetContext.parseArray.
	 */
	public void setContexts(String contextString)
	{
		// Format: coreName|index,selected,name|index,selected,name...
		int index = contextString.indexOf('|');
		String coreName = contextString.substring(0, index);
		String contextStringsModify = contextString.substring(index + 1);
		ArrayList<TargetContext> contexts = new ArrayList<TargetContext>(Arrays.asList(TargetContext.parseArray(contextStringsModify)));
		// A repeated core name replaces its earlier entry in both maps.
		targetContextsMap.put(coreName, contexts);
		ArrayList<TargetContext> selectedContexts = new ArrayList<TargetContext>();
		for(TargetContext context : contexts)
		{
			if(context.getIsSelect())
			{
				selectedContexts.add(context);
			}
		}
		selectedContextsMap.put(coreName, selectedContexts);
		updateText();
	}

	/**
	 * Clears both maps first, so the result holds only the given strings.
	 */
	public void setContextStrings(List<String> contextStrings)
	{
		targetContextsMap.clear();
		selectedContextsMap.clear();
		emptyText.setText(""); //$NON-NLS-1$
		for(String contextString : contextStrings)
		{
			setContexts(contextString);
		}
	}

	/**
	 * Writes the same format that setContexts reads, with selected as 1 or 0, e.g.
	 * "C0|0,1,ctxA|1,0,ctxB".
	 */
	public List<String> getContextStrings()
	{
		List<String> resoultContextStrings = new ArrayList<String>();
		targetContextsMap.forEach((coreName, contexts) -> {
			StringBuilder resultString = new StringBuilder();
			resultString.append(coreName);
			for(TargetContext context : contexts)
			{
				resultString.append('|');
				resultString.append(context.getIndex());
				resultString.append(',');
				resultString.append(context.getIsSelect() ? "1" : "0");
				resultString.append(',');
				resultString.append(context.getContextName());
			}
			resoultContextStrings.add(resultString.toString());
		});
		return resoultContextStrings;
	}
}

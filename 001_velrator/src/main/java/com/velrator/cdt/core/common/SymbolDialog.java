package com.velrator.cdt.core.common;

import org.eclipse.cdt.core.IBinaryParser.ISymbol;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

/**
 * Lets the user pick one symbol of a program, filtered by name.
 */
public class SymbolDialog extends ElementListSelectionDialog {

	public SymbolDialog(Shell parent, ISymbol[] symbols) {
		super(parent, new LabelProvider() {
			@Override
			public String getText(Object element) {
				ISymbol symbol = (ISymbol) element;
				// The address is shown in hex, so a symbol main at address 4096 reads "main
				// (0x1000)".
				return symbol.getName() + " (0x" + symbol.getAddress().toString(16) + ")"; //$NON-NLS-1$ //$NON-NLS-2$
			}
		});
		setTitle("Select Symbol"); //$NON-NLS-1$
		setMessage("Select a symbol (? = any character, * = any string):"); //$NON-NLS-1$
		// Only one element can be chosen, so getSymbol looks at the first result alone.
		setMultipleSelection(false);
		setElements(symbols);
	}

	/**
	 * @return the chosen symbol, or null
	 */
	public ISymbol getSymbol() {
		// This is null when the dialog was cancelled or nothing was chosen.
		return (ISymbol) getFirstResult();
	}

	/**
	 * @return the name of the chosen symbol, or null
	 */
	public String getSymbolDisplayName() {
		ISymbol symbol = getSymbol();
		return symbol != null ? symbol.getName() : null;
	}
}

/*
 * Provides a text field with a "..." button for entering a debug address, where the button opens a
 * symbol picker over the program binary of the current launch configuration. setLaunchConfig must
 * be called before the button can work. It runs getBinary, which parses the ELF file that the
 * configuration selects, and the button stays disabled while binary is null. A chosen symbol is
 * written into the text as "&name". Every change to the text, typed or set, is forwarded to the
 * listeners added with addModifyListener, and GNUToolPathProvider lets the ELF parser locate GNU
 * tools from the configured GDB path.
 */
package com.velrator.hardwaredebug.ui;

import com.velrator.cdt.core.common.SymbolDialog;
import com.velrator.hardwaredebug.Activator;

import java.io.IOException;
import java.util.ArrayList;

import org.eclipse.cdt.core.IBinaryParser;
import org.eclipse.cdt.core.settings.model.ICConfigExtensionReference;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.debug.core.CDebugUtils;
import org.eclipse.cdt.dsf.gdb.launching.LaunchUtils;
import org.eclipse.cdt.utils.elf.parser.GNUElfParser;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.variables.IStringVariableManager;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class DebugAddressTreeEditor extends Composite {
	private Button symbolBtn;
	private Text emptyText;
	private Shell shell;
	private ArrayList<ModifyListener> listeners;
	private ILaunchConfiguration launchConfig;
    /**
     * Parsed program binary whose symbols feed the picker; null when there is no configuration or
     * no C project, or when the lookup failed.
     */
    private IBinaryParser.IBinaryObject binary;
    
	public DebugAddressTreeEditor(Composite parent, int style, Shell parentShell) {
		super(parent, style);
		shell = parentShell;
		listeners = new ArrayList<ModifyListener>();
		launchConfig = null;
        binary = null;
		
		Composite mainComposite = this;
	    GridLayout gd = new GridLayout();
	    gd.numColumns = 2;
	    gd.verticalSpacing = 0;
	    gd.marginHeight = 0;
	    gd.marginWidth = 0;
        gd.horizontalSpacing = 0;
        this.setLayout(gd);
	    emptyText = new Text(mainComposite, SWT.NONE);
	    GridData gdData = new GridData(GridData.FILL_BOTH);
	    gdData.grabExcessHorizontalSpace = true;
	    emptyText.setLayoutData(gdData);

        symbolBtn = new Button(mainComposite, SWT.PUSH);
        symbolBtn.setText("..."); //$NON-NLS-1$
        GridData bData = new GridData(GridData.FILL_VERTICAL);
        bData.grabExcessHorizontalSpace = false;
        symbolBtn.setLayoutData(bData);
        // Disabled until setLaunchConfig finds a binary, because displayDialog reads
        // binary.getSymbols() without checking for null.
        symbolBtn.setEnabled(false);
        symbolBtn.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                displayDialog();
            }
        });
	    
	    // Relays the inner Text's modify events to this composite's own listener list, so setText
	    // calls from displayDialog reach them too.
	    emptyText.addModifyListener(this::notifyModifyListeners);
	}
	
	private void displayDialog() {
		SymbolDialog toOpen = new SymbolDialog(shell, binary.getSymbols());
		if (toOpen.open() == Window.OK) {
			if (toOpen.getSymbol() != null) {
				// The text gets a leading ampersand, e.g. a symbol shown as counter becomes
				// &counter, and this setText fires the modify listeners.
				setText("&" + toOpen.getSymbolDisplayName());
			} 
		}
	}
	
	protected void notifyModifyListeners(ModifyEvent e) {
		for (ModifyListener lis : listeners) {
			lis.modifyText(e);
		}
	}
	
	public void addModifyListener(ModifyListener listener) {
		listeners.add(listener);
	}
	
	public void removeModifyListener(SelectionListener listener) {
		listeners.remove(listener);
	}

	public void setLaunchConfig(ILaunchConfiguration launchConfig) {
		this.launchConfig = launchConfig;
		// getBinary runs before the enable check so the button reflects the new configuration; a
		// null config clears binary and disables the button.
		getBinary();
		symbolBtn.setEnabled(getEnabled() && binary != null);
	}
	
	public void setText(String text) {
		emptyText.setText(text);
	}
	
	public String getText() {
		return emptyText.getText();
	}
	
	@Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        setBackgroundMode(enabled ? SWT.INHERIT_FORCE : SWT.INHERIT_DEFAULT);
	    emptyText.setEditable(enabled);
	    emptyText.setEnabled(enabled);
	    // The button follows both the enabled flag and whether a binary is loaded, so enabling the
	    // editor never enables the picker without symbols.
	    symbolBtn.setEnabled(enabled && binary != null);
    }
	
    /**
     * Resolves GNU tool paths next to the GDB executable of the launch configuration.
     */
    class GNUToolPathProvider implements ICConfigExtensionReference {

        @Override
        public String getExtensionPoint() {
            return null;
        }

        @Override
        public String getID() {
            return null;
        }

        @Override
        public void setExtensionData(String extensionData, String pattern)
                throws CoreException {
        }

        @Override
        public ICConfigurationDescription getConfiguration() {
            return null;
        }

        @Override
        public String getExtensionData(String extensionData) {
            IPath gdbPath = LaunchUtils.getGDBPath(launchConfig);
            // Keeps the GDB directory and replaces the first "gdb" in its file name with the
            // requested name, e.g. /tools/bin/abc-gdb with nm gives /tools/bin/abc-nm; a file name
            // without gdb comes back unchanged.
            return gdbPath.removeLastSegments(1).append(
                    gdbPath.lastSegment().replaceFirst("gdb", extensionData)) //$NON-NLS-1$
                    .toString();
        }
    }
    
    protected void getBinary() {
        // Cleared first so that an early return or a caught exception leaves no binary from a
        // previous configuration.
        binary = null;
        if (launchConfig == null) {
            return;
        }
        try {
            if (CDebugUtils.getCProject(launchConfig) == null) {
                return;
            }
            // A CoreException here ends the lookup through the catch, even when a separate symbols
            // file is configured.
            IPath path = CDebugUtils.verifyProgramPath(launchConfig);
            // Only when this attribute exists and is false are symbols read from the symbols file
            // name, after variable substitution; otherwise the program path is kept.
            if (launchConfig.hasAttribute("org.eclipse.cdt.debug.gdbjtag.core.useProjBinaryForSymbols")) { //$NON-NLS-1$
                boolean useProjBinForSymbols = launchConfig
                        .getAttribute("org.eclipse.cdt.debug.gdbjtag.core.useProjBinaryForSymbols", //$NON-NLS-1$
                                true);
                if (!useProjBinForSymbols) {
                    String sym = launchConfig
                            .getAttribute("org.eclipse.cdt.debug.gdbjtag.core.symbolsFileName", ""); //$NON-NLS-1$ //$NON-NLS-2$
                    IStringVariableManager varManager = VariablesPlugin
                            .getDefault().getStringVariableManager();
                    sym = varManager.performStringSubstitution(sym);
                    path = new Path(sym);
                }
            }
            GNUElfParser parser = new GNUElfParser();
            parser.setExtensionReference(new GNUToolPathProvider());
            // A parse failure throws IOException, which is logged and leaves binary null.
            binary = (IBinaryParser.IBinaryObject) parser.getBinary(path);
        } catch (CoreException | IOException e) {
            Activator.logError(e.getMessage());
        }
    }

}

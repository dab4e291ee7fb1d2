/*
 * Backs one core's attribute page in the debug launch options. A list of text boxes, one per
 * device-file attribute, is filled from the launch configuration or from the selected device, and
 * is written back as a string map. The map is stored in the launch configuration under a key built
 * from the attribute prefix and the core name. When there is no device, or the device has no
 * attribute cores, updateItems and targetChanged both set every box to a fixed text, and saveItems
 * writes nothing. A device change removes the stored map, so the new device's defaults show on the
 * next load.
 */
package com.velrator.hardwaredebug.launch.options;

import com.velrator.cdt.core.RCCorePlugin;
import com.velrator.cdt.core.devicemigration.ILaunchConfigDeviceChangeParticipant;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.device.AbstractParentTreeItem;
import com.velrator.hardwaredebug.launch.device.IVelratorTargetDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Text;

public abstract class AbstractCoreAttributeParentTreeItem extends AbstractParentTreeItem implements ILaunchConfigDeviceChangeParticipant {

    
    /**
     * Ordered list of the core's text boxes. Boxes added through the overloads below already have
     * their text control when updateItems or targetChanged reach them.
     */
    public class AttributeTextBoxes extends ArrayList<AttributeTextBox> {
        private String coreName;

        public AttributeTextBoxes(String name) {
            super();
            coreName = name;
        }

        /**
         * The two overloads differ only in the type of the default value. That type becomes the
         * box's type parameter, and updateItem later checks it.
         */
        public void add(String title, String deviceFileName, boolean readOnly, int defaultValue) {
            AttributeTextBox<Integer> newValue = new AttributeTextBox<Integer>(title, deviceFileName, readOnly, defaultValue);
            newValue.create();
            add(newValue);
        }

        public void add(String title, String deviceFileName, boolean readOnly, String defaultValue) {
            AttributeTextBox<String> newValue = new AttributeTextBox<String>(title, deviceFileName, readOnly, defaultValue);
            newValue.create();
            add(newValue);
        }

        /**
         * Forwards to each box. A null device makes each box show "Unused"; otherwise each box
         * shows its device value or the unsupported message.
         */
        public void targetChanged(IVelratorTargetDevice dev) {
            Iterator<AttributeTextBox> it = iterator();
            while (it.hasNext()) {
                AttributeTextBox tbx = it.next();
                tbx.targetChanged(dev);
            }
        }

        // Get from config file data
        public void updateItems(ILaunchConfiguration configuration, IVelratorTargetDevice dev, String launchKey)
        {
            // If no device selected, we clear down all the items
            if (dev != null) {
                List<String> cores = dev.getCoresWithAttributes();
                // A device whose attribute-core list is null is treated like no device at all, so
                // the boxes are cleared.
                if (cores != null) {
                    // Load all the attributes for the files
                    Map<String, String> empty = new HashMap<String, String>();
                    Map<String, String> configValues = new HashMap<String, String>();
                    // If reading fails, the error is logged and configValues stays the empty map
                    // created above, so every box falls back to its device default below.
                    try {
                        configValues = configuration.getAttribute(launchKey, empty);
                    } catch (CoreException e1) {
                        RCCorePlugin.logException(e1);
                    }
                    Iterator<AttributeTextBox> it = iterator();
                    while (it.hasNext()) {
                        AttributeTextBox tbx = it.next();
                        // The lookup uses the device file name, which is the same key getSaveMap
                        // writes, so a saved value overrides the device default. For example, a
                        // saved "10" is shown even if the device gives 0x20.
                        if (configValues.containsKey(tbx.getDeviceFileName())) {
                            // Get the config file value
                            tbx.updateItem(configValues.get(tbx.getDeviceFileName()));
                        }
                        else {
                            // Get the default value
                            // Get the device default
                            String defaultValue = getCoreAttributeValue(dev, tbx.getDeviceFileName());
                            if (defaultValue != null) {
                                // Just got a string value
                                tbx.updateItem(defaultValue);
                            }
                            else {
                                // Reached when the device returns no string for this attribute.
                                // targetChanged then shows the device value if the core has the
                                // attribute, or the unsupported message.
                                tbx.targetChanged(dev);
                            }
                        }
                    }
                }
                else {
                    targetChanged(null);
                }
            }
            else {
                targetChanged(null);
            }
        }

        // Save to config file data
        Map<String, String> getSaveMap() {
            Map<String, String> values = new HashMap<String,String>();
            Iterator<AttributeTextBox> it = iterator();
            while (it.hasNext()) {
                AttributeTextBox tbx = it.next();
                // Don't store a field that is read only
                if (!tbx.isReadOnly()) {
                    values.put(tbx.getDeviceFileName(), tbx.getString());
                }
            }
            return values;
        }
    }
    
    /**
     * One labelled text control bound to a device-file attribute of the outer item's core. The
     * default value matters only for its runtime type, which updateItem checks.
     */
    protected class AttributeTextBox<T>
    {
        private Text textBox;
        private String deviceFileName;
        private String title;
        private boolean readOnly;
        
        private T value;

        public Text getText() {
            return textBox;
        }

        // Returns a string of the item contents
        public String getString() {
            return textBox.getText();
        }

        public String getDeviceFileName() {
            return deviceFileName;
        }

        public String getTitle() {
            return title;
        }
        
        public boolean isReadOnly() {
            return readOnly;
        }

        
        AttributeTextBox(String title, String deviceFileName, boolean readOnly, T defaultValue) {
            this.deviceFileName = deviceFileName;
            this.title = title;
            this.readOnly = readOnly;
            this.value = defaultValue;
        }

        // Creates the text box objects here for the UI
        public void create() {
            // The control starts empty; its text is set later by updateItem or targetChanged.
            textBox = makeTextEditor(this.title, "");
            
            textBox.setEditable(!readOnly);
            // Only editable boxes get the listener, which calls updateLaunchDialog on each key
            // press. Read-only boxes are never saved, so their text does not need to reach the
            // dialog.
            if (!readOnly) {
                // Used for syncing the text box contents to the configuration
                textBox.addKeyListener(new KeyListener() {
                    @Override
                    public void keyReleased(KeyEvent e) { }
                    @Override
                    public void keyPressed(KeyEvent e) {
                        updateLaunchDialog();
                    }});
            }
        }
        
        // Returns the current value of the contents of the text box
        public T getValue() {
            return null; // nothing to return
        }

        public void targetChanged(IVelratorTargetDevice dev) {
            // The text box may not exist yet or may already be disposed
            if (null == textBox || textBox.isDisposed()) {
                return;
            }
            // If no device selected, we clear down all the items
            if (dev != null) {
                // coreName here is the outer item's field. The shown value goes through the outer
                // getCoreAttributeValue, so a number appears in hex or decimal as
                // formatCoreAttributeNumber decides.
                if (dev.hasCoreAttribute(coreName, this.deviceFileName)) {
                    textBox.setText(getCoreAttributeValue(dev, this.deviceFileName));
                }
                else {
                    textBox.setText("not supported in this device");
                }
            }
            else {
                textBox.setText("Unused");
            }
        }

        // Called by AttributeTextBoxes.updateItems
        // Get from configuration (config file)
        public void updateItem(String str) {
            // Need to compare the type of t and get a string vaue of item
            if (value instanceof Integer){
                
                textBox.setText(String.valueOf(str));
            }
            else if (value instanceof String) {
                textBox.setText(str);
            }
            else {
                // A box whose default is neither an Integer nor a String shows this fixed text and
                // ignores the given string.
                textBox.setText("not available");
            }
        }
    }

    /**
     * The launch key joins the prefix and the core name with a dot; for example, prefix "opts" and
     * core "core1" give "opts.core1". The attribute list starts empty, and the boxes are added to
     * it later.
     */
    public AbstractCoreAttributeParentTreeItem(String attributePrefix, String coreName, AbstractDebugHardware abstractDebugHardware) {
        super(abstractDebugHardware);
        this.coreName = coreName;
        this.launchKey = attributePrefix;
        this.launchKey += "."; 
        this.launchKey += coreName;
        attributes = new AttributeTextBoxes(coreName);
    }

	protected String coreName;
    protected AttributeTextBoxes attributes;

    private String launchKey;
    
    /**
     * Last device seen by targetChanged. Methods that take a device use their own parameter
     * instead of this field.
     */
    private IVelratorTargetDevice dev;

    /**
     * Chooses the shown text by the attribute's kind on this core: numbers are formatted, symbols
     * are returned as written in the device file, and anything else gets the unsupported message.
     */
    private String getCoreAttributeValue(IVelratorTargetDevice dev, String deviceFileName)
    {
        String attributeValue;
        if (dev.isCoreAttributeNumber(this.coreName, deviceFileName)) {
            attributeValue = formatCoreAttributeNumber(dev, deviceFileName);
        }
        else if (dev.isCoreAttributeSymbol(this.coreName, deviceFileName)) {
            // return symbol as entered in device file
            attributeValue = dev.getCoreAttributeValue(this.coreName, deviceFileName, "");
        }
        else {
            attributeValue = "not supported in this device";
        }
        return attributeValue;
    }

    // Get hex or decimal
    private String formatCoreAttributeNumber(IVelratorTargetDevice dev, String deviceFileName)
    {
        // Get numerical value or symbol possibly as hex or decimal
        String numberAttributeValue = dev.getCoreAttributeValue(this.coreName, deviceFileName, "");
        // A value written in hex is kept as typed, so "0x1F" stays "0x1F". Any other value is read
        // again as an int and printed in decimal, so "31" comes back as "31".
        if (numberAttributeValue.startsWith("0x") || numberAttributeValue.startsWith("0X")) {
            return numberAttributeValue;
        }
        // Default to decimal number
        int numberValue = dev.getCoreAttributeValue(this.coreName, deviceFileName, 0);
        return Integer.toString(numberValue);
    }

    @Override
    public IStatus isDeviceChangeSupported(ILaunchConfiguration config, String toDeviceName) {
        // Every target device name is accepted for these options.
        return Status.OK_STATUS;
    }

    /**
     * Removing the stored map means the next updateItems finds no saved values and shows the new
     * device's defaults.
     */
    @Override
    public IStatus applyDeviceChange(ILaunchConfigurationWorkingCopy config, String toDeviceName) {
        // If the device changes, we should wipe out these options in the configuration
        config.removeAttribute(this.launchKey);
        return Status.OK_STATUS;
    }

    @Override
    public void debugOptionChanged(Object sender, String id, Object newValue) {
    }

    @Override
    public void updateItems(ILaunchConfiguration configuration) {
        // The device is read fresh from the hardware object on each call, not taken from the
        // cached dev field.
        IVelratorTargetDevice targetDevice = this.abstractDebugHardware.getSelectedDevice();
        this.attributes.updateItems(configuration, targetDevice, this.launchKey);
    }

    @Override
    public void saveItems(ILaunchConfigurationWorkingCopy configuration) {
        IVelratorTargetDevice targetDevice = this.abstractDebugHardware.getSelectedDevice();
        // Without a device that has attribute cores nothing is written, so a map saved earlier
        // stays in the configuration unchanged.
        if (targetDevice != null) {
            List<String> cores = targetDevice.getCoresWithAttributes();
            if (cores != null) {
                Map<String, String> map = this.attributes.getSaveMap();
                configuration.setAttribute(this.launchKey, map);
            }
        }
        // Else targetChanges nulls out the fields and they don't get saved
    }

    @Override
    public void addServerArgs(StringBuilder srvArgs) {
    }

    @Override
    public void addServerArgs(ILaunchConfiguration configuration, StringBuilder srvArgs) {
    }

    @Override
    public void targetChanged() {
        // Caches the selected device, then clears or refreshes the boxes by the same rule that
        // updateItems uses. The configuration is not read, so any typed values are replaced by the
        // device values.
        this.dev = abstractDebugHardware.getSelectedDevice();
        if (dev != null)
        {
            List<String> cores = this.dev.getCoresWithAttributes();
            if (cores != null) {
                this.attributes.targetChanged(dev);
            }
            else
            {
                this.attributes.targetChanged(null);
            }
        }
        else
        {
            this.attributes.targetChanged(null);
        }
    }

    @Override
    public void setDefaults(ILaunchConfigurationWorkingCopy configuration, String deviceName) {
    }

    @Override
    protected IStatus getCurrentStatus() {
        return super.getCurrentStatus();
    }

}

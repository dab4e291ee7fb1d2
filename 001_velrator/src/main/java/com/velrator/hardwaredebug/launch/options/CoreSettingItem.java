/*
 * Holds one core's launch settings: its name, a launch state string built from a
 * MultiCoreStateType command-line value, a deprecated GDB port number and a GDB launch name. The
 * state defaults to the Enabled value. The enabled flag and the UI text are worked out from the
 * state string on each call.
 */
package com.velrator.hardwaredebug.launch.options;

public class CoreSettingItem implements ICoreSettingItem {
    
    private String coreName = "";
    private String launchState = MultiCoreStateType.getCommandLineValue(MultiCoreStateType.Enabled);
    private int gDBPortNo = 0;
    private String gDBLaunchName = null; 


    /**
     * Copy constructor
     * @param item
     */
    public CoreSettingItem(ICoreSettingItem item) {
        // All four fields are read through the interface, so any ICoreSettingItem implementation
        // can be copied. The string references are shared, not duplicated.
        this.coreName = item.getName();
        this.launchState = item.getLaunchState();
        this.gDBPortNo = item.getGDBPortNo();
        this.gDBLaunchName = item.getGDBLaunchName();
    }



    @Deprecated
    public CoreSettingItem(String name, String launchState, int gDBPortNo) {
        this.coreName = name;
        this.launchState = launchState;
        this.gDBPortNo = gDBPortNo;
    }

    /**
     * This constructor leaves the port at 0, just as the deprecated constructor leaves the launch
     * name null.
     */
    public CoreSettingItem(String name, String launchState, String launchName) {
        this.coreName = name;
        this.launchState = launchState;
        this.gDBLaunchName = launchName;
    }

    /**
     * @param coreName
     * @param launchState
     */
    public CoreSettingItem(String coreName, MultiCoreStateType launchState) {
        this.coreName = coreName;
        String value = MultiCoreStateType.getCommandLineValue(launchState);
        // A state type with no command-line value falls back to the Enabled value.
        if (null != value) {
            this.launchState = value;
        }
        else {
            this.launchState = MultiCoreStateType.getCommandLineValue(MultiCoreStateType.Enabled);
        }
    }

    public CoreSettingItem(String coreName, boolean enabled) {
        this.coreName = coreName;
        this.launchState = enabled ? MultiCoreStateType.getCommandLineValue(MultiCoreStateType.Enabled) : MultiCoreStateType.getCommandLineValue(MultiCoreStateType.Disabled);
    }

    @Override
    @Deprecated
    public int getGDBPortNo() {
        return this.gDBPortNo;
    }

    @Override
    public String getLaunchState() {
        return this.launchState;
    }

    @Override
    public String getName() {
        return this.coreName;
    }

    @Override
    public void setName(String name) {
        this.coreName = name;
    }

    @Override
    public boolean getEnabled() {
        // Only Disabled and FreeRunning count as off. A state string that maps to no type counts
        // as enabled.
        MultiCoreStateType state = MultiCoreStateType.getStateFromLaunchFileValue(this.launchState );
        if (null != state) {
            if ((state == MultiCoreStateType.Disabled) || (state == MultiCoreStateType.FreeRunning)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Turning a core off always stores Disabled. A FreeRunning or other state is therefore
        // replaced and cannot be brought back through this setter.
        this.launchState = enabled ? MultiCoreStateType.getCommandLineValue(MultiCoreStateType.Enabled) : MultiCoreStateType.getCommandLineValue(MultiCoreStateType.Disabled);
    }

    @Override
    public String getStateUIValue() {
        MultiCoreStateType state = MultiCoreStateType.getStateFromLaunchFileValue(this.launchState );
        if (null != state) {
            return MultiCoreStateType.getUIValue(state);
        }
        // A state string with no type is shown as it is; a missing one shows the Enabled UI text.
        return null != this.launchState ? this.launchState : MultiCoreStateType.getUIValue(MultiCoreStateType.Enabled);
    }

    @Override
    @Deprecated
    public void setGDBPortNo(int corePortNo) {
        this.gDBPortNo = corePortNo;
    }



    @Override
    public String getGDBLaunchName() {
        return gDBLaunchName;
    }



    @Override
    public void setGDBLaunchName(String gDBLaunchName) {
        this.gDBLaunchName = gDBLaunchName;
    }
}

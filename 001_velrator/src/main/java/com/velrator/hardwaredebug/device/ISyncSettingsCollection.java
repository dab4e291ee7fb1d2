package com.velrator.hardwaredebug.device;

import java.util.List;

/**
 * This class represents a collection of sync settings
 */
public interface ISyncSettingsCollection {
    /**
     * Gets the number of sync settings in this collection
     * @return Gets the number of sync settings in this collection
     */
    public int getSyncSettingsCount();

    /**
     * Gets the name of this sync settings block
     * @param index sync setting index
     * @return the name of this sync settings block
     */
    public String getSyncSettingsName(int index);

    /**
     * Gets the sync type (The name from the corresponding members of the <tt>SyncType</tt> enum)
     * @param index sync setting index
     * @return the sync type such as <tt>SyncType.SIMPLE_BREAK</tt>
     */
    public String getSyncType(int index);

    /**
     * Gets the set of source system cores as displayed on the HMI interface
     * @param index sync setting index
     * @return the source cores
     */
    public List<String> getSourceCores(int index);

    /**
     * Gets the set of target system core as displayed on the HMI interface
     * @param index sync setting index
     * @return the target cores
     */
    public List<String> getTargetCores(int index);

    /**
     * Gets the number of entries to try when enabling the synchronised debugging.
     * @param index sync setting index
     * @return Gets the number of entries to try when enabling synchronised debugging.
     */
    public int getNoOfSets(int index);

    /**
     * Class representing one Hardware debug sync settings block
     */
    public interface ISyncSettings {

        /**
         * This enum  represents the set of valid sync types as supported by the Hardware
         * Debug perspective HMI (not to be confused with the target/hardware device
         * specific sync implementation).
         */
        public enum SyncType
        {
            /** Represents a simple break synchronisiation command in the HDP (Hardware Debug perspective) HMI */
            SIMPLE_BREAK ("Simple Break"),
            /** Represents a simple step synchronisiation command in the HDP (Hardware Debug perspective) HMI */
            SIMPLE_STEP ("Simple Step"),
            /** Represents a simple run synchronisiation command in the HDP (Hardware Debug perspective) HMI */
            SIMPLE_RUN ("Simple Run");

            /**
             * Display text shown on the HMI; also the only form toEnum recognises.
             */
            private final String name;

            /**
             * private constructor
             * @param text the actual sync string name as displayed on the HMI interface
             */
            private SyncType(String text) {
                name = text;
            }

            /**
             * Returns if required name is the same as the enum's name
             * @param otherName the name to be compared
             * @return true if the enum's name and otherName are the same
             */
            public boolean equalsName( String otherName ) {
                // A null name never matches; otherwise the comparison is case sensitive against
                // the display text, so "Simple Break" matches SIMPLE_BREAK but "SIMPLE_BREAK" does
                // not.
                return (otherName == null) ? false : name.equals( otherName );
            }

            /* (non-Javadoc)
             * @see java.lang.Enum#toString()
             */
            @Override
            public String toString() {
                // Returns the display text, not the constant name, so getSyncType(int) yields
                // strings such as "Simple Break" that toEnum accepts back.
                return name;
            }

            /**
             * Returns the SyncType enum represented by the passed-in string
             * or assert of one was not found.
             * @param text the string to convert to the SyncType enum
             * @return The corresponding SyncType enum
             */
            public static SyncType toEnum( String text )
            {
                // Matching is on display text only; the constant names used by Enum.valueOf are
                // not accepted here.
                if (SIMPLE_BREAK.equalsName(text))
                    return SIMPLE_BREAK;
                else if (SIMPLE_STEP.equalsName(text))
                    return SIMPLE_STEP;
                else if (SIMPLE_RUN.equalsName(text))
                    return SIMPLE_RUN;

                // With assertions disabled, an unknown or null text silently falls back to
                // SIMPLE_BREAK instead of failing.
                assert(false);
                return SIMPLE_BREAK;
            }
        };
        /**
         * Gets the name of object as defined in the xml
         * @return the name of the object
         */
        public String getName();
        /**
         * Gets the type of this sync settings block
         * @return the type of this sync settings block
         */
        public SyncType getType();
        /**
         * Gets the set of source system cores as displayed on the HMI interface
         * @return the source cores
         */
        public List<String> getSourceCores();

        /**
         * Gets the set of target system core as displayed on the HMI interface
         * @return the target cores
         */
        public List<String> getTargetCores();

        /**
         * Gets the attribute of the source core with the specified name
         * @param core the name of the source core required as displayed on the HMI
         * @return the attribute of the core
         */
        public String getSourceCoreAttribute(String core);

        /**
         * Gets the attribute of the target core with the specified name
         * @param core the name of the target core required as displayed on the HMI
         * @return the attribute of the core
         */
        public String getTargetCoreAttribute(String core);

        /**
         * Gets the number of entries to try when enabling the synchronised debugging.
         * @return Gets the number of entries to try when enabling synchronised debugging.
         */
        public int getNoOfSets();
    };
}

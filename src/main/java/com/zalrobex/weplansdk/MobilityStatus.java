package com.zalrobex.weplansdk;

/** What the user is doing (the kinds of activity recognition), stored by its string value. */
public enum MobilityStatus {
    /**
     * These strings are the stored form. Renaming one makes stored rows read back as null.
     */
    UNKNOWN("unknown"), STILL("still"), ON_FOOT("on_foot"), WALKING("walking"), RUNNING("running"),
    ON_BICYCLE("on_bicycle"), IN_VEHICLE("in_vehicle"), TILTING("tilting");

    public static final Companion Companion = new Companion();

    private final String value;

    MobilityStatus(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static final class Companion {
        private Companion() {
        }

        /** The status with this value, or null when none has it. */
        public MobilityStatus fromValue(String value) {
            for (MobilityStatus status : values()) {
                // The comparison starts from the constant, so a null value matches nothing and
                // gives null instead of throwing.
                if (status.value.equals(value)) {
                    return status;
                }
            }
            return null;
        }
    }
}

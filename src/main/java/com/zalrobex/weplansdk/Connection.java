package com.zalrobex.weplansdk;

/** How the device is connected, stored by its int value. */
public enum Connection {
    /**
     * These ints are the stored form, so renumbering one changes how rows already written read
     * back.
     */
    UNKNOWN(0), MOBILE(1), ROAMING(2), WIFI(3);

    public static final Companion Companion = new Companion();

    private final int value;

    Connection(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static final class Companion {
        private Companion() {
        }

        /** The connection with this value, UNKNOWN when none has it. */
        public Connection get(int value) {
            // Any value not listed, such as a negative one, reads as UNKNOWN.
            for (Connection connection : values()) {
                if (connection.value == value) {
                    return connection;
                }
            }
            return UNKNOWN;
        }
    }
}

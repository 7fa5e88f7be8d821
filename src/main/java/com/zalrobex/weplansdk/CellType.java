package com.zalrobex.weplansdk;

/** Radio technology of a cell, stored by its int value. */
public enum CellType {
    /**
     * These ints are the stored form, so renumbering one changes how rows already written read
     * back.
     */
    UNKNOWN(0), GSM(1), CDMA(2), WCDMA(3), LTE(4), NR(5);

    public static final Companion Companion = new Companion();

    private final int value;

    CellType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static final class Companion {
        private Companion() {
        }

        /** The type with this value, UNKNOWN when none has it. */
        public CellType get(int value) {
            // An unlisted value falls back to UNKNOWN instead of failing.
            for (CellType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }
}

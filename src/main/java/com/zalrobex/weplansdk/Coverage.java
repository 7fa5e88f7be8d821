package com.zalrobex.weplansdk;

/** Generation of a mobile network, stored by its int value. */
public enum Coverage {
    /**
     * There is no value 1, because the number matches the generation. Network.Companion.get
     * compares against these ints.
     */
    UNKNOWN(0), COVERAGE_2G(2), COVERAGE_3G(3), COVERAGE_4G(4), COVERAGE_5G(5);

    private final int value;

    Coverage(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

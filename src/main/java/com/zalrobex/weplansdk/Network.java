package com.zalrobex.weplansdk;

/**
 * Mobile network type (Android's TelephonyManager.NETWORK_TYPE_* value) with its coverage; one
 * type can come with two coverages (LTE anchoring 5G NR is LTE's type with 5G coverage).
 */
public enum Network {
    UNKNOWN(0, Coverage.UNKNOWN),
    GPRS(1, Coverage.COVERAGE_2G),
    EDGE(2, Coverage.COVERAGE_2G),
    UMTS(3, Coverage.COVERAGE_3G),
    CDMA(4, Coverage.COVERAGE_2G),
    EVDO_0(5, Coverage.COVERAGE_3G),
    EVDO_A(6, Coverage.COVERAGE_3G),
    RTT_1X(7, Coverage.COVERAGE_2G),
    HSDPA(8, Coverage.COVERAGE_3G),
    HSUPA(9, Coverage.COVERAGE_3G),
    HSPA(10, Coverage.COVERAGE_3G),
    IDEN(11, Coverage.COVERAGE_2G),
    EVDO_B(12, Coverage.COVERAGE_3G),
    LTE(13, Coverage.COVERAGE_4G),
    /**
     * This shares type 13 with LTE, and only the coverage tells the two apart. Lookups must
     * therefore pass both.
     */
    LTE_NR_NSA(13, Coverage.COVERAGE_5G),
    EHRPD(14, Coverage.COVERAGE_3G),
    HSPAP(15, Coverage.COVERAGE_3G),
    GSM(16, Coverage.COVERAGE_2G),
    TD_SCDMA(17, Coverage.COVERAGE_3G),
    /**
     * No entry has type 18. Types that are not listed read as UNKNOWN.
     */
    LTE_CA(19, Coverage.COVERAGE_4G),
    NR(20, Coverage.COVERAGE_5G);

    public static final Companion Companion = new Companion();

    private final int type;
    private final Coverage coverage;

    Network(int type, Coverage coverage) {
        this.type = type;
        this.coverage = coverage;
    }

    public int getType() {
        return type;
    }

    public Coverage getCoverage() {
        return coverage;
    }

    public static final class Companion {
        private Companion() {
        }

        /** The network with this type and coverage value, UNKNOWN when none has both. */
        public Network get(int type, int coverage) {
            for (Network network : values()) {
                // Coverage is matched by its int. For example, get(13, 5) gives LTE_NR_NSA,
                // get(13, 4) gives LTE, and get(13, 3) gives UNKNOWN.
                if (network.type == type && network.coverage.getValue() == coverage) {
                    return network;
                }
            }
            return UNKNOWN;
        }
    }
}

package com.zalrobex.weplansdk;

import com.zalrobex.utils.date.WeplanDate;

/** One mobility period: the status it had, the one it changed to, and where it started and ended. */
public interface MobilitySnapshot {
    /**
     * The status held during the period. getMobilityStatusTo gives the status that followed it.
     */
    MobilityStatus getMobilityStatus();

    MobilityStatus getMobilityStatusTo();

    WeplanDate getDateStart();

    WeplanDate getDateEnd();

    /** Null when not known. */
    Location getLocationStart();

    /** Null when not known. */
    Location getLocationEnd();

    DataSimConnectionStatus getDataSimConnectionStatus();
}

package com.zalrobex.weplansdk;

import com.zalrobex.utils.date.WeplanDate;

/** Battery figures summed over one time bucket. */
public interface AggregatedBatteryStatus extends BatteryStatus {
    WeplanDate getDate();

    int getGranularity();

    int getSdkVersion();

    String getSdkVersionName();

    /**
     * Merges another status into this bucket, changing this object in place.
     */
    void accumulate(BatteryStatus batteryStatus);
}

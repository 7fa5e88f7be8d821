package com.zalrobex.weplansdk;

import com.zalrobex.utils.date.WeplanDate;

/** Screen usage over one time bucket, with counters that grow as samples come in. */
public interface ScreenUsageRecord extends ScreenUsage {
    int getIdRelationLinePlan();

    int getSdkVersion();

    String getSdkVersionName();

    int getGranularity();

    WeplanDate getDate();

    WeplanDate getStartDate();

    /**
     * Adds to the running count, so callers pass only the launches that are new.
     */
    void addLaunches(int extraLaunches);

    void addTotalDuration(long extraTotalDuration);

    long getSessionMin();

    void setSessionMin(long min);

    long getSessionMax();

    void setSessionMax(long max);

    final class DefaultImpls {
        private DefaultImpls() {
        }

        /** The record's date is the start of its bucket. */
        public static WeplanDate getDate(ScreenUsageRecord record) {
            // A record reports the start of its bucket, not the time of its latest sample.
            return record.getStartDate();
        }
    }
}

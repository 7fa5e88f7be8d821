package com.zalrobex.sdk.core.repository.kpi.mobility;

import com.zalrobex.utils.date.WeplanDate;
import com.zalrobex.weplansdk.MobilitySnapshot;

/** A stored mobility period. */
public interface MobilitySnapshotRecord extends MobilitySnapshot {
    int getIdRelationLinePlan();

    int getSdkVersion();

    String getSdkVersionName();

    WeplanDate getDate();

    /**
     * Java holder for the interface's default bodies. Implementors call getDate here.
     */
    final class DefaultImpls {
        private DefaultImpls() {
        }

        /** The record's date is the start of its period. */
        public static WeplanDate getDate(MobilitySnapshotRecord record) {
            // getDateStart comes from MobilitySnapshot.
            return record.getDateStart();
        }
    }
}

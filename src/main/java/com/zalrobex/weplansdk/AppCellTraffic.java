package com.zalrobex.weplansdk;

import com.zalrobex.utils.date.WeplanDate;

/** An app's traffic on one cell over one time bucket. */
public interface AppCellTraffic {
    WeplanDate getDate();

    WeplanDate getDateTime();

    int getRelationLinePlanId();

    int getAppUid();

    String getAppPackage();

    String getAppName();

    long getCellId();

    CellType getCellType();

    CellIdentity getCellIdentity();

    int getIdIpRange();

    String getProviderIpRange();

    String getProviderRangeStart();

    String getProviderRangeEnd();

    long getBytesIn();

    long getBytesOut();

    Network getNetwork();

    Connection getConnection();

    long getDuration();

    int getGranularity();

    DataSimConnectionStatus getDataSimConnectionStatus();

    int getSdkVersion();

    String getSdkVersionName();

    /**
     * Default bodies for Java implementors. getDate should delegate here.
     */
    final class DefaultImpls {
        private DefaultImpls() {
        }

        /** The record's date is the moment its traffic was taken. */
        public static WeplanDate getDate(AppCellTraffic traffic) {
            // Through this default, getDate and getDateTime give the same moment.
            return traffic.getDateTime();
        }
    }
}

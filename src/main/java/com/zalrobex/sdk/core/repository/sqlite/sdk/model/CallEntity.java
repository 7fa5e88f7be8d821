/*
 * Maps one row of the call table through ORMLite. Each row holds the line-plan relation id, call
 * type, number details, start and end cell data as text, per-technology durations, start time and
 * time zone, and handover count. It also holds start and end connection and network types, data
 * usage, average signal strengths and several start/end flags. The class declares only fields, so
 * ORMLite fills and reads them directly by reflection.
 */
package com.zalrobex.sdk.core.repository.sqlite.sdk.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "call")
public final class CallEntity  {
    /**
     * Generated on insert; allowGeneratedIdInsert also lets a row be inserted with an id already
     * set.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = "_id")
    private int id;
    @DatabaseField(columnName = "id_rlp")
    private int idRelationLinePlan;
    @DatabaseField(columnName = "type")
    private int type;
    @DatabaseField(columnName = "country_code")
    private String countryCode;
    @DatabaseField(columnName = "phone_number")
    private String phoneNumber;
    @DatabaseField(columnName = "cell_data_start")
    private String cellDataStart;
    @DatabaseField(columnName = "cell_data_end")
    private String cellDataEnd;
    /**
     * The real duration is stored beside separate 2G, 3G, 4G, Wi-Fi and unknown durations, each in
     * its own long column.
     */
    @DatabaseField(columnName = "duration_real")
    private long durationReal;
    @DatabaseField(columnName = "duration_3g")
    private long duration3G;
    @DatabaseField(columnName = "duration_4g")
    private long duration4G;
    @DatabaseField(columnName = "duration_2g")
    private long duration2G;
    @DatabaseField(columnName = "duration_wifi")
    private long durationWifi;
    @DatabaseField(columnName = "duration_unknown")
    private long durationUnkown;
    @DatabaseField(columnName = "timestamp_start")
    private long timestampStart;
    @DatabaseField(columnName = "timezone")
    private String timezone;
    @DatabaseField(columnName = "handover_count")
    private int handoverCount;
    @DatabaseField(columnName = "connection_type_start")
    private int connectionStart;
    @DatabaseField(columnName = "connection_type_end")
    private int connectionEnd;
    @DatabaseField(columnName = "network_type_start")
    private int networkStart;
    @DatabaseField(columnName = "network_type_end")
    private int networkEnd;
    @DatabaseField(columnName = "data_usage")
    private long dataUsage;
    /**
     * Averages are doubles: one overall value and one each for GSM, WCDMA, LTE and CDMA.
     */
    @DatabaseField(columnName = "average_dbm")
    private double averageDbm;
    @DatabaseField(columnName = "average_dbm_gsm")
    private double averageDbmGsm;
    @DatabaseField(columnName = "average_dbm_wcdma")
    private double averageDbmWcdma;
    @DatabaseField(columnName = "average_dbm_lte")
    private double averageDbmLte;
    @DatabaseField(columnName = "average_dbm_cdma")
    private double averageDbmCdma;
    @DatabaseField(columnName = "has_csfb")
    private boolean hasCsfb;
    @DatabaseField(columnName = "vowifi_available_start")
    private boolean vowifiAvailableStart;
    @DatabaseField(columnName = "vowifi_available_end")
    private boolean vowifiAvailableEnd;
}

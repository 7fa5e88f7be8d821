package com.zalrobex.sdk.core.repository.sqlite.sdk.model;

import com.google.gson.Gson;
import com.j256.ormlite.field.DatabaseField;
import com.zalrobex.weplansdk.IndoorDataSnapshot;

/**
 * Base row for indoor records (ActiveSnapshotEntity): the record's type id and its snapshot as JSON.
 */
public class IndoorEntity {

    /**
     * One Gson instance is shared by all rows. Gson instances can be used from several threads.
     */
    private static final Gson gson = new Gson();

    /**
     * With allowGeneratedIdInsert, a row whose id is already set keeps it on insert. An id of 0
     * gets a generated one.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = "_id")
    private int id;
    @DatabaseField(columnName = "strong_type_id")
    private int strongTypeId;
    @DatabaseField(columnName = "data")
    private String data;

    /** Fills this row from the snapshot and returns this same instance. */
    public IndoorEntity createFromIndoor(int strongTypeId, IndoorDataSnapshot indoorDataSnapshot) {
        this.strongTypeId = strongTypeId;
        // The whole snapshot goes into one column, so changing the snapshot class's fields changes
        // what new rows hold.
        this.data = gson.toJson(indoorDataSnapshot);
        return this;
    }
}

/*
 * Maps an IndoorDataSnapshot into a row of the active_snapshot table by reusing IndoorEntity's
 * conversion.
 */
package com.zalrobex.sdk.core.repository.sqlite.sdk.model

import com.zalrobex.weplansdk.IndoorDataSnapshot
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "active_snapshot")
class ActiveSnapshotEntity: IndoorEntity() {
    override fun createFromIndoor(strongTypeId: Int, indoorDataSnapshot: IndoorDataSnapshot): ActiveSnapshotEntity {
        // The cast throws ClassCastException unless the parent call returns an
        // ActiveSnapshotEntity.
        return super.createFromIndoor(strongTypeId, indoorDataSnapshot) as ActiveSnapshotEntity
    }
}

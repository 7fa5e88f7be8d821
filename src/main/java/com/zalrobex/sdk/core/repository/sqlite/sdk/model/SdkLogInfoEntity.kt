/*
 * Maps one log record to the log_info table and stamps it with the time it is filled. The class
 * implements a four-String function type whose invoke forwards to setLog, so an instance can be
 * called like a function.
 */
package com.zalrobex.sdk.core.repository.sqlite.sdk.model

import com.zalrobex.utils.date.WeplanDateUtils
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "log_info")
class SdkLogInfoEntity: (String, String, String, String) -> SdkLogInfoEntity {

    /**
     * The database generates the id. allowGeneratedIdInsert also lets a preset non-zero id be
     * inserted as given.
     */
    @DatabaseField(columnName = "_id", generatedId = true, allowGeneratedIdInsert = true)
    private var id: Int = 0

    @DatabaseField(columnName = "tag")
    private var tag: String? = null

    @DatabaseField(columnName = "level")
    private var level: String? = null

    @DatabaseField(columnName = "message")
    private var message: String? = null

    @DatabaseField(columnName = "extra")
    private var extra: String? = null

    @DatabaseField(columnName = "created_at")
    private var createdAt: Long = 0

    fun setLog(
        tag: String,
        level: String,
        message: String,
        extra: String
    ): SdkLogInfoEntity {
        // setLog overwrites every field of this instance in place and returns the same object, so
        // reusing one instance replaces the previous record.
        this.tag = tag
        this.level = level
        this.message = message
        this.extra = extra
        this.createdAt = WeplanDateUtils.nowMillis()

        return this
    }

    override fun invoke(
        tag: String,
        level: String,
        message: String,
        extra: String
    ): SdkLogInfoEntity {
        return setLog(tag, level, message, extra)
    }
}

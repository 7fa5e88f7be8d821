package com.zalrobex.sdk.core.repository.sqlite.sdk.model;

import com.zalrobex.utils.date.WeplanDate;
import com.zalrobex.weplansdk.AccessToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import e.e0.c.l;
import e.e0.d.i_2;

/**
 * ORMLite row for a stored token; it must belong to an account because the foreign key cannot be
 * null.
 */
@DatabaseTable(tableName = "access_token")
public final class AccessTokenEntity implements AccessToken, l<AccountInfoEntity, AccessTokenEntity> {

    @DatabaseField(generatedId = true, columnName = "_id", allowGeneratedIdInsert = true)
    private int id;

    @DatabaseField(columnName = "expire_time")
    private long expireTimeInMillis;

    @DatabaseField(columnName = "refresh_token")
    private String refreshToken;

    @DatabaseField(columnName = "type")
    private String type;

    @DatabaseField(columnName = "token")
    private String token;

    @DatabaseField(columnName = "id_account_info", foreign = true, canBeNull = false)
    private AccountInfoEntity accountInfo;

    @Override
    public AccessTokenEntity invoke(AccountInfoEntity accountInfo) {
        i_2.e(accountInfo, "accountInfo");
        this.accountInfo = accountInfo;
        return this;
    }
    public AccessTokenEntity() {
    }

    @Override
    public WeplanDate getExpireTime() {
        return new WeplanDate(expireTimeInMillis);
    }

    @Override
    public String getRefreshToken() {
        return refreshToken;
    }
}

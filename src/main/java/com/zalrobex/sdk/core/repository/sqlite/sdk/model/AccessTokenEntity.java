/*
 * Stores an access token as an ORMLite row in the access_token table, linked to its owning account
 * row through a foreign key that cannot be null. The expiry is kept as epoch milliseconds and
 * turned into a WeplanDate on each read.
 */
package com.zalrobex.sdk.core.repository.sqlite.sdk.model;

import com.zalrobex.utils.date.WeplanDate;
import com.zalrobex.weplansdk.AccessToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

@DatabaseTable(tableName = "access_token")
public final class AccessTokenEntity implements AccessToken, Function1<AccountInfoEntity, AccessTokenEntity> {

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

    /**
     * Attaches the account and returns this same entity so the call can be chained. The foreign
     * column is declared non-null, so an account has to be attached before the row is inserted.
     */
    @Override
    public AccessTokenEntity invoke(AccountInfoEntity accountInfo) {
        Intrinsics.checkNotNullParameter(accountInfo, "accountInfo");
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

/*
 * Persists one account's credentials and its server-assigned link ids as an ORMLite row in
 * account_info. Credentials and the creation time are written together through updateCredentials,
 * or through the three-argument invoke that forwards to it, while the one-argument invoke changes
 * only the creation time. copyAccountExtra fills the id and opt-in fields from another
 * AccountExtra. The validity checks come from that interface's default implementations.
 */
package com.zalrobex.sdk.core.repository.sqlite.sdk.model;

import com.zalrobex.utils.date.WeplanDate;
import com.zalrobex.weplansdk.AccountExtra;
import com.zalrobex.weplansdk.AccountInfo;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

@DatabaseTable(tableName = "account_info")
public final class AccountInfoEntity
        implements AccountInfo, AccountExtra, Function3<String, String, WeplanDate, AccountInfoEntity>, Function1<WeplanDate, AccountInfoEntity> {

    @DatabaseField(generatedId = true, columnName = "_id", allowGeneratedIdInsert = true)
    private int id;

    @DatabaseField(columnName = "username")
    private String username;

    @DatabaseField(columnName = "password")
    private String password;

    @DatabaseField(columnName = "creation_timestamp")
    private long creationTimestamp;

    @DatabaseField(columnName = "id_weplan_account")
    private int weplanAccountId;

    @DatabaseField(columnName = "id_relation_weplan_device")
    private int relationWeplanDevice;

    @DatabaseField(columnName = "id_relation_line_plan")
    private int relationLinePlanId;

    @DatabaseField(columnName = "opt_in")
    private boolean optIn;

    /**
     * Replaces only the creation time, stored as epoch milliseconds; username and password keep
     * their current values.
     */
    @Override
    public AccountInfoEntity invoke(WeplanDate date) {
        Intrinsics.checkNotNullParameter(date, "date");
        this.creationTimestamp = date.getMillis();
        return this;
    }

    /**
     * Every argument is checked for null before any field changes, so a failing call leaves the
     * entity untouched. Returns this to allow chaining.
     */
    public AccountInfoEntity updateCredentials(String username, String password, WeplanDate creationDate) {
        Intrinsics.checkNotNullParameter(username, "username");
        Intrinsics.checkNotNullParameter(password, "password");
        Intrinsics.checkNotNullParameter(creationDate, "creationDate");
        this.username = username;
        this.password = password;
        this.creationTimestamp = creationDate.getMillis();
        return this;
    }

    @Override
    public AccountInfoEntity invoke(String username, String password, WeplanDate creationDate) {
        return updateCredentials(username, password, creationDate);
    }

    /**
     * Copies the four values one by one into primitive fields, so later changes to the source do
     * not reach this row. relationWeplanDevice takes the source's getRelationWeplanDeviceId value.
     */
    public final void copyAccountExtra(AccountExtra accountExtra) {
        Intrinsics.checkNotNullParameter(accountExtra, "accountExtra");
        this.weplanAccountId = accountExtra.getWeplanAccountId();
        this.relationLinePlanId = accountExtra.getRelationLinePlanId();
        this.relationWeplanDevice = accountExtra.getRelationWeplanDeviceId();
        this.optIn = accountExtra.isOptIn();
    }

    @Override
    public int getRelationLinePlanId() {
        return relationLinePlanId;
    }

    @Override
    public int getRelationWeplanDeviceId() {
        return relationWeplanDevice;
    }

    @Override
    public int getWeplanAccountId() {
        return weplanAccountId;
    }

    @Override
    public WeplanDate getCreationDate() {
        return new WeplanDate(creationTimestamp);
    }

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public String getUsername() {
        return username;
    }

    @Override
    public boolean isOptIn() {
        return optIn;
    }

    /**
     * Both checks come from AccountExtra's default implementations, which are given this entity.
     */
    @Override
    public boolean isValid() {
        return AccountExtra.DefaultImpls.isValid(this);
    }

    @Override
    public boolean isValidOptIn() {
        return AccountExtra.DefaultImpls.isValidOptIn(this);
    }

    /**
     * A new row starts opted in until copyAccountExtra runs or ORMLite loads a stored value into
     * optIn.
     */
    public AccountInfoEntity() {
        this.optIn = true;
    }
}

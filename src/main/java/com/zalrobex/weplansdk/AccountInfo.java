/*
 * An account's user name, password and creation date, read only.
 */
package com.zalrobex.weplansdk;

import com.zalrobex.utils.date.WeplanDate;

public interface AccountInfo {
    String getUsername();

    String getPassword();

    WeplanDate getCreationDate();
}

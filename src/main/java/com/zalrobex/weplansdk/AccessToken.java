/*
 * An access token's expiry moment and the token used to renew it.
 */
package com.zalrobex.weplansdk;

import com.zalrobex.utils.date.WeplanDate;

public interface AccessToken {
    WeplanDate getExpireTime();

    String getRefreshToken();
}

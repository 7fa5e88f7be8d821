/*
 * Holds a client id, secret and start-on-update flag supplied directly in code as a fixed
 * SdkConfig; InitWeplanSdk builds one in its four-argument enable overload.
 */
package com.zalrobex.utils.init;

import com.zalrobex.utils.init.domain.config.SdkConfig;

public final class FixedSdkConfig implements SdkConfig {
   final String clientId;
   final String clientSecret;
   final boolean startOnUpdate;

   FixedSdkConfig(String clientId, String clientSecret, boolean startOnUpdate) {
      this.clientId = clientId;
      this.clientSecret = clientSecret;
      this.startOnUpdate = startOnUpdate;
   }

   public boolean areCredentialsValid() {
      // Valid only when both the id and the secret are non-empty, per the shared default check.
      return SdkConfig.DefaultImpls.areCredentialsValid(this);
   }

   public String getClientId() {
      return this.clientId;
   }

   public String getClientSecret() {
      return this.clientSecret;
   }

   public boolean startOnUpdate() {
      return this.startOnUpdate;
   }
}

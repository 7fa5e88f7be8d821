/*
 * Reads SDK settings from the extras that AppStartActivity's companion puts on its intent, using
 * the same key strings.
 */
package com.zalrobex.utils.init.android;

import android.content.Intent;

import com.zalrobex.utils.init.domain.config.SdkConfig;

public final class IntentSdkConfig implements SdkConfig {
   final Intent intent;

   IntentSdkConfig(Intent intent) {
      this.intent = intent;
   }

   public boolean areCredentialsValid() {
      return SdkConfig.DefaultImpls.areCredentialsValid(this);
   }

   public String getClientId() {
      String stringExtra = this.intent.getStringExtra("clientId");
      String result = stringExtra;
      // A missing id or secret becomes an empty string, which areCredentialsValid then reports as
      // invalid instead of failing on null.
      if (stringExtra == null) {
         result = "";
      }

      return result;
   }

   public String getClientSecret() {
      String stringExtra = this.intent.getStringExtra("clientSecret");
      String result = stringExtra;
      if (stringExtra == null) {
         result = "";
      }

      return result;
   }

   public boolean startOnUpdate() {
      // An absent flag defaults to false.
      return this.intent.getBooleanExtra("startOnUpdate", false);
   }
}

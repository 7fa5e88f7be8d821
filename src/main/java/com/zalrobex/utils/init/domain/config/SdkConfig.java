/*
 * Contract for the client credentials and start-on-update flag used to enable the SDK, with a
 * shared validity rule and an empty Default instance.
 */
package com.zalrobex.utils.init.domain.config;

public interface SdkConfig {
   boolean areCredentialsValid();

   String getClientId();

   String getClientSecret();

   boolean startOnUpdate();

   public static final class DefaultImpls {
      public static boolean areCredentialsValid(SdkConfig config) {
         // Valid only when both strings have at least one character; a whitespace-only id still
         // passes, and a null from either getter throws.
         return config.getClientId().length() > 0 && config.getClientSecret().length() > 0;
      }
   }

   public static final class Default implements SdkConfig {
      public static final SdkConfig.Default INSTANCE;

      static {
         INSTANCE = new SdkConfig.Default();
      }

      private Default() {
      }

      public boolean areCredentialsValid() {
         return SdkConfig.DefaultImpls.areCredentialsValid(this);
      }

      public String getClientId() {
         return "";
      }

      public String getClientSecret() {
         return "";
      }

      public boolean startOnUpdate() {
         return false;
      }
   }
}

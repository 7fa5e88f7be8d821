/*
 * Interface for anything that supplies an SdkConfig. The three key names for client id, client
 * secret and start-on-app-update appear both as interface constants and on a Companion singleton.
 */
package com.zalrobex.utils.init.domain.config;

public interface SdkConfigRepository {
   SdkConfigRepository.Companion Companion = SdkConfigRepository.Companion.INSTANCE;
   String KEY_WEPLAN_SDK_CLIENT_ID = "WEPLAN_SDK_CLIENT_ID";
   String KEY_WEPLAN_SDK_CLIENT_SECRET = "WEPLAN_SDK_CLIENT_SECRET";
   String KEY_WEPLAN_SDK_START_ON_APP_UPDATE = "WEPLAN_SDK_START_ON_APP_UPDATE";

   SdkConfig getConfig();

   public static final class Companion {
      public static final String KEY_WEPLAN_SDK_CLIENT_ID = "WEPLAN_SDK_CLIENT_ID";
      public static final String KEY_WEPLAN_SDK_CLIENT_SECRET = "WEPLAN_SDK_CLIENT_SECRET";
      public static final String KEY_WEPLAN_SDK_START_ON_APP_UPDATE = "WEPLAN_SDK_START_ON_APP_UPDATE";
      /**
       * Created eagerly, so the interface's Companion field is non-null when it is first read.
       */
      static final SdkConfigRepository.Companion INSTANCE = new SdkConfigRepository.Companion();

      private Companion() {
      }
   }
}

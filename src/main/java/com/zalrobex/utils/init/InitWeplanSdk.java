package com.zalrobex.utils.init;

import android.content.Context;
import android.os.Process;

import com.zalrobex.utils.init.domain.config.SdkConfig;
import com.zalrobex.utils.init.repository.config.BuildSdkConfigRepositoryKt;
import com.zalrobex.weplansdk.WeplanSdk;

import e.e0.d.i_2;

/**
 * Entry point for turning the SDK on and off. It is shared through INSTANCE, which the static
 * block creates once.
 */
public final class InitWeplanSdk {
   public static final InitWeplanSdk INSTANCE;

   private InitWeplanSdk() {
   }

   private final boolean isPermissionEnabled(Context context, String permission) {
      boolean granted;
      // A result of 0 from checkPermission is PERMISSION_GRANTED; any other result counts as not
      // granted.
      if (context.checkPermission(permission, Process.myPid(), Process.myUid()) == 0) {
         granted = true;
      } else {
         granted = false;
      }

      return granted;
   }

   public final void disable(Context context) {
      i_2.e(context, "context");
      WeplanSdk.disable(context);
   }

   public final void enable(Context context) {
      i_2.e(context, "context");
      // With no config given, the credentials come from BuildSdkConfigRepositoryKt.getSdkConfig.
      this.enable(context, BuildSdkConfigRepositoryKt.getSdkConfig(context));
   }

   public final void enable(Context context, SdkConfig sdkConfig) {
      i_2.e(context, "context");
      i_2.e(sdkConfig, "sdkConfig");
      // Only the client id and secret are forwarded; startOnUpdate is not read here.
      WeplanSdk.withContext(context).withClientId(sdkConfig.getClientId()).withClientSecret(sdkConfig.getClientSecret()).enable();
   }

   public final void enable(Context context, String clientId, String clientSecret, boolean startOnUpdate) {
      i_2.e(context, "context");
      i_2.e(clientId, "clientId");
      i_2.e(clientSecret, "clientSecret");
      this.enable(context, new InitWeplanSdk$enable$1(clientId, clientSecret, startOnUpdate));
   }

   public final boolean isLocationPermissionEnabled(Context context) {
      i_2.e(context, "context");
      // Only fine location is checked, so a coarse-only grant counts as not enabled.
      return this.isPermissionEnabled(context, "android.permission.ACCESS_FINE_LOCATION");
   }

   static {
      InitWeplanSdk instance = new InitWeplanSdk();
      INSTANCE = instance;
   }
}

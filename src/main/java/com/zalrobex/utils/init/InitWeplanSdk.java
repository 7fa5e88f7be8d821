/*
 * Single shared entry point that turns WeplanSdk on or off and checks fine-location permission.
 * Every enable overload ends in the one taking an SdkConfig, which copies the client id and secret
 * onto the WeplanSdk builder and calls enable. The context-only overload loads its config from
 * BuildSdkConfigRepositoryKt. The credential overload wraps its strings in a FixedSdkConfig.
 */
package com.zalrobex.utils.init;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import com.zalrobex.utils.init.domain.config.SdkConfig;
import com.zalrobex.utils.init.repository.config.BuildSdkConfigRepositoryKt;
import com.zalrobex.weplansdk.WeplanSdk;

import kotlin.jvm.internal.Intrinsics;

public final class InitWeplanSdk {
   public static final InitWeplanSdk INSTANCE;

   private InitWeplanSdk() {
   }

   private final boolean isPermissionEnabled(Context context, String permission) {
      // Checks the current process by its own pid and uid, so the answer is what this app itself
      // holds right now.
      return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
   }

   public final void disable(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      WeplanSdk.disable(context);
   }

   public final void enable(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      this.enable(context, BuildSdkConfigRepositoryKt.getSdkConfig(context));
   }

   public final void enable(Context context, SdkConfig sdkConfig) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(sdkConfig, "sdkConfig");
      // Credentials are passed through without validation here; AppUpdateReceiver checks
      // areCredentialsValid, through canEnableSdkOnUpdate, before it reaches this path.
      WeplanSdk.withContext(context).withClientId(sdkConfig.getClientId()).withClientSecret(sdkConfig.getClientSecret()).enable();
   }

   public final void enable(Context context, String clientId, String clientSecret, boolean startOnUpdate) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(clientId, "clientId");
      Intrinsics.checkNotNullParameter(clientSecret, "clientSecret");
      this.enable(context, new FixedSdkConfig(clientId, clientSecret, startOnUpdate));
   }

   public final boolean isLocationPermissionEnabled(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      return this.isPermissionEnabled(context, "android.permission.ACCESS_FINE_LOCATION");
   }

   static {
      INSTANCE = new InitWeplanSdk();
   }
}

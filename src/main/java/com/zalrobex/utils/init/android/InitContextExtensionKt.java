/*
 * Allows auto-enable on update only when the SDK is off, the build config asks to start on update
 * and has non-empty credentials, and fine location is granted.
 */
package com.zalrobex.utils.init.android;

import android.content.Context;

import com.zalrobex.utils.init.InitWeplanSdk;
import com.zalrobex.utils.init.repository.config.BuildSdkConfigRepositoryKt;
import com.zalrobex.weplansdk.WeplanSdk;

import kotlin.jvm.internal.Intrinsics;

public final class InitContextExtensionKt {
   public static final boolean canEnableSdkOnUpdate(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      return !WeplanSdk.isEnabled(context) && BuildSdkConfigRepositoryKt.getSdkConfig(context).startOnUpdate() && BuildSdkConfigRepositoryKt.getSdkConfig(context).areCredentialsValid() && InitWeplanSdk.INSTANCE.isLocationPermissionEnabled(context);
   }
}

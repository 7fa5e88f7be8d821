/*
 * Gives callers a static entry point that returns the SDK config through the repository shared by
 * ConfigRepositorySingleton.
 */
package com.zalrobex.utils.init.repository.config;

import android.content.Context;

import com.zalrobex.utils.init.domain.config.SdkConfig;

import kotlin.jvm.internal.Intrinsics;

public final class BuildSdkConfigRepositoryKt {
    public static final SdkConfig getSdkConfig(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return ConfigRepositorySingleton.INSTANCE.get(context).getConfig();
    }
}

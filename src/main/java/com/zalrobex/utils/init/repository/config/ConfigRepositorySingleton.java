/*
 * Keeps one SdkConfigRepository for the process and builds a BuildSdkConfigRepository from the
 * first context passed to get.
 */
package com.zalrobex.utils.init.repository.config;

import android.content.Context;

import com.zalrobex.utils.init.domain.config.SdkConfigRepository;

import kotlin.jvm.internal.Intrinsics;

final class ConfigRepositorySingleton {
    public static final ConfigRepositorySingleton INSTANCE = new ConfigRepositorySingleton();
    private static SdkConfigRepository instance;

    private ConfigRepositorySingleton() {
    }

    public final SdkConfigRepository get(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Once instance is set, later contexts are ignored and every call returns the repository
        // built from the first one.
        SdkConfigRepository sdkConfigRepository = instance;
        if (sdkConfigRepository == null) {
            sdkConfigRepository = new BuildSdkConfigRepository(context);
            instance = sdkConfigRepository;
        }
        return sdkConfigRepository;
    }
}

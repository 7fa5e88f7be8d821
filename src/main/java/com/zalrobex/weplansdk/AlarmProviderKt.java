/*
 * Gives callers a static way to get an AlarmProvider for a context by delegating to
 * AlarmProviderFactory's shared instance.
 */
package com.zalrobex.weplansdk;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class AlarmProviderKt {
    public static final AlarmProvider getAlarmProvider(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return AlarmProviderFactory.INSTANCE.get(context);
    }
}

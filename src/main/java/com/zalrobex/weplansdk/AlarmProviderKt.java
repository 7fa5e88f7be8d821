package com.zalrobex.weplansdk;

import android.content.Context;

import e.e0.d.i_2;

public final class AlarmProviderKt {
    /**
     * Extension-style accessor returning the provider that AlarmProviderFactory hands out for this
     * context.
     */
    public static final AlarmProvider getAlarmProvider(Context context) {
        i_2.e(context, "$this$getAlarmProvider");
        return AlarmProviderFactory.INSTANCE.get(context);
    }
}

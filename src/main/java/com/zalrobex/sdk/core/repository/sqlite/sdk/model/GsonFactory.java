/*
 * Builds the Gson instance used for location JSON, exposed as a no-argument Kotlin function so it
 * can serve as a lazy initializer.
 */
package com.zalrobex.sdk.core.repository.sqlite.sdk.model;

import com.zalrobex.weplansdk.Location;
import com.zalrobex.weplansdk.LocationSerializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class GsonFactory extends Lambda<Gson> implements Function0<Gson> {

    public static final GsonFactory instance = new GsonFactory();

    GsonFactory() {
        super(0);
    }

    @Override
    public Gson invoke() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Null fields are written out as explicit JSON nulls rather than omitted.
        gsonBuilder.serializeNulls();
        gsonBuilder.registerTypeAdapter(Location.class, new LocationSerializer());
        return gsonBuilder.create();
    }
}

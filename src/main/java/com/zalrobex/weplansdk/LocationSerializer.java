/*
 * Converts Location to and from a Gson tree as a bare JSON object, so Location.Companion and any
 * Gson given this adapter store a location as its own object with no wrapper.
 */
package com.zalrobex.weplansdk;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/** Gson form of Location: the location's JSON object; anything but an object reads as null. */
public final class LocationSerializer implements JsonSerializer<Location>, JsonDeserializer<Location> {

    @Override
    public JsonElement serialize(Location src, Type typeOfSrc, JsonSerializationContext context) {
        // A JsonValue gives a deep copy of the object it was read from; any other Location is
        // parsed back from its own JSON text.
        return src instanceof JsonValue ? ((JsonValue) src).json() : JsonParser.parseString(src.toJsonString());
    }

    @Override
    public Location deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // Any element that is not an object, such as an array or a number, reads as null.
        return json.isJsonObject() ? new JsonValue.StoredLocation(json.getAsJsonObject()) : null;
    }
}

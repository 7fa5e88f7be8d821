package com.zalrobex.weplansdk;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

/**
 * A value kept as the JSON object it was read from; toJsonString writes that object back.
 * The nested classes are the parsed forms of the SDK's JSON value types.
 */
abstract class JsonValue {

    /**
     * The object as it was read. Callers only ever get copies of it through json().
     */
    private final JsonObject json;

    JsonValue(JsonObject json) {
        this.json = json;
    }

    final JsonObject json() {
        // A deep copy, so a caller that adds the tree to another (Gson output, a device array)
        // cannot change this value.
        return json.deepCopy();
    }

    public final String toJsonString() {
        return json.toString();
    }

    /** The JSON object in the text, or null when the text is null or not a JSON object. */
    static JsonObject parseObject(String text) {
        if (text == null) {
            return null;
        }
        try {
            // Text that parses but is not an object (an array, a number, a JSON null) is treated
            // like malformed text.
            JsonElement element = JsonParser.parseString(text);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (JsonParseException e) {
            return null;
        }
    }

    static final class SimStatus extends JsonValue implements DataSimConnectionStatus {
        SimStatus(JsonObject json) {
            super(json);
        }
    }

    static final class Wifi extends JsonValue implements WifiData {
        Wifi(JsonObject json) {
            super(json);
        }
    }

    static final class DevicesSettings extends JsonValue implements NetworkDevicesSettings {
        DevicesSettings(JsonObject json) {
            super(json);
        }
    }

    static final class Device extends JsonValue implements NetworkDevice {
        Device(JsonObject json) {
            super(json);
        }
    }

    static final class StoredLocation extends JsonValue implements Location {
        StoredLocation(JsonObject json) {
            super(json);
        }
    }

    static final class Identity extends JsonValue implements CellIdentity {
        Identity(JsonObject json) {
            super(json);
        }
    }
}

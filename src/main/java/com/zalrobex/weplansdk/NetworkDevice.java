package com.zalrobex.weplansdk;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** One device seen on a wifi network; lists of them are stored as a JSON array. */
public interface NetworkDevice {

    Companion Companion = new Companion();

    final class Companion {
        private final Gson gson = new Gson();

        private Companion() {
        }

        /** A JSON array with one object per device. */
        public String toJson(List<? extends NetworkDevice> devices) {
            JsonArray array = new JsonArray();
            for (NetworkDevice device : devices) {
                // Devices read from JSON go back as copies of their own objects. Any other device
                // goes through Gson's reflection.
                array.add(device instanceof JsonValue ? ((JsonValue) device).json() : gson.toJsonTree(device));
            }
            // An empty list gives "[]".
            return array.toString();
        }

        /** The devices in a JSON array of objects; an empty list when the text is null or not such an array. */
        public List<NetworkDevice> fromJson(String json) {
            if (json == null) {
                // Every unreadable input gives an immutable empty list, never null.
                return Collections.emptyList();
            }
            JsonElement element;
            try {
                element = JsonParser.parseString(json);
            } catch (JsonParseException e) {
                return Collections.emptyList();
            }
            if (!element.isJsonArray()) {
                return Collections.emptyList();
            }
            List<NetworkDevice> devices = new ArrayList<>();
            for (JsonElement item : element.getAsJsonArray()) {
                if (!item.isJsonObject()) {
                    // One item that is not an object rejects the whole array, so a partial list is
                    // never returned.
                    return Collections.emptyList();
                }
                devices.add(new JsonValue.Device(item.getAsJsonObject()));
            }
            return devices;
        }
    }
}

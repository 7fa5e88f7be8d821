package com.zalrobex.weplansdk;

/** Settings a network devices scan ran with, kept in their JSON form. */
public interface NetworkDevicesSettings {

    Companion Companion = new Companion();

    String toJsonString();

    final class Companion {
        private Companion() {
        }

        /** The settings written in the text, or null when the text is not a JSON object. */
        public NetworkDevicesSettings fromJson(String json) {
            // Null text, malformed text and JSON that is not an object all give null.
            com.google.gson.JsonObject object = JsonValue.parseObject(json);
            return object == null ? null : new JsonValue.DevicesSettings(object);
        }
    }
}

package com.zalrobex.weplansdk;

/** Data of the wifi network a record was taken on, kept in its JSON form. */
public interface WifiData {

    Companion Companion = new Companion();

    String toJsonString();

    final class Companion {
        private Companion() {
        }

        /** The wifi data written in the text, or null when the text is null or not a JSON object. */
        public WifiData fromJson(String json) {
            // Null text, malformed text and JSON that is not an object all give null.
            com.google.gson.JsonObject object = JsonValue.parseObject(json);
            return object == null ? null : new JsonValue.Wifi(object);
        }
    }

    /** The wifi data used when none is known: an empty JSON object. */
    final class Default implements WifiData {
        public static final Default INSTANCE = new Default();

        private Default() {
        }

        @Override
        public String toJsonString() {
            // The same empty object every time, so all unknown wifi data serializes identically.
            return "{}";
        }
    }
}

package com.zalrobex.weplansdk;

/** Status of the data SIM's connection, kept in its JSON form. */
public interface DataSimConnectionStatus {

    Companion Companion = new Companion();

    String toJsonString();

    final class Companion {
        private Companion() {
        }

        /** The status written in the text, or null when the text is not a JSON object. */
        public DataSimConnectionStatus fromJson(String json) {
            // Null text, malformed text and a JSON array all give null instead of throwing.
            com.google.gson.JsonObject object = JsonValue.parseObject(json);
            return object == null ? null : new JsonValue.SimStatus(object);
        }
    }

    /** The status used when none is known: an empty JSON object. */
    final class Default implements DataSimConnectionStatus {
        public static final Default INSTANCE = new Default();

        private Default() {
        }

        @Override
        public String toJsonString() {
            // The same empty object every time, so every unknown status serializes identically.
            return "{}";
        }
    }
}

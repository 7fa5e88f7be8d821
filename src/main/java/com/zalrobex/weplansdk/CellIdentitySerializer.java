package com.zalrobex.weplansdk;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Text form of a cell's identity: one JSON object, the same form for every cell type (callers pass
 * the type of the cell the identity belongs to).
 */
public final class CellIdentitySerializer {

    /**
     * Shared instance; the outer class has no instances of its own.
     */
    public static final Companion Companion = new Companion();

    private CellIdentitySerializer() {
    }

    public static final class Companion {
        private final Gson gson = new Gson();

        private Companion() {
        }

        /** The identity's JSON object, or null for no identity. */
        public String serialize(CellType type, CellIdentity identity) {
            if (identity == null) {
                return null;
            }
            // An identity that deserialize read is written back as the object it was read from.
            // Any other identity goes through Gson's field reflection.
            return identity instanceof JsonValue ? ((JsonValue) identity).toJsonString()
                    : gson.toJson(identity);
        }

        /** The identity in the text, or null when the text is null or not a JSON object. */
        public CellIdentity deserialize(CellType type, String json) {
            // The type does not change the result: every cell type reads into the same JSON form.
            JsonObject object = JsonValue.parseObject(json);
            return object == null ? null : new JsonValue.Identity(object);
        }
    }
}

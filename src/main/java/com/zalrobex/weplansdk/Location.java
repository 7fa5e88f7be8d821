package com.zalrobex.weplansdk;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

/** A location a record was taken at, kept in its JSON form (LocationSerializer reads and writes it). */
public interface Location {

    Companion Companion = new Companion();

    String toJsonString();

    final class Companion {
        /**
         * serializeNulls keeps null fields in the written JSON. The adapter lets Gson read
         * Location even though it is an interface.
         */
        private final Gson gson = new GsonBuilder().serializeNulls()
                .registerTypeAdapter(Location.class, new LocationSerializer()).create();

        private Companion() {
        }

        /** The location written in the text, or null when the text is null or not a JSON object. */
        public Location fromJson(String json) {
            if (json == null) {
                return null;
            }
            try {
                // Valid JSON that is not an object comes back as null from LocationSerializer.
                return gson.fromJson(json, Location.class);
            } catch (JsonParseException e) {
                return null;
            }
        }
    }
}

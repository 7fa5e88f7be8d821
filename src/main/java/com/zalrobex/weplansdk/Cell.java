/*
 * toJsonString writes the cell id, its type's number and an identity. The identity is serialized
 * for that type and parsed back into a tree, so it nests as an object rather than a quoted string.
 * Companion.fromJson reads these three members back into a private Stored value, reading the type
 * through CellType.Companion.get.
 */
package com.zalrobex.weplansdk;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** A cell the device was on; its JSON form is {"cellId", "type", "identity"}. */
public interface Cell {

    Companion Companion = new Companion();

    long getCellId();

    CellType getType();

    CellIdentity getIdentity();

    default String toJsonString() {
        JsonObject json = new JsonObject();
        json.addProperty("cellId", getCellId());
        json.addProperty("type", getType().getValue());
        String identity = CellIdentitySerializer.Companion.serialize(getType(), getIdentity());
        // A null identity is stored as a JSON null member, which fromJson reads back as null.
        json.add("identity", identity == null ? null : JsonParser.parseString(identity));
        return json.toString();
    }

    final class Companion {
        private Companion() {
        }

        /** The cell written in the text, or null when the text is null or not a cell's JSON form. */
        public Cell fromJson(String json) {
            JsonObject object = JsonValue.parseObject(json);
            if (object == null) {
                return null;
            }
            JsonElement cellId = object.get("cellId");
            JsonElement type = object.get("type");
            JsonElement identity = object.get("identity");
            try {
                // Only cellId and type are required; a missing or null identity still gives a cell
                // with no identity.
                if (cellId == null || type == null) {
                    return null;
                }
                // A member of the wrong kind throws here, for example {"cellId":"abc","type":1}
                // makes getAsLong throw NumberFormatException, caught below as null.
                CellType cellType = CellType.Companion.get(type.getAsInt());
                // The nested identity is written back to text because the deserializer takes a
                // string.
                return new Stored(cellId.getAsLong(), cellType, identity == null || identity.isJsonNull()
                        ? null : CellIdentitySerializer.Companion.deserialize(cellType, identity.toString()));
            } catch (UnsupportedOperationException | IllegalStateException | NumberFormatException e) {
                // a member that is not a number
                return null;
            }
        }
    }

    /**
     * Its private constructor means only fromJson builds it; its values never change after that.
     */
    final class Stored implements Cell {
        private final long cellId;
        private final CellType type;
        private final CellIdentity identity;

        private Stored(long cellId, CellType type, CellIdentity identity) {
            this.cellId = cellId;
            this.type = type;
            this.identity = identity;
        }

        @Override
        public long getCellId() {
            return cellId;
        }

        @Override
        public CellType getType() {
            return type;
        }

        @Override
        public CellIdentity getIdentity() {
            return identity;
        }
    }
}

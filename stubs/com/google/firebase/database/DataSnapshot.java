/*
 * Stand-in for Firebase's DataSnapshot: one node of the tree, its children in the database's key
 * order, and its value mapped onto a class with Gson.
 */
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class DataSnapshot {
    private static final Gson GSON = new Gson();

    /** Keys that are whole numbers come first, in numeric order, then the others as strings. */
    private static final Comparator<String> KEY_ORDER = (a, b) -> {
        Long x = number(a), y = number(b);
        if (x != null && y != null) {
            return x.compareTo(y);
        }
        if (x != null || y != null) {
            return x != null ? -1 : 1;
        }
        return a.compareTo(b);
    };

    private final JsonElement node;

    DataSnapshot(JsonElement node) {
        this.node = node;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<String> keys = new ArrayList<>();
        if (node instanceof JsonObject) {
            keys.addAll(((JsonObject) node).keySet());
        } else if (node instanceof JsonArray) {
            for (int i = 0; i < ((JsonArray) node).size(); i++) {
                keys.add(String.valueOf(i));
            }
        }
        keys.sort(KEY_ORDER);
        List<DataSnapshot> children = new ArrayList<>();
        for (String name : keys) {
            JsonElement child = DatabaseReference.childOf(node, name);
            if (child != null && !child.isJsonNull()) {
                children.add(new DataSnapshot(child));
            }
        }
        return children;
    }

    public <T> T getValue(Class<T> valueType) {
        if (node == null || node.isJsonNull()) {
            return null;
        }
        return GSON.fromJson(node, valueType);
    }

    private static Long number(String key) {
        // Keys of up to 18 digits count as numbers here; Firebase counts only keys that fit a
        // 32-bit integer.
        return key.matches("-?\\d{1,18}") ? Long.valueOf(key) : null;
    }
}

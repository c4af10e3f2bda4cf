/*
 * Stand-in for Firebase's DatabaseReference: a path into the tree that FirebaseDatabase read.
 * Listeners are called back later on the main thread, as the real client does.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class DatabaseReference {
    private final JsonElement node;

    DatabaseReference(JsonElement node) {
        this.node = node;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(childOf(node, name));
    }

    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        final DataSnapshot snapshot = new DataSnapshot(node);
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(snapshot));
        return listener;
    }

    static JsonElement childOf(JsonElement node, String name) {
        if (node instanceof JsonObject) {
            return ((JsonObject) node).get(name);
        }
        if (node instanceof JsonArray && name.matches("\\d+")) {
            JsonArray array = (JsonArray) node;
            int index = Integer.parseInt(name);
            return index < array.size() ? array.get(index) : null;
        }
        return null;
    }
}

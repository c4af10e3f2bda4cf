/*
 * Stand-in for Firebase's DatabaseReference: a path into the tree that FirebaseDatabase read.
 * Listeners are called back later on the main thread, as the real client does; a removed listener
 * is called no more.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class DatabaseReference {
    /** The listeners added and not removed since. */
    private static final Set<ValueEventListener> LISTENING = Collections.newSetFromMap(new WeakHashMap<>());

    private final JsonElement node;

    DatabaseReference(JsonElement node) {
        this.node = node;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(childOf(node, name));
    }

    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        final DataSnapshot snapshot = new DataSnapshot(node);
        LISTENING.add(listener);
        // Calls back once only, unlike the real client, which calls again on each later change.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (LISTENING.contains(listener)) {
                listener.onDataChange(snapshot);
            }
        });
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        LISTENING.remove(listener);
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

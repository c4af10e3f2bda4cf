/*
 * Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database),
 * which no reachable registry serves and whose server can't be had here. A small working
 * replacement: getInstance() reads the whole tree from the JSON file named by the system property
 * firebase.database.file (default stubs/firebase-database.json; no file gives an empty tree).
 */
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class FirebaseDatabase {
    public static final String FILE_PROPERTY = "firebase.database.file";

    private final JsonElement root;

    private FirebaseDatabase(JsonElement root) {
        this.root = root;
    }

    /** Reads the file anew, so each screen sees the tree as it is when the screen opens. */
    public static FirebaseDatabase getInstance() {
        // Each call here builds a new instance, unlike Firebase, whose getInstance() returns one
        // shared instance.
        Path file = Paths.get(System.getProperty(FILE_PROPERTY, "stubs/firebase-database.json"));
        if (!Files.isRegularFile(file)) {
            return new FirebaseDatabase(JsonNull.INSTANCE);
        }
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return new FirebaseDatabase(JsonParser.parseReader(reader));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(root);
    }

    public DatabaseReference getReference(String path) {
        DatabaseReference reference = getReference();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                reference = reference.child(part);
            }
        }
        return reference;
    }
}

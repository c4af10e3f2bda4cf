/*
 * Stand-in for Firebase's DatabaseError. The file-backed database never cancels a listener, so
 * no error is ever made.
 */
package com.google.firebase.database;

public class DatabaseError {
}

// Stand-in for the Firebase Firestore SDK's EventListener, written for this project.
package com.google.firebase.firestore

/** Receives a snapshot (or an error) each time a listened document or query changes. */
fun interface EventListener<T> {
    fun onEvent(value: T?, error: FirebaseFirestoreException?)
}

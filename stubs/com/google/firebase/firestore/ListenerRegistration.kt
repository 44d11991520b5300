// Stand-in for the Firebase Firestore SDK's ListenerRegistration, written for this project.
package com.google.firebase.firestore

/** Handle of a snapshot listener; remove() stops further events. */
fun interface ListenerRegistration {
    fun remove()
}

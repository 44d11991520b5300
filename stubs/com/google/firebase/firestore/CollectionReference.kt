// Stand-in for the Firebase Firestore SDK's CollectionReference, written for this project.
package com.google.firebase.firestore

import java.security.SecureRandom

/** A collection location; as a [Query] it matches all its documents. */
class CollectionReference internal constructor(firestore: FirebaseFirestore, path: String) :
    Query(firestore, path) {

    /** A reference to a new document with a random 20-character id. */
    fun document(): DocumentReference = document(autoId())

    fun document(documentPath: String): DocumentReference =
        DocumentReference(firestore, Paths.document("$collectionPath/$documentPath"))

    private companion object {
        private const val ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
        private val random = SecureRandom()
        fun autoId() = String(CharArray(20) { ALPHABET[random.nextInt(ALPHABET.length)] })
    }
}

// Stand-in for the Firebase Firestore SDK's FieldValue, written for this project.
package com.google.firebase.firestore

/** Sentinel values for writes. Only increment is used by the app. */
abstract class FieldValue internal constructor() {

    /** Adds [operand] to the stored number; a missing or non-numeric field becomes [operand]. */
    internal class Increment(val operand: Number) : FieldValue()

    /**
     * Only increment(Long) exists here, while the real class also offers increment(Double),
     * delete(), serverTimestamp(), arrayUnion() and arrayRemove().
     */
    companion object {
        @JvmStatic
        fun increment(l: Long): FieldValue = Increment(l)
    }
}

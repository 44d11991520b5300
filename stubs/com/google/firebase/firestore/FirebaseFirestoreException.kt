// Stand-in for the Firebase Firestore SDK's FirebaseFirestoreException, written for this project.
package com.google.firebase.firestore

import com.google.firebase.FirebaseException

/** Failure of a store operation, e.g. "NOT_FOUND: No document to update: users/x". */
class FirebaseFirestoreException(message: String) : FirebaseException(message)

// Stand-in for the Firebase Firestore SDK's QuerySnapshot, written for this project.
package com.google.firebase.firestore

/** The results of a query when it ran, in query order. */
class QuerySnapshot internal constructor(
    firestore: FirebaseFirestore,
    results: List<Pair<String, Map<String, Any?>>>
) {
    val documents: List<DocumentSnapshot> = results.map { (path, data) -> DocumentSnapshot(firestore, path, data) }

    val isEmpty: Boolean get() = documents.isEmpty()
}

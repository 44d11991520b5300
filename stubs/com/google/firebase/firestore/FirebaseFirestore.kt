// Stand-in for the Firebase Firestore SDK's FirebaseFirestore entry point, written for this project:
// an in-memory document store (no network, no persistence).
package com.google.firebase.firestore

/**
 * An in-memory Firestore. Each instance is its own empty database; [getInstance] returns the
 * process-wide default, which tests replace with a fresh one through [setInstance].
 */
class FirebaseFirestore() {

    internal val store = DocumentStore()

    fun collection(collectionPath: String): CollectionReference =
        CollectionReference(this, Paths.collection(collectionPath))

    fun batch(): WriteBatch = WriteBatch(this)

    companion object {
        @Volatile
        private var defaultInstance = FirebaseFirestore()

        // This needs no FirebaseApp and no initialization, unlike the real getInstance(), which
        // uses the default FirebaseApp and throws if that app was never initialized.
        @JvmStatic
        fun getInstance(): FirebaseFirestore = defaultInstance

        /** For tests: makes [firestore] (e.g. a fresh `FirebaseFirestore()`) the default instance. */
        @JvmStatic
        fun setInstance(firestore: FirebaseFirestore) {
            defaultInstance = firestore
        }
    }
}

/** Slash-separated paths: collections have an odd number of segments, documents an even one. */
internal object Paths {
    fun segments(path: String): List<String> {
        require(path.isNotEmpty()) { "Provided path must not be empty." }
        val parts = path.trim('/').split('/')
        require(parts.none { it.isEmpty() }) { "Invalid path ($path). Paths must not contain // in them." }
        return parts
    }

    fun collection(path: String): String {
        val parts = segments(path)
        require(parts.size % 2 == 1) {
            "Invalid collection reference. Collection references must have an odd number of segments, " +
                "but $path has ${parts.size}"
        }
        return parts.joinToString("/")
    }

    fun document(path: String): String {
        val parts = segments(path)
        require(parts.size % 2 == 0) {
            "Invalid document reference. Document references must have an even number of segments, " +
                "but $path has ${parts.size}"
        }
        return parts.joinToString("/")
    }

    /** A field path such as "a.b" names the nested field b of map a. */
    fun field(fieldPath: String): List<String> {
        val parts = fieldPath.split('.')
        require(fieldPath.isNotEmpty() && parts.none { it.isEmpty() }) {
            "Invalid field path ($fieldPath). Paths must not be empty, begin with '.', end with '.', or contain '..'"
        }
        return parts
    }
}

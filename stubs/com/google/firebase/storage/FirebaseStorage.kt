// Stand-in for the Firebase Storage SDK's FirebaseStorage entry point, written for this project:
// objects are files under a local root folder.
package com.google.firebase.storage

import java.io.File

/**
 * A bucket kept as files under [rootDir] (by default `elo-storage` in java.io.tmpdir).
 * [getInstance] returns the process-wide default; tests install their own with [setInstance].
 */
class FirebaseStorage(internal val rootDir: File = File(System.getProperty("java.io.tmpdir"), "elo-storage")) {

    /** The root of the bucket; use child() to name an object. */
    val reference: StorageReference get() = StorageReference(this, "")

    companion object {
        @Volatile
        private var defaultInstance: FirebaseStorage? = null

        // Never fails and uses a local folder, unlike the SDK, which throws without an initialized
        // default FirebaseApp.
        @JvmStatic
        fun getInstance(): FirebaseStorage =
            defaultInstance ?: synchronized(this) { defaultInstance ?: FirebaseStorage().also { defaultInstance = it } }

        /** For tests: makes [storage] (e.g. `FirebaseStorage(tempDir)`) the default instance. */
        @JvmStatic
        fun setInstance(storage: FirebaseStorage) {
            defaultInstance = storage
        }
    }
}

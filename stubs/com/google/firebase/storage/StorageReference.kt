// Stand-in for the Firebase Storage SDK's StorageReference, written for this project.
package com.google.firebase.storage

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.File
import java.io.FileNotFoundException

/** An object path in the bucket, e.g. "profile_photos/uid/1.jpg". */
class StorageReference internal constructor(
    private val storage: FirebaseStorage,
    private val path: String
) {
    fun child(pathString: String): StorageReference {
        val segments = pathString.split('/').filter { it.isNotEmpty() }
        require(segments.isNotEmpty()) { "childName cannot be null or empty" }
        return StorageReference(storage, (path.split('/').filter { it.isNotEmpty() } + segments).joinToString("/"))
    }

    /** Stores [bytes] as this object, replacing any earlier content. */
    fun putBytes(bytes: ByteArray): Task<UploadTask.TaskSnapshot> = task {
        val file = file()
        file.parentFile.mkdirs()
        val partial = File(file.parentFile, ".${file.name}.part")
        partial.writeBytes(bytes)
        if (!partial.renameTo(file)) {
            file.delete()
            check(partial.renameTo(file)) { "Could not write $path" }
        }
        UploadTask.TaskSnapshot(this)
    }

    /** A file:// Uri whose content is the stored bytes; fails if nothing was uploaded here. */
    val downloadUrl: Task<Uri>
        get() = task {
            val file = file()
            if (!file.isFile) throw FileNotFoundException("Object does not exist at location: $path")
            Uri.fromFile(file)
        }

    private fun file(): File {
        val segments = path.split('/')
        require(path.isNotEmpty()) { "Cannot use the root reference for an object." }
        require(segments.none { it == "." || it == ".." }) { "Invalid object path: $path" }
        return File(storage.rootDir, path)
    }

    /**
     * Runs the work at once and returns a finished Task; the SDK completes its tasks later, off
     * the calling thread.
     */
    private inline fun <T> task(block: () -> T): Task<T> =
        try { Tasks.forResult(block()) } catch (e: Exception) { Tasks.forException(e) }

    /**
     * The bucket is always named local, unlike the SDK's real bucket name.
     */
    override fun toString() = "gs://local/$path"
}

// Stand-in for the Firebase Storage SDK's UploadTask result type, written for this project.
package com.google.firebase.storage

/** Holder of the upload result type; uploads finish at once, so there is no task object. */
class UploadTask private constructor() {
    /** A finished upload. */
    class TaskSnapshot internal constructor(val storage: StorageReference)
}

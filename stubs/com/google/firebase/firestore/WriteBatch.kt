// Stand-in for the Firebase Firestore SDK's WriteBatch, written for this project.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task

/** Writes collected and then applied together by [commit]: all of them or, on failure, none. */
class WriteBatch internal constructor(private val firestore: FirebaseFirestore) {
    private val writes = mutableListOf<Write>()
    private var committed = false

    fun set(documentRef: DocumentReference, data: Any): WriteBatch =
        add(documentRef, Write.Set(documentRef.path, CustomClassMapper.encodeDocument(data)))

    /**
     * Only the field-and-value form of update exists here, while the real WriteBatch also takes a
     * Map of fields and also accepts SetOptions in set.
     */
    fun update(documentRef: DocumentReference, field: String, value: Any?, vararg moreFieldsAndValues: Any?): WriteBatch =
        add(documentRef, DocumentReference.updateWrite(
            documentRef.path, DocumentReference.fieldValuePairs(field, value, moreFieldsAndValues)))

    fun delete(documentRef: DocumentReference): WriteBatch = add(documentRef, Write.Delete(documentRef.path))

    fun commit(): Task<Void> {
        checkNotCommitted()
        committed = true
        return TaskResults.done { firestore.store.commit(writes.toList()) }
    }

    private fun add(documentRef: DocumentReference, write: Write): WriteBatch {
        checkNotCommitted()
        require(documentRef.firestore === firestore) {
            "Provided document reference is from a different Cloud Firestore instance."
        }
        writes.add(write)
        return this
    }

    private fun checkNotCommitted() =
        check(!committed) { "A write batch can no longer be used after commit() has been called." }
}

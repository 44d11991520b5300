// Stand-in for the Firebase Firestore SDK's DocumentReference, written for this project.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task

/** A document location; writes complete synchronously, so the returned tasks are already done. */
class DocumentReference internal constructor(
    internal val firestore: FirebaseFirestore,
    internal val path: String
) {
    val id: String get() = path.substringAfterLast('/')

    fun collection(collectionPath: String): CollectionReference =
        CollectionReference(firestore, Paths.collection("$path/$collectionPath"))

    /**
     * The read happens immediately and the returned task is already complete, whereas the real SDK
     * completes it later, from the server or the local cache.
     */
    fun get(): Task<DocumentSnapshot> =
        TaskResults.of { DocumentSnapshot(firestore, path, firestore.store.read(path)) }

    /** Replaces the whole document with [data] (a Map<String, *> or a bean). */
    fun set(data: Any): Task<Void> = commit(Write.Set(path, CustomClassMapper.encodeDocument(data)))

    /** Sets the given fields ("a.b" names a nested field); fails if the document does not exist. */
    fun update(data: Map<String, Any?>): Task<Void> = commit(updateWrite(path, data.toList()))

    fun update(field: String, value: Any?, vararg moreFieldsAndValues: Any?): Task<Void> =
        commit(updateWrite(path, fieldValuePairs(field, value, moreFieldsAndValues)))

    fun delete(): Task<Void> = commit(Write.Delete(path))

    /** Calls [listener] now and after every write that changes this document, until removed. */
    fun addSnapshotListener(listener: EventListener<DocumentSnapshot>): ListenerRegistration =
        firestore.store.listen(DocumentStore.Watch(
            compute = { firestore.store.read(path) },
            deliver = {
                @Suppress("UNCHECKED_CAST")
                listener.onEvent(DocumentSnapshot(firestore, path, it as Map<String, Any?>?), null)
            }
        ))

    private fun commit(write: Write): Task<Void> = TaskResults.done { firestore.store.commit(listOf(write)) }

    override fun equals(other: Any?) = other is DocumentReference && other.firestore === firestore && other.path == path
    override fun hashCode() = path.hashCode()
    override fun toString() = "DocumentReference($path)"

    internal companion object {
        fun updateWrite(path: String, fields: List<Pair<String, Any?>>): Write.Update {
            require(fields.isNotEmpty()) { "Invalid data. Update needs at least one field" }
            return Write.Update(path, fields.map { (field, value) ->
                Paths.field(field) to CustomClassMapper.encode(value, field)
            })
        }

        fun fieldValuePairs(field: String, value: Any?, more: Array<out Any?>): List<Pair<String, Any?>> {
            require(more.size % 2 == 0) { "Missing value in call to update(). There must be an even number of arguments that alternate between field names and values" }
            val pairs = mutableListOf(field to value)
            for (i in more.indices step 2) {
                val name = more[i]
                require(name is String) { "Excepted field name at argument position ${i + 3} but got $name in call to update." }
                pairs.add(name to more[i + 1])
            }
            return pairs
        }
    }
}

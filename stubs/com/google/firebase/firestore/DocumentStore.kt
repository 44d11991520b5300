// Stand-in for the storage engine behind the Firebase Firestore SDK, written for this project:
// documents kept in memory, atomic multi-document commits, queries and snapshot listeners.
package com.google.firebase.firestore

import java.util.TreeMap

/** One write of a commit; data is already encoded to Firestore values (see [CustomClassMapper]). */
internal sealed class Write(val path: String) {
    class Set(path: String, val data: Map<String, Any?>) : Write(path)
    class Update(path: String, val fields: List<Pair<List<String>, Any?>>) : Write(path)
    class Delete(path: String) : Write(path)
}

internal class DocumentStore {
    // One reentrant lock guards the documents and the listeners, and is held while listeners run,
    // so every listener sees the writes in the order they were committed.
    private val lock = Any()
    private val docs = TreeMap<String, Map<String, Any?>>()
    private val watches = LinkedHashSet<Watch>()

    fun read(path: String): Map<String, Any?>? = synchronized(lock) { docs[path] }

    /** Applies all writes or none: an update of a missing document fails the whole commit. */
    fun commit(writes: List<Write>) = synchronized(lock) {
        val staged = LinkedHashMap<String, Map<String, Any?>?>()
        fun current(path: String) = if (staged.containsKey(path)) staged[path] else docs[path]
        for (write in writes) {
            staged[write.path] = when (write) {
                is Write.Set -> Values.resolve(write.data, null)
                is Write.Update -> {
                    val existing = current(write.path)
                        ?: throw FirebaseFirestoreException("NOT_FOUND: No document to update: ${write.path}")
                    Values.applyUpdate(existing, write.fields)
                }
                is Write.Delete -> null
            }
        }
        for ((path, data) in staged) {
            if (data == null) docs.remove(path) else docs[path] = data
        }
        // Listeners run right here, on the writing thread and before the commit returns, whereas
        // the real SDK delivers snapshot events asynchronously, by default on the Android main
        // thread.
        for (watch in watches.toList()) {
            if (watch.active) watch.refresh(force = false)
        }
    }

    /** Documents directly inside [collectionPath] (not in its sub-collections), by document id. */
    fun documentsOf(collectionPath: String): List<Pair<String, Map<String, Any?>>> = synchronized(lock) {
        val prefix = "$collectionPath/"
        docs.subMap(prefix, "$prefix\uffff").entries
            .filter { it.key.indexOf('/', prefix.length) < 0 }
            .map { it.key to it.value }
    }

    /** Registers [watch], delivers its current state at once, and returns the handle removing it. */
    fun listen(watch: Watch): ListenerRegistration = synchronized(lock) {
        watches.add(watch)
        watch.refresh(force = true)
        ListenerRegistration {
            synchronized(lock) {
                watch.active = false
                watches.remove(watch)
            }
        }
    }

    /** A listener plus the state it last delivered; it fires again only when that state changes. */
    class Watch(private val compute: () -> Any?, private val deliver: (Any?) -> Unit) {
        @Volatile var active = true
        private var last: Any? = null

        fun refresh(force: Boolean) {
            val state = compute()
            if (force || state != last) {
                last = state
                deliver(state)
            }
        }
    }
}

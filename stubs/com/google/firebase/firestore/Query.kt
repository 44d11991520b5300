// Stand-in for the Firebase Firestore SDK's Query, written for this project: filters, ordering
// and limits evaluated over the in-memory documents of one collection.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task

/** An immutable query; each builder call returns a new one. */
open class Query internal constructor(
    internal val firestore: FirebaseFirestore,
    internal val collectionPath: String,
    private val filters: List<Filter> = emptyList(),
    private val orders: List<Pair<List<String>, Direction>> = emptyList(),
    private val limit: Long? = null
) {
    enum class Direction { ASCENDING, DESCENDING }

    internal class Filter(val field: List<String>, val op: Op, val value: Any?)
    internal enum class Op { EQUAL, NOT_EQUAL, ARRAY_CONTAINS }

    fun whereEqualTo(field: String, value: Any?): Query = where(field, Op.EQUAL, value)

    /** Matches documents that have [field] with a value other than [value]. */
    fun whereNotEqualTo(field: String, value: Any?): Query = where(field, Op.NOT_EQUAL, value)

    fun whereArrayContains(field: String, value: Any): Query = where(field, Op.ARRAY_CONTAINS, value)

    /** Orders by [field]; documents without that field are left out, as in Firestore. */
    fun orderBy(field: String, direction: Direction): Query =
        Query(firestore, collectionPath, filters, orders + (Paths.field(field) to direction), limit)

    fun limit(limit: Long): Query {
        require(limit > 0) { "Invalid Query. Query limit ($limit) is invalid. Limit must be positive." }
        return Query(firestore, collectionPath, filters, orders, limit)
    }

    /**
     * The query runs at once over the in-memory documents and the task is already complete,
     * whereas the real SDK completes it later, from the server or the local cache.
     */
    fun get(): Task<QuerySnapshot> = TaskResults.of { QuerySnapshot(firestore, run()) }

    /** Calls [listener] now and after every write that changes the results, until removed. */
    fun addSnapshotListener(listener: EventListener<QuerySnapshot>): ListenerRegistration =
        firestore.store.listen(DocumentStore.Watch(
            compute = { run() },
            deliver = {
                @Suppress("UNCHECKED_CAST")
                listener.onEvent(QuerySnapshot(firestore, it as List<Pair<String, Map<String, Any?>>>), null)
            }
        ))

    private fun where(field: String, op: Op, value: Any?): Query {
        val filter = Filter(Paths.field(field), op, CustomClassMapper.encode(value, field))
        return Query(firestore, collectionPath, filters + filter, orders, limit)
    }

    /** Matching (path, data) pairs in query order. */
    private fun run(): List<Pair<String, Map<String, Any?>>> {
        // A != filter orders by its field when no order is given, as Firestore does.
        val effectiveOrders = orders.ifEmpty {
            filters.firstOrNull { it.op == Op.NOT_EQUAL }?.let { listOf(it.field to Direction.ASCENDING) } ?: emptyList()
        }
        val idDirection = effectiveOrders.lastOrNull()?.second ?: Direction.ASCENDING
        val comparator = Comparator<Pair<String, Map<String, Any?>>> { a, b ->
            for ((field, direction) in effectiveOrders) {
                val c = Values.compare(Values.get(a.second, field), Values.get(b.second, field))
                if (c != 0) return@Comparator if (direction == Direction.ASCENDING) c else -c
            }
            val c = a.first.substringAfterLast('/').compareTo(b.first.substringAfterLast('/'))
            if (idDirection == Direction.ASCENDING) c else -c
        }
        val matches = firestore.store.documentsOf(collectionPath)
            .filter { (_, data) -> filters.all { matches(it, data) } }
            .filter { (_, data) -> effectiveOrders.all { Values.get(data, it.first) !== Values.Missing } }
            .sortedWith(comparator)
        return if (limit != null) matches.take(limit.coerceAtMost(Int.MAX_VALUE.toLong()).toInt()) else matches
    }

    private fun matches(filter: Filter, data: Map<String, Any?>): Boolean {
        val actual = Values.get(data, filter.field)
        if (actual === Values.Missing) return false
        return when (filter.op) {
            Op.EQUAL -> Values.same(actual, filter.value)
            Op.NOT_EQUAL -> !Values.same(actual, filter.value)
            Op.ARRAY_CONTAINS -> actual is List<*> && actual.any { Values.same(it, filter.value) }
        }
    }
}

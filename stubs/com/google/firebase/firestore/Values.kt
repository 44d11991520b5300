// Stand-in for the Firebase Firestore SDK's value handling, written for this project: field
// transforms (FieldValue), field paths, and the equality and ordering queries use.
package com.google.firebase.firestore

import java.util.Collections

internal object Values {

    /** Marks a field that a document does not have (as opposed to one holding null). */
    object Missing

    /** Replaces FieldValue sentinels in [value] using [old], the value stored there before. */
    @Suppress("UNCHECKED_CAST")
    fun <T> resolve(value: T, old: Any?): T = when (value) {
        is FieldValue.Increment -> add(old, value.operand) as T
        is Map<*, *> -> {
            val oldMap = old as? Map<*, *>
            val out = LinkedHashMap<String, Any?>()
            for ((k, v) in value) out[k as String] = resolve(v, oldMap?.get(k))
            Collections.unmodifiableMap(out) as T
        }
        else -> value
    }

    private fun add(old: Any?, operand: Number): Number = when {
        old !is Number -> operand
        old is Long && operand is Long -> old + operand
        else -> old.toDouble() + operand.toDouble()
    }

    /** A copy of [doc] with each field path set to its (resolved) value; missing maps are created. */
    fun applyUpdate(doc: Map<String, Any?>, fields: List<Pair<List<String>, Any?>>): Map<String, Any?> {
        var result = doc
        for ((path, value) in fields) result = setPath(result, path, value)
        return result
    }

    private fun setPath(map: Map<String, Any?>, path: List<String>, value: Any?): Map<String, Any?> {
        val out = LinkedHashMap(map)
        val key = path.first()
        if (path.size == 1) {
            out[key] = resolve(value, map[key])
        } else {
            @Suppress("UNCHECKED_CAST")
            val child = map[key] as? Map<String, Any?> ?: emptyMap()
            out[key] = setPath(child, path.drop(1), value)
        }
        return Collections.unmodifiableMap(out)
    }

    /** The value at a field path, or [Missing]. */
    fun get(doc: Map<String, Any?>, path: List<String>): Any? {
        var current: Any? = doc
        for (segment in path) {
            val map = current as? Map<*, *> ?: return Missing
            if (!map.containsKey(segment)) return Missing
            current = map[segment]
        }
        return current
    }

    /** A mutable deep copy of a stored value, as handed out by snapshots and toObject. */
    fun mutableCopy(value: Any?): Any? = when (value) {
        is Map<*, *> -> LinkedHashMap(value.mapValues { mutableCopy(it.value) })
        is List<*> -> ArrayList(value.map { mutableCopy(it) })
        else -> value
    }

    /** Firestore equality: numbers compare by value whatever their type (1 == 1.0). */
    fun same(a: Any?, b: Any?): Boolean = when {
        a is Number && b is Number -> compareNumbers(a, b) == 0
        a is List<*> && b is List<*> -> a.size == b.size && a.indices.all { same(a[it], b[it]) }
        a is Map<*, *> && b is Map<*, *> -> a.size == b.size && a.all { (k, v) -> b.containsKey(k) && same(v, b[k]) }
        else -> a == b
    }

    /** Firestore ordering: null < booleans < numbers < strings < arrays < maps, then by value. */
    fun compare(a: Any?, b: Any?): Int {
        val byType = rank(a).compareTo(rank(b))
        if (byType != 0) return byType
        return when (a) {
            is Boolean -> a.compareTo(b as Boolean)
            is Number -> compareNumbers(a, b as Number)
            is String -> a.compareTo(b as String)
            is List<*> -> {
                val other = b as List<*>
                for (i in 0 until minOf(a.size, other.size)) {
                    val c = compare(a[i], other[i])
                    if (c != 0) return c
                }
                a.size.compareTo(other.size)
            }
            is Map<*, *> -> {
                val left = a.entries.sortedBy { it.key as String }
                val right = (b as Map<*, *>).entries.sortedBy { it.key as String }
                for (i in 0 until minOf(left.size, right.size)) {
                    val byKey = (left[i].key as String).compareTo(right[i].key as String)
                    if (byKey != 0) return byKey
                    val byValue = compare(left[i].value, right[i].value)
                    if (byValue != 0) return byValue
                }
                left.size.compareTo(right.size)
            }
            else -> 0
        }
    }

    private fun rank(v: Any?): Int = when (v) {
        null -> 0
        is Boolean -> 1
        is Number -> 2
        is String -> 3
        is List<*> -> 4
        is Map<*, *> -> 5
        else -> 6
    }

    /**
     * Double.compareTo places NaN above every other number, while Firestore orders NaN before all
     * other numbers.
     */
    private fun compareNumbers(a: Number, b: Number): Int =
        if (a is Long && b is Long) a.compareTo(b) else a.toDouble().compareTo(b.toDouble())
}

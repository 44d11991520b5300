// Stand-in for the Firebase Firestore SDK's DocumentSnapshot, written for this project.
package com.google.firebase.firestore

/** The state of one document when it was read; [data] is null when the document does not exist. */
class DocumentSnapshot internal constructor(
    private val firestore: FirebaseFirestore,
    private val path: String,
    private val fields: Map<String, Any?>?
) {
    val id: String get() = path.substringAfterLast('/')

    val reference: DocumentReference get() = DocumentReference(firestore, path)

    /** A copy of all fields (numbers as Long/Double), or null if the document does not exist. */
    @Suppress("UNCHECKED_CAST")
    val data: Map<String, Any?>? get() = Values.mutableCopy(fields) as Map<String, Any?>?

    fun exists(): Boolean = fields != null

    /** The value at a field path ("a.b" for nested fields), or null. */
    fun get(field: String): Any? {
        val value = Values.get(fields ?: return null, Paths.field(field))
        return if (value === Values.Missing) null else Values.mutableCopy(value)
    }

    fun getString(field: String): String? = typed(field, String::class.java)

    fun getBoolean(field: String): Boolean? = typed(field, Boolean::class.javaObjectType)

    fun getLong(field: String): Long? = typed(field, Number::class.java)?.toLong()

    fun getDouble(field: String): Double? = typed(field, Number::class.java)?.toDouble()

    /** The document mapped onto [valueType] (a bean or Kotlin class with a no-argument constructor). */
    fun <T> toObject(valueType: Class<T>): T? =
        fields?.let { CustomClassMapper.decodeDocument(it, valueType) }

    private fun <T> typed(field: String, type: Class<T>): T? {
        val value = get(field) ?: return null
        if (!type.isInstance(value)) throw RuntimeException("Field '$field' is not a ${type.name}")
        return type.cast(value)
    }

    override fun toString() = "DocumentSnapshot{key=$path, data=$fields}"
}

// Stand-in for the Firebase Firestore SDK's object mapping, written for this project: turns
// maps, lists and Kotlin/Java beans into Firestore values (ints as Long, floats as Double) and
// documents back into beans, honouring @PropertyName.
package com.google.firebase.firestore

import java.lang.reflect.Field
import java.lang.reflect.GenericArrayType
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable
import java.lang.reflect.WildcardType
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

internal object CustomClassMapper {

    // ---------------------------------------------------------------- writing

    /** The document data for set(): a Map<String, *> or a bean. */
    @Suppress("UNCHECKED_CAST")
    fun encodeDocument(data: Any): Map<String, Any?> {
        val encoded = encode(data, "")
        require(encoded is Map<*, *>) {
            "Invalid data. Data must be a Map<String, Object> or a suitable POJO object, but it was of type: ${data.javaClass.name}"
        }
        return encoded as Map<String, Any?>
    }

    /** A single field value (update(), query operands). */
    fun encode(value: Any?, path: String): Any? = when (value) {
        // Short and Byte are widened to Long here, while the SDK rejects them with the
        // unsupported-number error. A java.util.Date gets no branch of its own, so it falls
        // through to the bean case and is stored as a map of its getters, where the SDK stores it
        // as a timestamp.
        null, is String, is Boolean, is FieldValue -> value
        is Int, is Long, is Short, is Byte -> (value as Number).toLong()
        is Double, is Float -> (value as Number).toDouble()
        is Number -> throw IllegalArgumentException(invalid(path, "Numbers of type ${value.javaClass.simpleName} are not supported, please use an int, long, float or double"))
        is Char -> throw IllegalArgumentException(invalid(path, "Characters are not supported, please use Strings"))
        is Enum<*> -> value.name
        is Map<*, *> -> {
            val out = LinkedHashMap<String, Any?>()
            for ((k, v) in value) {
                require(k is String) { invalid(path, "Maps with non-string keys are not supported") }
                out[k] = encode(v, child(path, k))
            }
            Collections.unmodifiableMap(out)
        }
        is Collection<*> -> Collections.unmodifiableList(value.mapIndexed { i, v ->
            require(v !is FieldValue) { invalid(path, "FieldValues are not supported inside arrays") }
            encode(v, "$path[$i]")
        })
        is Array<*>, is IntArray, is LongArray, is DoubleArray, is FloatArray, is BooleanArray, is ShortArray, is CharArray ->
            throw IllegalArgumentException(invalid(path, "Serializing Arrays is not supported, please use Lists instead"))
        else -> {
            val bean = BeanInfo.of(value.javaClass)
            val out = LinkedHashMap<String, Any?>()
            for ((name, getter) in bean.getters) out[name] = encode(getter.invoke(value), child(path, name))
            for ((name, field) in bean.publicFields) if (name !in out) out[name] = encode(field.get(value), child(path, name))
            Collections.unmodifiableMap(out)
        }
    }

    private fun invalid(path: String, why: String) =
        if (path.isEmpty()) "Invalid data. $why" else "Invalid data. $why (found in field $path)"

    private fun child(path: String, key: String) = if (path.isEmpty()) key else "$path.$key"

    // ---------------------------------------------------------------- reading

    fun <T> decodeDocument(data: Map<String, Any?>, valueType: Class<T>): T =
        valueType.cast(decode(data, valueType, ""))

    private fun decode(value: Any?, type: Type, path: String): Any? = when (type) {
        is Class<*> -> decodeTo(value, type, path)
        is ParameterizedType -> {
            val raw = type.rawType as Class<*>
            val args = type.actualTypeArguments
            when {
                value == null -> null
                // Any Collection or Iterable, Sets included, is read from a stored list here. The
                // SDK reads only List and Map parameterized types and throws for other
                // collections, just as it refuses to write a Collection that is not a List, which
                // encode above accepts.
                Collection::class.java.isAssignableFrom(raw) || raw == Iterable::class.java -> {
                    val list = value as? List<*> ?: fail(value, raw, path)
                    val items = list.mapIndexed { i, v -> decode(v, args[0], "$path[$i]") }
                    if (Set::class.java.isAssignableFrom(raw)) LinkedHashSet(items) else ArrayList(items)
                }
                Map::class.java.isAssignableFrom(raw) -> {
                    val map = value as? Map<*, *> ?: fail(value, raw, path)
                    val out = LinkedHashMap<String, Any?>()
                    for ((k, v) in map) out[k as String] = decode(v, args[1], child(path, k))
                    out
                }
                else -> decodeTo(value, raw, path)
            }
        }
        is WildcardType -> decode(value, type.upperBounds.firstOrNull() ?: Any::class.java, path)
        is TypeVariable<*> -> decode(value, type.bounds.firstOrNull() ?: Any::class.java, path)
        is GenericArrayType -> throw RuntimeException(deserializeError(path, "Converting to Arrays is not supported, please use Lists instead"))
        else -> throw RuntimeException(deserializeError(path, "Unsupported type $type"))
    }

    private fun decodeTo(value: Any?, target: Class<*>, path: String): Any? {
        if (value == null) return null
        return when (target) {
            Any::class.java -> Values.mutableCopy(value)
            String::class.java -> value as? String ?: fail(value, target, path)
            Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType -> value as? Boolean ?: fail(value, target, path)
            Int::class.javaPrimitiveType, Int::class.javaObjectType -> {
                val n = value as? Number ?: fail(value, target, path)
                if (n.toDouble() < Int.MIN_VALUE || n.toDouble() > Int.MAX_VALUE) {
                    throw RuntimeException(deserializeError(path, "Numeric value out of 32-bit integer range"))
                }
                n.toInt()
            }
            Long::class.javaPrimitiveType, Long::class.javaObjectType -> (value as? Number ?: fail(value, target, path)).toLong()
            Double::class.javaPrimitiveType, Double::class.javaObjectType -> (value as? Number ?: fail(value, target, path)).toDouble()
            Float::class.javaPrimitiveType, Float::class.javaObjectType -> (value as? Number ?: fail(value, target, path)).toFloat()
            Short::class.javaPrimitiveType, Short::class.javaObjectType -> (value as? Number ?: fail(value, target, path)).toShort()
            Byte::class.javaPrimitiveType, Byte::class.javaObjectType -> (value as? Number ?: fail(value, target, path)).toByte()
            else -> when {
                target.isEnum -> {
                    val name = value as? String ?: fail(value, target, path)
                    target.enumConstants.firstOrNull { (it as Enum<*>).name == name }
                        ?: throw RuntimeException(deserializeError(path, "Could not find enum value of ${target.name} for value \"$name\""))
                }
                target.isArray -> throw RuntimeException(deserializeError(path, "Converting to Arrays is not supported, please use Lists instead"))
                target.isAssignableFrom(ArrayList::class.java) && value is List<*> -> Values.mutableCopy(value)
                target.isAssignableFrom(LinkedHashMap::class.java) && value is Map<*, *> -> Values.mutableCopy(value)
                value is Map<*, *> -> decodeBean(value, target, path)
                else -> fail(value, target, path)
            }
        }
    }

    private fun decodeBean(map: Map<*, *>, target: Class<*>, path: String): Any {
        val bean = BeanInfo.of(target)
        val ctor = bean.constructor ?: throw RuntimeException(
            "Could not deserialize object. Class ${target.name} does not define a no-argument constructor."
        )
        val obj = ctor.newInstance()
        for ((key, value) in map) {
            val name = key as String
            val setter = bean.setters[name]
            val field = bean.writableFields[name]
            when {
                setter != null -> {
                    val v = decode(value, setter.genericParameterTypes[0], child(path, name))
                    if (v != null || !setter.parameterTypes[0].isPrimitive) setter.invoke(obj, v)
                }
                field != null -> {
                    val v = decode(value, field.genericType, child(path, name))
                    if (v != null || !field.type.isPrimitive) field.set(obj, v)
                }
                // A stored field the class has no property for is ignored, as Firestore does.
            }
        }
        return obj
    }

    private fun fail(value: Any, target: Class<*>, path: String): Nothing = throw RuntimeException(
        deserializeError(path, "Failed to convert value of type ${value.javaClass.name} to ${target.simpleName}")
    )

    private fun deserializeError(path: String, why: String) =
        if (path.isEmpty()) "Could not deserialize object. $why" else "Could not deserialize object. $why (found in field '$path')"

    // ---------------------------------------------------------------- class introspection

    /**
     * The Firestore properties of a class. Names come from @PropertyName, else from the accessor:
     * getFoo()/setFoo() -> "foo", and a boolean isFoo() -> "foo". A property with a getter but no
     * setter (a Kotlin `val`) is written to its backing field, matched by Kotlin's naming (field
     * foo <-> getFoo(), field isFoo <-> isFoo()), so it takes the getter's name.
     */
    private class BeanInfo(type: Class<*>) {
        val getters = LinkedHashMap<String, Method>()
        val publicFields = LinkedHashMap<String, Field>()
        val setters = LinkedHashMap<String, Method>()
        val writableFields = LinkedHashMap<String, Field>()
        val constructor = try {
            type.getDeclaredConstructor().also { it.isAccessible = true }
        } catch (e: NoSuchMethodException) {
            null
        }

        init {
            val methods = type.methods.filter {
                !Modifier.isStatic(it.modifiers) && !it.isBridge && !it.isSynthetic && it.declaringClass != Any::class.java
            }.sortedBy { it.name }
            for (m in methods) {
                if (m.parameterCount != 0 || m.returnType == Void.TYPE) continue
                val derived = when {
                    m.name.startsWith("get") && m.name.length > 3 -> decapitalize(m.name.substring(3))
                    m.name.startsWith("is") && m.name.length > 2 && isBoolean(m.returnType) -> decapitalize(m.name.substring(2))
                    else -> continue
                }
                // When two getters give the same name, this code picks silently: the first in
                // method-name order wins. The SDK throws on conflicting getters for one property
                // name.
                getters.putIfAbsent(annotated(m) ?: derived, m)
            }
            for (m in methods) {
                if (m.parameterCount != 1 || !m.name.startsWith("set") || m.name.length <= 3) continue
                setters.putIfAbsent(annotated(m) ?: decapitalize(m.name.substring(3)), m)
            }
            for (f in type.fields) {
                if (Modifier.isStatic(f.modifiers) || Modifier.isTransient(f.modifiers)) continue
                publicFields.putIfAbsent(f.getAnnotation(PropertyName::class.java)?.value ?: f.name, f)
            }
            var c: Class<*>? = type
            while (c != null && c != Any::class.java) {
                for (f in c.declaredFields) {
                    if (Modifier.isStatic(f.modifiers) || f.isSynthetic) continue
                    val name = f.getAnnotation(PropertyName::class.java)?.value
                        ?: kotlinGetter(type, f)?.let { getterName(it) }
                        ?: f.name
                    val known = name in getters || Modifier.isPublic(f.modifiers)
                    if (known && name !in setters && name !in writableFields) {
                        f.isAccessible = true
                        writableFields[name] = f
                    }
                }
                c = c.superclass
            }
        }

        private fun kotlinGetter(type: Class<*>, f: Field): Method? {
            val candidates = listOf("get" + f.name.replaceFirstChar { it.uppercaseChar() }) +
                if (f.name.startsWith("is") && f.name.length > 2 && f.name[2].isUpperCase()) listOf(f.name) else emptyList()
            return getters.values.firstOrNull { it.name in candidates && it.declaringClass.isAssignableFrom(type) }
        }

        private fun getterName(m: Method): String? = getters.entries.firstOrNull { it.value == m }?.key

        companion object {
            private val cache = ConcurrentHashMap<Class<*>, BeanInfo>()
            fun of(type: Class<*>): BeanInfo = cache.getOrPut(type) { BeanInfo(type) }

            private fun annotated(m: Method) = m.getAnnotation(PropertyName::class.java)?.value
            private fun isBoolean(c: Class<*>) = c == Boolean::class.javaPrimitiveType || c == Boolean::class.javaObjectType
            private fun decapitalize(s: String) = s.replaceFirstChar { it.lowercaseChar() }
        }
    }
}

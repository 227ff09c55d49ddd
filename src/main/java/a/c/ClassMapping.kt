package a.c

import a.c.b.d
import a.e.b

@Suppress("unused", "UNCHECKED_CAST")
@JvmName("getJavaObjectType")
fun <T> b<T>.javaObjectType() : Class<T> {
    // The cast to d throws ClassCastException for any receiver that is not also a d.
    var clazz = (this as d).a()
    return clazz.run {
        if (isPrimitive) {
            // Primitive classes map to their boxed wrappers, so int yields Integer; any other
            // primitive name falls through unchanged.
            when (name) {
                "boolean" -> java.lang.Boolean::class.java
                "char" -> java.lang.Character::class.java
                "byte" -> java.lang.Byte::class.java
                "short" -> java.lang.Short::class.java
                "int" -> java.lang.Integer::class.java
                "float" -> java.lang.Float::class.java
                "long" -> java.lang.Long::class.java
                "double" -> java.lang.Double::class.java
                "void" -> java.lang.Void::class.java
                else -> clazz
            }
        } else {
            clazz
        }
    } as Class<T>
}

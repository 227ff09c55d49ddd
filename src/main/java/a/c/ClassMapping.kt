/*
 * Maps a KClass to a Java class that can hold an object: a primitive such as int gives its wrapper
 * type, void gives Void, and any non-primitive class is returned unchanged.
 */
package a.c

import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KClass

@Suppress("unused", "UNCHECKED_CAST")
@JvmName("getJavaObjectType")
fun <T : Any> KClass<T>.javaObjectType() : Class<T> {
    // The cast throws ClassCastException for any receiver that is not also a declaration container.
    var clazz = (this as ClassBasedDeclarationContainer).jClass
    return clazz.run {
        if (isPrimitive) {
            when (name) {
                "boolean" -> Boolean::class.javaObjectType
                "char" -> Char::class.javaObjectType
                "byte" -> Byte::class.javaObjectType
                "short" -> Short::class.javaObjectType
                "int" -> Int::class.javaObjectType
                "float" -> Float::class.javaObjectType
                "long" -> Long::class.javaObjectType
                "double" -> Double::class.javaObjectType
                "void" -> Void::class.java
                else -> clazz
            }
        } else {
            clazz
        }
    } as Class<T>
}

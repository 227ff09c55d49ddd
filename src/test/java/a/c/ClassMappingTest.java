/*
 * Checks ClassMappingKt.getJavaObjectType on KClass values obtained from Kotlin's Reflection: int
 * maps to Integer and String maps to itself.
 */
package a.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.lang.reflect.Proxy;

import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import org.junit.Test;

public class ClassMappingTest {

    @Test
    public void primitiveClassMapsToItsBoxedClass() {
        assertEquals(Integer.class, ClassMappingKt.getJavaObjectType(Reflection.getOrCreateKotlinClass(int.class)));
    }

    @Test
    public void otherClassesStayAndAReceiverThatIsNoContainerIsRefused() {
        assertEquals(String.class, ClassMappingKt.getJavaObjectType(Reflection.getOrCreateKotlinClass(String.class)));
        // A dynamic proxy that implements only KClass and answers every call with null, so
        // getJavaObjectType is given a receiver of no other type.
        KClass<?> noContainer = (KClass<?>) Proxy.newProxyInstance(KClass.class.getClassLoader(),
                new Class<?>[]{KClass.class}, (proxy, method, arguments) -> null);
        assertThrows(ClassCastException.class, () -> ClassMappingKt.getJavaObjectType(noContainer));
    }
}

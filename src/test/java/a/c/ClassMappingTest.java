package a.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import a.c.b.d;
import a.e.b;

import org.junit.Test;

public class ClassMappingTest {

    /** A class reference that is also a declaration container, as the mapping expects. */
    private static final class Reference<T> implements b<T>, d {
        private final Class<?> type;

        Reference(Class<?> type) {
            this.type = type;
        }

        @Override
        public Class<?> a() {
            return type;
        }
    }

    @Test
    public void primitiveClassMapsToItsBoxedClass() {
        assertEquals(Integer.class, ClassMappingKt.getJavaObjectType(new Reference<Integer>(int.class)));
    }

    @Test
    public void otherClassesStayAndAReceiverThatIsNoContainerIsRefused() {
        assertEquals(String.class, ClassMappingKt.getJavaObjectType(new Reference<String>(String.class)));
        assertThrows(ClassCastException.class, () -> ClassMappingKt.getJavaObjectType(new b<String>() {
        }));
    }
}

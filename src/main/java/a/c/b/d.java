package a.c.b;

/**
 * A declaration container backed by a Java class.
 */
public interface d {

    Class<?> a();
}

package a.e;

/**
 * A class reference of type T.
 */
public interface b<T> {
}

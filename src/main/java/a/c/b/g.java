package a.c.b;

/**
 * Marks the synthetic constructors that Kotlin companions are created through.
 */
public final class g {

    private g() {
    }
}

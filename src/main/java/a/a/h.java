package a.a;

import kotlin.collections.CollectionsKt;

/**
 * Collection helpers under the short name the Java sources import.
 */
public final class h {

    private h() {
    }

    public static <T> T a(Iterable<? extends T> iterable) {
        return CollectionsKt.firstOrNull(iterable);
    }
}

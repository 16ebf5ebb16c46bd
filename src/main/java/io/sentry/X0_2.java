package io.sentry;

/** Outlined hash step of a data class: (hash + value.hashCode()) * factor. */
public final class X0_2 {
    public static int c(int value, int hash, int factor) {
        return (hash + Integer.hashCode(value)) * factor;
    }
}

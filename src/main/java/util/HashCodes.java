/*
 * step(5, 1, 31) is (1 + 5) * 31 = 186; int overflow wraps.
 */
package util;

/** One step of a data class's hashCode: (hash + value.hashCode()) * factor. */
public final class HashCodes {
    public static int step(int value, int hash, int factor) {
        return (hash + Integer.hashCode(value)) * factor;
    }
}

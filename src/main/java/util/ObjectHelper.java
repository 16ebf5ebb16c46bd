/*
 * Static helpers that join an int with text by plain concatenation; the class cannot be
 * instantiated.
 */
package util;

/**
 * Small string-building helpers shared by several classes.
 */
public final class ObjectHelper {
    private ObjectHelper() {
    }

    /** prefix, then the number, then suffix: concat(20, "Skipping ", " bytes.") is "Skipping 20 bytes.". */
    public static String concat(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }

    /** prefix followed by the number. */
    public static String withPrefix(int value, String prefix) {
        // withPrefix(3, "n=") gives "n=3".
        return prefix + value;
    }

    /** Appends the number and the closing char to sb and returns the whole text. */
    public static String finishWithChar(StringBuilder sb, int value, char end) {
        sb.append(value);
        sb.append(end);
        return sb.toString();
    }
}

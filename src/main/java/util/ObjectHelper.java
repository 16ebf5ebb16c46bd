package util;

/**
 * Small helpers shared by several classes: string building, and one step of a composable's
 * remembered values.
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
        return prefix + value;
    }

    /** Appends the number and the closing char to sb and returns the whole text. */
    public static String finishWithChar(StringBuilder sb, int value, char end) {
        sb.append(value);
        sb.append(end);
        return sb.toString();
    }

    /**
     * Ends the current replace group, starts the next one under key and returns the value
     * remembered there. The flag is that of the group just ended; a replace group takes none.
     */
    public static Object nextRememberedValue(int key, androidx.compose.runtime.ComposerImpl composer, boolean flag) {
        composer.endReplaceGroup();
        composer.startReplaceGroup(key);
        return composer.rememberedValue();
    }

    /** Appends the number and the suffix to builder and returns the whole text. */
    public static String finishWith(StringBuilder builder, int value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }
}

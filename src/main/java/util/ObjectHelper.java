package util;

/** Outlined StringBuilder helpers. */
public final class ObjectHelper {
    public static String finishWith(StringBuilder builder, int value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }
}

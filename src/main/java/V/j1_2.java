package V;

/** Outlined StringBuilder helper: appends an int and a suffix and returns the text. */
public final class j1_2 {
    public static String p(StringBuilder builder, int value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }
}

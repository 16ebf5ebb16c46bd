package V;

/**
 * The shared tail of the generated toString methods: appends the int and the closing text.
 */
public final class j1_2 {

    private j1_2() {
    }

    public static String p(StringBuilder builder, int value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }
}

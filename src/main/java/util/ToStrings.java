/*
 * Appends an int and a closing text to a builder, then returns the whole builder as a String; the
 * class cannot be instantiated.
 */
package util;

/**
 * The shared tail of the generated toString methods: appends the int and the closing text.
 */
public final class ToStrings {

    private ToStrings() {
    }

    public static String finish(StringBuilder builder, int value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }
}

/*
 * Immutable picker event holding a selected duration in minutes. Equality and hashing depend only
 * on that one field, so two events for the same minutes compare equal.
 */
package app.editor;

public final class DurationSelectedOnPicker implements PickerEvent {
    public final int minutes;

    public DurationSelectedOnPicker(int minutes) {
        this.minutes = minutes;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DurationSelectedOnPicker)) {
            return false;
        }
        DurationSelectedOnPicker other = (DurationSelectedOnPicker) obj;
        int minutes = other.minutes;
        if (this.minutes != minutes) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode yields minutes unchanged, so 90 hashes to 90, which keeps it consistent
        // with equals.
        return Integer.hashCode(this.minutes);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("DurationSelectedOnPicker(minutes=");
        return util.ToStrings.finish(builder, this.minutes, ")");
    }
}

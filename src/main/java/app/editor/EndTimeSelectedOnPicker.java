/*
 * Immutable picker event for a chosen end time made of hours, minutes and an offset. equals
 * compares all three fields in that order and stops at the first mismatch. hashCode folds in the
 * same three fields, so equal events get equal hashes.
 */
package app.editor;

public final class EndTimeSelectedOnPicker implements PickerEvent {
    public final int hours;
    public final int minutes;
    public final int offset;

    public EndTimeSelectedOnPicker(int hours, int minutes, int offset) {
        this.hours = hours;
        this.minutes = minutes;
        this.offset = offset;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EndTimeSelectedOnPicker)) {
            return false;
        }
        EndTimeSelectedOnPicker other = (EndTimeSelectedOnPicker) obj;
        int hours = other.hours;
        if (this.hours != hours) {
            return false;
        }
        int minutes = other.minutes;
        if (this.minutes != minutes) {
            return false;
        }
        int offset = other.offset;
        if (this.offset != offset) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode returns its argument, so hours 9 starts the result at 9, and the
        // multiply makes it 279 before minutes are mixed in.
        int result = Integer.hashCode(this.hours);
        result *= 31;
        result = util.HashCodes.step(this.minutes, result, 31);
        // The offset is added last without a further multiply, so it shifts the hash by exactly
        // its own value.
        result = Integer.hashCode(this.offset) + result;
        return result;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("EndTimeSelectedOnPicker(hours=");
        builder.append(this.hours);
        builder.append(", minutes=");
        builder.append(this.minutes);
        builder.append(", offset=");
        return util.ToStrings.finish(builder, this.offset, ")");
    }
}

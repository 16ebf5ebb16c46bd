/*
 * An immutable picker event carrying the chosen hours, minutes and offset, compared by value.
 * equals, hashCode and toString all walk the same three fields in the same order, hours first and
 * offset last.
 */
package app.editor;

import util.ToStrings;

/**
 * A value event for a start time picked on the picker. Two instances are equal only when hours,
 * minutes and offset all match.
 */
public final class StartTimeSelectedOnPicker implements PickerEvent {
    public final int hours;
    public final int minutes;
    public final int offset;

    public StartTimeSelectedOnPicker(int hours, int minutes, int offset) {
        this.hours = hours;
        this.minutes = minutes;
        this.offset = offset;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // instanceof also rejects null, so equals(null) returns false without a separate check.
        if (!(obj instanceof StartTimeSelectedOnPicker)) {
            return false;
        }
        StartTimeSelectedOnPicker other = (StartTimeSelectedOnPicker) obj;
        if (this.hours != other.hours) {
            return false;
        }
        if (this.minutes != other.minutes) {
            return false;
        }
        return this.offset == other.offset;
    }

    public final int hashCode() {
        // Uses the same three fields as equals. Any field added to one must be added to the other,
        // or equal events could hash differently.
        return Integer.hashCode(this.offset) + util.HashCodes.step(this.minutes, Integer.hashCode(this.hours) * 31, 31);
    }

    /**
     * Fields appear in declaration order. ToStrings.finish receives the builder, the offset and
     * the closing text to complete the string.
     */
    public final String toString() {
        StringBuilder sb = new StringBuilder("StartTimeSelectedOnPicker(hours=");
        sb.append(this.hours);
        sb.append(", minutes=");
        sb.append(this.minutes);
        sb.append(", offset=");
        return ToStrings.finish(sb, this.offset, ")");
    }
}

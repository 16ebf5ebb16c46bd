/*
 * Immutable picker event carrying the chosen recurrence interval as an int. equals and hashCode
 * both use only interval, so events with the same interval are interchangeable as set members or
 * map keys.
 */
package app.editor;

public final class RecurringIntervalSelected implements PickerEvent {
    public final int interval;

    public RecurringIntervalSelected(int interval) {
        this.interval = interval;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RecurringIntervalSelected)) {
            return false;
        }
        RecurringIntervalSelected other = (RecurringIntervalSelected) obj;
        int interval = other.interval;
        if (this.interval != interval) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode returns interval itself, so 3 hashes to 3, which matches equals.
        return Integer.hashCode(this.interval);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("RecurringIntervalSelected(interval=");
        return util.ToStrings.finish(builder, this.interval, ")");
    }
}

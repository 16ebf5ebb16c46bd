/*
 * Immutable picker event that carries one int time. Two instances are equal exactly when their
 * time values match, and hashCode uses the same value, so equal events always hash alike.
 */
package app.editor;

public final class AddOffsetAlert implements PickerEvent {
    public final int time;

    public AddOffsetAlert(int time) {
        this.time = time;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AddOffsetAlert)) {
            return false;
        }
        AddOffsetAlert other = (AddOffsetAlert) obj;
        int time = other.time;
        if (this.time != time) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode returns the int itself, so a time of 15 hashes to 15.
        return Integer.hashCode(this.time);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("AddOffsetAlert(time=");
        return util.ToStrings.finish(builder, this.time, ")");
    }
}

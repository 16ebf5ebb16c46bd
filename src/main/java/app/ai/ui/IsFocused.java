/*
 * Value event carrying one focused flag; two events compare equal and hash alike exactly when
 * their flags match.
 */
package app.ai.ui;

public final class IsFocused extends FieldEvent {

    public final boolean isFocused;

    public IsFocused(boolean isFocused) {
        this.isFocused = isFocused;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // instanceof is false for null, so equals(null) returns false.
        if (!(obj instanceof IsFocused)) {
            return false;
        }

        IsFocused isFocused = (IsFocused) obj;

        return this.isFocused == isFocused.isFocused;
    }

    @Override
    public final int hashCode() {
        return Boolean.hashCode(this.isFocused);
    }

    @Override
    public final String toString() {
        return "IsFocused(isFocused=" + this.isFocused + ")";
    }
}

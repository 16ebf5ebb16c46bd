/*
 * Value event carrying one collapsed flag; equality, hashing and the string form depend only on
 * that flag.
 */
package app.ai.ui;

public final class IsCollapsed extends FieldEvent {

    public final boolean isCollapsed;

    public IsCollapsed(boolean isCollapsed) {
        this.isCollapsed = isCollapsed;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // instanceof is false for null, so equals(null) returns false.
        if (!(obj instanceof IsCollapsed)) {
            return false;
        }

        IsCollapsed isCollapsed = (IsCollapsed) obj;

        return this.isCollapsed == isCollapsed.isCollapsed;
    }

    @Override
    public final int hashCode() {
        return Boolean.hashCode(this.isCollapsed);
    }

    @Override
    public final String toString() {
        return "IsCollapsed(isCollapsed=" + this.isCollapsed + ")";
    }
}

/*
 * Carries a task count as a RecurrenceDialog value; two instances are equal exactly when their
 * counts match.
 */
package app.ai.ui;

import util.ToStrings;

public final class ShowUpdateAllTasksDialog extends RecurrenceDialog {

    public final int numberOfTasks;

    public ShowUpdateAllTasksDialog(int numberOfTasks) {
        this.numberOfTasks = numberOfTasks;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof ShowUpdateAllTasksDialog)) {
            return false;
        }

        ShowUpdateAllTasksDialog showUpdateAllTasksDialog = (ShowUpdateAllTasksDialog) obj;

        return this.numberOfTasks == showUpdateAllTasksDialog.numberOfTasks;
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode returns the int itself, so count 3 hashes to 3 and equal counts hash
        // alike.
        return Integer.hashCode(this.numberOfTasks);
    }

    @Override
    public final String toString() {
        return ToStrings.finish(new StringBuilder("ShowUpdateAllTasksDialog(numberOfTasks="), this.numberOfTasks, ")");
    }
}

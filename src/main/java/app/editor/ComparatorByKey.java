/*
 * Comparator whose ordering rule is fixed at construction by comparisonKind. compare casts both
 * arguments to the type that kind expects and passes the two extracted values to Kotlin's
 * compareValues, which orders a null value before any non-null one.
 */
package app.editor;

import java.util.Comparator;

/**
 * comparisonKind 0 orders subtasks by position, 1 orders tasks by start time, and 2 orders alerts
 * by minutes. Any other value orders alerts by time.
 */
public final class ComparatorByKey implements Comparator {
    public final int comparisonKind;

    public ComparatorByKey(int comparisonKind) {
        this.comparisonKind = comparisonKind;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        // A mismatched pair, such as Task objects given to kind 0, fails the cast with
        // ClassCastException. Unknown kinds, negative ones included, fall to the default branch.
        switch (this.comparisonKind) {
            case 0: {
                return kotlin.comparisons.ComparisonsKt.compareValues(((app.tasks.model.Subtask) o1).getPosition(), ((app.tasks.model.Subtask) o2).getPosition());
            }
            case 1: {
                return kotlin.comparisons.ComparisonsKt.compareValues(((app.tasks.model.Task) o1).getStartTime(), ((app.tasks.model.Task) o2).getStartTime());
            }
            case 2: {
                return kotlin.comparisons.ComparisonsKt.compareValues(((app.editorui.AlertItem) o1).getMinutes(), ((app.editorui.AlertItem) o2).getMinutes());
            }
            default: {
                return kotlin.comparisons.ComparisonsKt.compareValues(((app.editorui.AlertItem) o1).getTime(), ((app.editorui.AlertItem) o2).getTime());
            }
        }
    }
}

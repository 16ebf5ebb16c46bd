package app.editor;

import java.util.Comparator;

/**
 * comparisonKind 0 orders subtasks by order, 1 orders timestamps, and 2 orders alerts by order.
 * Any other value orders alerts by secondaryOrder.
 */
public final class ComparatorByKey implements Comparator {
    public final int comparisonKind;

    public ComparatorByKey(int comparisonKind) {
        this.comparisonKind = comparisonKind;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        // Both operands must be of the kind's type, or the cast throws ClassCastException.
        switch (this.comparisonKind) {
            case 0: {
                int result = kotlin.comparisons.ComparisonsKt.compareValues(((subtasks.SubtaskRecord) o1).order, ((subtasks.SubtaskRecord) o2).order);
                return result;
            }
            case 1: {
                int result = kotlin.comparisons.ComparisonsKt.compareValues((schedule.TaskTimestamp) o1, (schedule.TaskTimestamp) o2);
                return result;
            }
            case 2: {
                int result = kotlin.comparisons.ComparisonsKt.compareValues(((model.AlertItem) o1).order, ((model.AlertItem) o2).order);
                return result;
            }
            default: {
                int result = kotlin.comparisons.ComparisonsKt.compareValues(((model.AlertItem) o1).secondaryOrder, ((model.AlertItem) o2).secondaryOrder);
                return result;
            }
        }
    }
}

/*
 * Kotlin one-argument function over a list. invoke turns its argument into an int position, reads
 * that element from items and returns null, whatever caseIndex holds.
 */
package app.editor;

import java.util.List;

public final class ListGetAction implements kotlin.jvm.functions.Function1 {
    public final int caseIndex;
    public final List items;

    public ListGetAction(int caseIndex, List items) {
        this.caseIndex = caseIndex;
        this.items = items;
    }

    @Override
    public final Object invoke(Object index) {
        // All twelve branches, the default included, run the same steps, so caseIndex does not
        // change the outcome. Any value, including a negative one, behaves like case 0.
        switch (this.caseIndex) {
            case 0:
                // index must be a Number, or the cast throws ClassCastException; a null index
                // fails when intValue is called. A Double is truncated by intValue, so 2.9 reads
                // position 2.
                int position = ((Number) index).intValue();
                // The element is not returned. A position outside 0 to items.size() minus 1 makes
                // the List throw IndexOutOfBoundsException, which propagates to the caller.
                items.get(position);
                return null;
            case 1:
                int position1 = ((Number) index).intValue();
                items.get(position1);
                return null;
            case 2:
                int position2 = ((Number) index).intValue();
                items.get(position2);
                return null;
            case 3:
                int position3 = ((Number) index).intValue();
                items.get(position3);
                return null;
            case 4:
                int position4 = ((Number) index).intValue();
                items.get(position4);
                return null;
            case 5:
                int position5 = ((Number) index).intValue();
                items.get(position5);
                return null;
            case 6:
                int position6 = ((Number) index).intValue();
                items.get(position6);
                return null;
            case 7:
                int position7 = ((Number) index).intValue();
                items.get(position7);
                return null;
            case 8:
                int position8 = ((Number) index).intValue();
                items.get(position8);
                return null;
            case 9:
                int position9 = ((Number) index).intValue();
                items.get(position9);
                return null;
            case 10:
                int position10 = ((Number) index).intValue();
                items.get(position10);
                return null;
            default:
                int position11 = ((Number) index).intValue();
                items.get(position11);
                return null;
        }
    }
}

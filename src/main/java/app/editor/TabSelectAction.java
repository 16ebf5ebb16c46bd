/*
 * Zero-argument function that navigates with the stored navigator on each invoke and always
 * returns Unit. caseIndex 0 and 1 both go to "notifications", and every other value, negative ones
 * included, goes to "icons".
 */
package app.editor;

public final class TabSelectAction implements kotlin.jvm.functions.Function0 {
    public final int caseIndex;
    public final navigation.Navigator navigator;

    public TabSelectAction(navigation.Navigator navigator, int caseIndex) {
        this.caseIndex = caseIndex;
        this.navigator = navigator;
    }

    @Override
    public final Object invoke() {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        switch (this.caseIndex) {
            case 0:
                navigator.invoke("notifications");
                return unit;
            case 1:
                navigator.invoke("notifications");
                return unit;
            default:
                navigator.invoke("icons");
                return unit;
        }
    }
}

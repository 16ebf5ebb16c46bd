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
                routing.RouteCompanion companion = routes.Route.Companion;
                navigator.invoke("notifications");
                return unit;
            case 1:
                routing.RouteCompanion companion1 = routes.Route.Companion;
                navigator.invoke("notifications");
                return unit;
            default:
                routing.RouteCompanion companion2 = routes.Route.Companion;
                navigator.invoke("icons");
                return unit;
        }
    }
}

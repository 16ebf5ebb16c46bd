package app.editor;

public final class TabSelectAction implements j9.a_2 {
    public final int caseIndex;
    public final navigation.Navigator navigator;

    public TabSelectAction(navigation.Navigator navigator, int caseIndex) {
        this.caseIndex = caseIndex;
        this.navigator = navigator;
    }

    @Override
    public final Object invoke() {
        U8.C_2 unit = U8.C_2.a;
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

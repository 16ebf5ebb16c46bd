package routes;

/** A screen route; the route strings themselves are named where they are used. */
public final class Route {
    public static final routing.RouteCompanion Companion = new routing.RouteCompanion();
}

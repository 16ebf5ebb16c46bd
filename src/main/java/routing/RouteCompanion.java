package routing;

/**
 * The companion of routes.Route. Callers fetch it before navigating by a route's name.
 */
public final class RouteCompanion {
}

/*
 * Cannot be instantiated because its constructor is private; only the static Companion is
 * reachable.
 */
package routes;

import routing.RouteCompanion;

/**
 * A screen the app navigates to by name; its companion holds what the routes share.
 */
public final class Route {
    public static final RouteCompanion Companion = new RouteCompanion();

    private Route() {
    }
}

package routing

/** The routes' companion; the route strings themselves are named where they are used. */
class RouteCompanion

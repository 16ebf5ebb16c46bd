/*
 * A fun interface, so any lambda taking the route name serves as a Navigator.
 */
package navigation

/**
 * Opens the screen of a route by its name ("notifications", "icons", "recurring").
 */
fun interface Navigator {
    operator fun invoke(route: String)
}

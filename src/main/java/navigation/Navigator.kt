package navigation

/**
 * Takes the app to a route. Every route asked for is recorded in [routes]; [onNavigate] shows the
 * screens this app has (the others are recorded only).
 */
class Navigator(private val onNavigate: (String) -> Unit = {}) : (String) -> Unit {
    val routes = mutableListOf<String>()

    override fun invoke(route: String) {
        routes += route
        onNavigate(route)
    }
}

/*
 * Records event names in memory, in the order log receives them.
 */
package app.tracking

/** The editor's usage tracker: keeps the names of the events logged, newest last. */
class UsageTracker {
    val events = mutableListOf<String>()

    fun log(event: String) {
        events += event
    }
}

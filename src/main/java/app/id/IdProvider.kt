/*
 * Each call returns a new random UUID string; the ids carry no order.
 */
package app.id

import java.util.UUID

/** Hands out fresh ids for tasks, occurrences and planner items. */
class IdProvider {
    fun newId(): String = UUID.randomUUID().toString()
}

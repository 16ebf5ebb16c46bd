package app.id

import java.util.UUID

/** Hands out fresh ids for tasks, occurrences and planner items. */
class IdProvider {
    fun newId(): String = UUID.randomUUID().toString()

    /** The editor's name for [newId]. */
    fun generateId(): String = newId()
}

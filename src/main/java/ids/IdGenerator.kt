/*
 * Makes every id through a new IdProvider created for that call.
 */
package ids

import app.id.IdProvider

/** The id provider for callers that need no instance of it. */
object IdGenerator {
    fun newId(): String = IdProvider().newId()
}

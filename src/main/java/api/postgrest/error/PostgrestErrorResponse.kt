/*
 * Serializable error body; message must appear in decoded input despite its default, while hint,
 * details and code may be null.
 */
package api.postgrest.error

import kotlinx.serialization.Required
import kotlinx.serialization.Serializable

@Serializable
data class PostgrestErrorResponse(
    @Required val message: String = "Unknown error",
    val hint: String? = null,
    val details: String? = null,
    val code: String? = null
)

/*
 * Lets this package build request objects with the same members the library's request carries;
 * body is nullable, so an implementer may send none.
 */
package app.db.insert

import io.github.jan.supabase.postgrest.query.Returning
import io.ktor.http.Headers
import io.ktor.http.HttpMethod
import kotlinx.serialization.json.JsonElement

/**
 * A PostgREST request: the members of postgrest-kt's PostgrestRequest, whose own interface is sealed to that
 * library.
 */
internal interface InsertRequestBase {
    val method: HttpMethod
    val headers: Headers
    val schema: String
    val body: JsonElement?
    val returning: Returning
    val urlParams: Map<String, String>
    val preferHeaders: List<String>
}

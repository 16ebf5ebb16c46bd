/*
 * Every part of a request is read through a method, never a property, so an implementation can
 * compute each part when asked.
 */
package request

import io.github.jan.supabase.postgrest.query.Returning
import io.ktor.http.Headers
import io.ktor.http.HttpMethod
import kotlinx.serialization.json.JsonElement

/**
 * A PostgREST request: postgrest-kt's request contract (its own interface is sealed to that library), under the
 * name and accessor form TaskRepository's request role uses.
 */
interface RequestDefinition {
    fun method(): HttpMethod
    fun headers(): Headers
    fun schema(): String
    fun body(): JsonElement
    fun returning(): Returning
    /**
     * The map and the list are untyped, so readers must cast their entries.
     */
    fun urlParameters(): Map<*, *>
    fun preferences(): List<*>
}

/*
 * Checks how InsertRequest turns its settings into a POST with Prefer header entries, and which
 * JSON bodies decode as PostgrestErrorResponse. The return entry always comes first, followed by
 * entries for an upsert resolution, missing defaults and a count.
 */
package app.db.insert

import api.postgrest.error.PostgrestErrorResponse
import io.github.jan.supabase.postgrest.query.Count
import io.github.jan.supabase.postgrest.query.Returning
import io.ktor.http.Headers
import io.ktor.http.HttpMethod
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RemoteRequestsTest {
    @Test
    fun insertRequestPostsWithTheReturnPreferenceOfItsReturning() {
        val request = InsertRequest(
            returning = Returning.Minimal, body = JsonObject(emptyMap()), urlParams = mapOf("columns" to "id"),
            schema = "public", headers = Headers.Empty,
        )
        // An insert is always sent as POST.
        assertEquals(HttpMethod.Post, request.method)
        assertEquals(listOf("return=minimal"), request.preferHeaders)
        // copy changes only the returning setting, and the header follows it.
        assertEquals(listOf("return=representation"), request.copy(returning = Returning.Representation()).preferHeaders)
        // an upsert's resolution, defaultToNull false and a count reach the Prefer header too
        assertEquals(
            listOf("return=minimal", "resolution=ignore-duplicates", "missing=default", "count=exact"),
            request.copy(upsert = true, ignoreDuplicates = true, defaultToNull = false, count = Count.EXACT).preferHeaders,
        )
        // Upsert without ignoreDuplicates gives merge-duplicates as the second entry.
        assertEquals("resolution=merge-duplicates", request.copy(upsert = true).preferHeaders[1])
    }

    @Test
    fun errorBodyDecodesOnlyWithAMessage() {
        val error = Json.decodeFromString(PostgrestErrorResponse.serializer(), """{"message":"denied","code":"42501"}""")
        // message is the first constructor parameter and code is named, so the decoded object
        // equals one built directly.
        assertEquals(PostgrestErrorResponse("denied", code = "42501"), error)
        // A body without message fails to decode, even though it has other fields.
        assertThrows(SerializationException::class.java) {
            Json.decodeFromString(PostgrestErrorResponse.serializer(), """{"hint":"h"}""")
        }
    }
}

/*
 * Tests that a decoding collector runs each serialization extension from a flow against the same
 * value and emits every result in order, nulls included. A stub extension either declines with
 * null or encodes an error response as JSON text tagged with the requested charset.
 */
package text.decoding

import api.postgrest.error.PostgrestErrorResponse
import io.ktor.http.ContentType
import io.ktor.http.content.OutgoingContent
import io.ktor.http.content.TextContent
import io.ktor.http.withCharset
import io.ktor.serialization.kotlinx.KotlinxSerializationExtension
import io.ktor.util.reflect.TypeInfo
import io.ktor.utils.io.ByteReadChannel
import java.nio.charset.Charset
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DecodingCollectorTest {
    /**
     * The handles flag picks the branch. When it is false, serialize returns null. When it is
     * true, serialize encodes the value, which must be a PostgrestErrorResponse or the cast fails.
     */
    private class JsonOnly(private val handles: Boolean) : KotlinxSerializationExtension {
        override suspend fun serialize(contentType: ContentType, charset: Charset, typeInfo: TypeInfo, value: Any?): OutgoingContent? =
            if (!handles) null
            else TextContent(Json.encodeToString(PostgrestErrorResponse.serializer(), value as PostgrestErrorResponse), contentType.withCharset(charset))

        override suspend fun deserialize(charset: Charset, typeInfo: TypeInfo, content: ByteReadChannel): Any? = null
    }

    @Test
    fun eachExtensionOfTheSourceSerializesTheValueInTurn() = runBlocking {
        val value = PostgrestErrorResponse("denied")
        @Suppress("UNCHECKED_CAST")
        val flow = DecodingCollector(
            flowOf(JsonOnly(false), JsonOnly(true)), ContentType.Application.Json, Charsets.UTF_8,
            TypeInfo(PostgrestErrorResponse::class), value,
        ) as Flow<OutgoingContent?>
        val results = flow.toList()
        // The declining extension comes first, so its null sits at index 0 rather than being
        // dropped.
        assertNull(results[0])
        val text = results[1] as TextContent
        assertEquals("""{"message":"denied"}""", text.text)
        assertEquals(Charsets.UTF_8.name(), text.contentType.parameter("charset"))
    }
}

/*
 * Checks that LazyListContentBuilder of kind 2 puts its list into a Ktor request as the body, with
 * the type recorded. A null list gives Ktor's NullBody instead.
 */
package app.ai.viewmodel

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.content.NullBody
import io.ktor.utils.io.InternalAPI
import kotlin.reflect.typeOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LazyListContentBuilderTest {
    @OptIn(InternalAPI::class)
    @Test
    fun kindTwoSetsTheRequestBodyWithItsListType() {
        val items = listOf(object : ListEntry {})
        val request = HttpRequestBuilder()
        LazyListContentBuilder(2, items).invoke(request)
        assertSame(items, request.body)
        // The full Kotlin type, including the ListEntry element, is recorded.
        assertEquals(typeOf<List<ListEntry>>(), request.bodyType!!.kotlinType)

        LazyListContentBuilder(2, null).invoke(request)
        // For null only the raw List class is checked.
        assertSame(NullBody, request.body)
        assertEquals(List::class, request.bodyType!!.type)
    }
}

/*
 * Performs one action on its single argument, chosen by kind, and returns Unit in every branch.
 * Kinds 0 and 1 add one lazy-list item per entry of items, pairing a ListGetAction for each item's
 * content type with a ListItemContent for its composable body. Any other kind attaches items as
 * the body of a Ktor request, together with TypeInfo describing List<ListEntry> so a serializer
 * can encode it.
 */
package app.ai.viewmodel

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import app.editor.ListGetAction
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.content.NullBody
import io.ktor.http.content.OutgoingContent
import io.ktor.util.reflect.TypeInfo
import io.ktor.utils.io.InternalAPI
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KTypeProjection

class LazyListContentBuilder(
    private val kind: Int,
    private val items: List<ListEntry>?,
) : (Any?) -> Any {

    @OptIn(InternalAPI::class)
    override fun invoke(obj: Any?): Any {
        // Kinds 0 and 1 fill a lazy list from items; any other kind configures obj as an HttpRequestBuilder.
        when (kind) {
            // Kind 0 passes a null key, so items are keyed by their position; items must be
            // non-null here or the !! throws NullPointerException.
            0 -> {
                val lazyListScope = obj as LazyListScope
                lazyListScope.items(
                    items!!.size,
                    null,
                    ListGetAction(2, items),
                    composableLambdaInstance(802480018, true, ListItemContent(0, items)) as @Composable LazyItemScope.(Int) -> Unit,
                )
            }
            // Kind 1 differs from kind 0 only in the selector values passed to ListGetAction and
            // ListItemContent.
            1 -> {
                val lazyListScope = obj as LazyListScope
                lazyListScope.items(
                    items!!.size,
                    null,
                    ListGetAction(6, items),
                    composableLambdaInstance(802480018, true, ListItemContent(1, items)) as @Composable LazyItemScope.(Int) -> Unit,
                )
            }
            else -> {
                // A ClassCastException follows if obj is not a request builder, as with the
                // LazyListScope casts above.
                val requestBuilder = obj as HttpRequestBuilder
                // Sets the request body and its type information.
                if (items == null) {
                    // With no items, NullBody is stored but List<ListEntry> type information is still
                    // supplied.
                    requestBuilder.body = NullBody
                    requestBuilder.bodyType = (
                        TypeInfo(
                            Reflection.getOrCreateKotlinClass(List::class.java),
                            try {
                                // If the parameterized List<ListEntry> type can't be built, null is
                                // passed instead of failing.
                                Reflection.typeOf(List::class.java, KTypeProjection.invariant(Reflection.typeOf(ListEntry::class.java)))
                            } catch (e: Throwable) {
                                // Falling back to null leaves only the raw List class in the
                                // TypeInfo, without the ListEntry element type.
                                null
                            },
                        )
                    )
                } else if (items is OutgoingContent) {
                    // An OutgoingContent list is passed without type information.
                    requestBuilder.body = items
                    // Ktor writes OutgoingContent bodies directly, so no serializer lookup is
                    // needed.
                    requestBuilder.bodyType = null
                } else {
                    requestBuilder.body = items
                    // A plain list gets the same List<ListEntry> TypeInfo as the null case, so a
                    // serializer can encode each ListEntry.
                    requestBuilder.bodyType = (
                        TypeInfo(
                            Reflection.getOrCreateKotlinClass(List::class.java),
                            try {
                                Reflection.typeOf(List::class.java, KTypeProjection.invariant(Reflection.typeOf(ListEntry::class.java)))
                            } catch (e: Throwable) {
                                null
                            },
                        )
                    )
                }
            }
        }
        // Callers get no result beyond the changes made to obj.
        return Unit
    }
}

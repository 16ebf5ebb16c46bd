/*
 * Draws a lazy list item as its entry's text. invoke forwards the scope, index, composer and
 * changed flags unchanged to the row lambda.
 */
package app.ai.viewmodel

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

/** The row of one item of a lazy list filled by LazyListContentBuilder (variant 0 or 1): the item's text. */
class ListItemContent(
    private val variant: Int,
    private val items: List<ListEntry>,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    /**
     * items[index] throws if the list holds fewer entries than the lazy list asks for.
     */
    private val row: @Composable LazyItemScope.(Int) -> Unit = { index -> Text(items[index].toString()) }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        (row as Function4<LazyItemScope, Int, Composer, Int, Unit>).invoke(scope, index, composer, changed)
    }
}

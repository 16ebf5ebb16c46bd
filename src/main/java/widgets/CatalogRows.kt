/*
 * Draws a catalog item as one full-width text row whose title turns bold when selected; a click
 * anywhere on the row passes the item to onClick.
 */
package widgets

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import catalog.CatalogItem
import model.DisplayMode

object CatalogRows {
    /** The item's title, bold when selected; a click hands the item to onClick. */
    @JvmStatic
    @Composable
    fun catalogRow(
        modifier: Modifier?,
        selected: Boolean,
        mode: DisplayMode,
        item: CatalogItem,
        onClick: (CatalogItem) -> Unit,
        onSelect: (CatalogItem, Boolean) -> Unit,
        onAction: () -> Unit,
    ) {
        // Modifier order matters here: fillMaxWidth first widens the click area to the whole row,
        // and padding after clickable stays inside it; a null modifier falls back to the empty
        // Modifier.
        Text(
            item.title,
            (modifier ?: Modifier).fillMaxWidth().clickable { onClick(item) }.padding(16.dp),
            fontWeight = if (selected) FontWeight.Bold else null,
        )
    }
}

/*
 * Renders a Suggestion as a single Text row: its UiText title is turned into a string, then laid
 * out full width with the click handler and padding.
 */
package rows

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.suggestion.Suggestion
import text.PlainText
import text.ResourceText
import androidx.compose.ui.res.stringResource

object EntryRows {
    /** A task the empty editor offers: its title, bold when selected; a click hands it to onClick. */
    @JvmStatic
    @Composable
    fun entryRow(modifier: Modifier?, selected: Boolean, entry: Suggestion, onClick: (Suggestion) -> Unit) {
        // ResourceText is resolved through stringResource, which reads the current composition's
        // resources; no else branch is needed because UiText is sealed.
        val title = when (val text = entry.title) {
            is PlainText -> text.value
            is ResourceText -> stringResource(text.id)
        }
        // A null modifier falls back to the empty Modifier, and padding comes after clickable, so
        // the padded area is clickable too.
        Text(
            title,
            (modifier ?: Modifier).fillMaxWidth().clickable { onClick(entry) }.padding(16.dp),
            fontWeight = if (selected) FontWeight.Bold else null,
        )
    }
}

/*
 * Draws a string resource as a title, either in a clickable full-width row or in a text button.
 * Both call onAction on click and drop its result.
 */
package app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/** The app's titled controls: a title and an action, called with (titleRes, state, onAction). */
object TitledControls {
    /** A full-width row showing the title; a click runs onAction. */
    @JvmStatic
    @Composable
    fun TitleRow(titleRes: Int, state: (Any?) -> Any?, onAction: () -> Any?) {
        // clickable comes before padding, so the 16dp padding is part of the touch area and the
        // ripple rather than outside them.
        Text(
            stringResource(titleRes),
            Modifier.fillMaxWidth().clickable { onAction() }.padding(16.dp),
        )
    }

    /** A text button showing the title; a click runs onAction. */
    @JvmStatic
    @Composable
    fun TitleButton(titleRes: Int, state: (Any?) -> Any?, onAction: () -> Any?) {
        TextButton(onClick = { onAction() }) { Text(stringResource(titleRes)) }
    }
}

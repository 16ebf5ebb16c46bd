/*
 * Builds the content slots used by cards, buttons, badges, tooltips and animated labels. Each
 * function takes a string and returns a composable lambda with a receiver scope, so callers can
 * pass it straight into a component's content slot. The functions are not themselves composable,
 * so they can be called outside composition. Only the returned lambda must run inside it, and that
 * is when theme colours and typography are read.
 */
package app.ai.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.ui.dimens.LabelWidth
import app.ui.theme.contentColor

/**
 * Card content: an info icon followed by [text].
 */
fun details(text: String): @Composable ColumnScope.() -> Unit {
    // The lambda captures text. Each call builds a new lambda, so repeated calls do not share
    // state.
    return {
        Row(
            modifier = Modifier.padding(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The fixed "Info" string is the icon's content description, which accessibility
            // services announce.
            Icon(
                painterResource(R.drawable.baseline_info_24),
                "Info",
                modifier = Modifier.size(20.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant
            )
            // The start padding spaces the text 8.dp from the 20.dp icon inside the row.
            Text(
                text,
                modifier = Modifier.padding(start = 8.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}

/**
 * Button content for Suggest: icon and label.
 */
fun suggestButtonContent(text: String): @Composable RowScope.() -> Unit {
    return {
        // The label text also serves as the icon's content description.
        Icon(
            painterResource(R.drawable.baseline_tips_and_updates_24),
            text,
            modifier = Modifier.size(20.dp),
            tint = contentColor()
        )
        // The explicit 18.sp fontSize takes precedence over the size from the titleMedium style.
        Text(
            text,
            modifier = Modifier.padding(start = 8.dp),
            color = contentColor(),
            fontSize = 18.sp,
            style = MaterialTheme.typography.titleMedium
        )
    }
}

/**
 * Badge content showing [text].
 */
fun badgeContent(text: String): @Composable RowScope.() -> Unit {
    // No styling is applied, so the text takes its look from the enclosing component.
    return { Text(text) }
}

/**
 * Card content showing [text] as a suggestion label.
 */
fun applySuggestionChipContent(text: String): @Composable ColumnScope.() -> Unit {
    return {
        // padding(8.dp, 4.dp) gives 8.dp horizontal and 4.dp vertical padding.
        Text(
            text,
            modifier = Modifier.padding(8.dp, 4.dp),
            color = contentColor(),
            style = MaterialTheme.typography.labelLarge
        )
    }
}

/**
 * Tooltip for the Ignore action.
 */
@OptIn(ExperimentalMaterial3Api::class)
fun ignoreTooltip(text: String): @Composable TooltipScope.() -> Unit {
    return {
        // PlainTooltip supplies the tooltip container, and the text is its only content.
        PlainTooltip { Text(text) }
    }
}

/**
 * Tooltip for the Suggest action.
 */
@OptIn(ExperimentalMaterial3Api::class)
fun suggestTooltip(text: String): @Composable TooltipScope.() -> Unit {
    // Its body matches ignoreTooltip, so the two differ only by the text passed in.
    return {
        PlainTooltip { Text(text) }
    }
}

/**
 * Text label for Ignore button.
 */
fun ignoreText(text: String): @Composable RowScope.() -> Unit {
    return { Text(text) }
}

/**
 * Centered label shown when an outcome is completed.
 */
fun completedOutcomeLabel(text: String): @Composable AnimatedVisibilityScope.() -> Unit {
    return {
        // Width is applied before padding, so the label stays LabelWidth wide and centres inside a
        // 4.dp inset on every side.
        Text(
            text,
            modifier = Modifier.width(LabelWidth).padding(4.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.labelSmall
        )
    }
}

/**
 * Centered label shown when an outcome is reverted.
 */
fun revertedOutcomeLabel(text: String): @Composable AnimatedVisibilityScope.() -> Unit {
    return {
        // Unlike the completed label, this label has horizontal padding only, so it adds no
        // vertical space.
        Text(
            text,
            modifier = Modifier.width(LabelWidth).padding(horizontal = 4.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.labelSmall
        )
    }
}

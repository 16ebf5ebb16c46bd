package app.ui.dimens

import androidx.compose.ui.unit.dp

/** Width of the outcome labels beside a suggestion. */
val LabelWidth = 96.dp

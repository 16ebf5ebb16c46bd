package app.ui.theme

import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** The colour of content drawn inside the current container. */
@Composable
fun contentColor(): Color = LocalContentColor.current

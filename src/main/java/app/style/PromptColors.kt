package app.style

import androidx.compose.ui.graphics.Color

/** Colours of the planner's prompt area. */
data class PromptColors(val container: Color)

package app.theme

import app.settings.DarkThemeConfig

/** The theme name sent with a planner prompt: "light", "dark" or "follow_system". */
fun DarkThemeConfig.toTheme(): String = name.lowercase()

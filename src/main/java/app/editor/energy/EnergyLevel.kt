package app.editor.energy

/** The energy a task takes: shown when [isEnabled], [level] as stored, [text] describes it for the duration. */
data class EnergyLevel(val isEnabled: Boolean, val level: Int, val text: String)

package app.units

import labels.IntensityText

/** The editor's name for [IntensityText.describe]. */
fun convertMinutes(level: Int, duration: Int): String = IntensityText.describe(level, duration)

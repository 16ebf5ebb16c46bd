/*
 * Builds the energy label; zero and negative levels get no plus sign.
 */
package labels

object IntensityText {
    /** The energy a task of [duration] minutes takes or gives at [level], e.g. "+2 for 30 min". */
    fun describe(level: Int, duration: Int): String =
        (if (level > 0) "+$level" else "$level") + " for $duration min"
}

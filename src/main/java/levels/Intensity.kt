/*
 * Names the energy level value that counts as neutral.
 */
package levels

/** A task's energy level as stored (energyLevel): below 0 it drains, above 0 it gives energy. */
object Intensity {
    const val Neutral = 0
}

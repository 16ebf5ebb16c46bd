/*
 * Reads the JVM default locale on each call, so a change shows at once.
 */
package locales

import java.util.Locale

object Locales {
    fun current(): Locale = Locale.getDefault()
}

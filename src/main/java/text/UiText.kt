/*
 * Sealed, so a when over PlainText and ResourceText needs no else branch.
 */
package text

/** A text shown to the user: typed text or a string resource. */
sealed class UiText

data class PlainText(val value: String) : UiText()

data class ResourceText(val id: Int) : UiText()

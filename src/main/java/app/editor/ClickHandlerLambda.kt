/*
 * A no-argument click for a view that reports a mode number; whatever the callback returns is
 * dropped.
 */
package app.editor

/** A click that hands a display mode to its callback: kind 14 the input mode (1), any other kind the picker mode (0). */
class ClickHandlerLambda(private val kind: Int, private val callback: (Any?) -> Any?) : () -> Unit {
    override fun invoke() {
        callback(if (kind == 14) 1 else 0)
    }
}

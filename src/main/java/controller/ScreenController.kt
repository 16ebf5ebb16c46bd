/*
 * Wraps a close callback; the static close lets Java code run it.
 */
package controller

/**
 * Closes the screen it was made for (for the editor: back to the screen that opened it).
 */
class ScreenController(private val onClose: () -> Unit) {
    companion object {
        @JvmStatic
        fun close(controller: ScreenController) = controller.onClose()
    }
}

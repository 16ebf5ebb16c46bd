package app.editor

import android.net.Uri

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

import app.ai.ui.ImageCaptured
import app.ai.ui.SubmitPrompt

/**
 * Dispatches on onClose. The secondary constructor only swaps the order of the first two
 * arguments.
 */
class ValueCallback(val callback: (Any) -> Any, val state: MutableState<Any?>, val onClose: Int): (Any) -> Any {

    constructor(state: MutableState<Any?>, callback: (Any) -> Any, onClose: Int) : this(callback, state, onClose)

    override fun invoke(value: Any): Any {

        when (onClose) {

            1 -> {

                val used = (value as Boolean)


                // The callback runs only when the flag is true and state holds a Uri. A null Uri
                // returns without calling it.
                if (used) {


                    val uri = state.value as Uri?

                    uri ?: return  kotlin.Unit

			val type = ImageCaptured(uri)


			callback.invoke(type)


                }
            }

            2 ->  {

                val prompt = value as String

                val type = SubmitPrompt(
                    state,
                    prompt
                )

                callback.invoke(type)


            }

            3 -> {


                val picked = value as Long


                callback.invoke(picked)


                // The state is cleared only after the callback returns, so if the callback throws,
                // the state keeps its old value.
                state.value = false


            }


            4 -> {


                val picked = value as Long


                callback.invoke(picked)

                state.value = false

            }

            5 -> {


                val picked = value as Long
                callback.invoke(picked)


                state.value = false



            }

            6 -> {

                val value = (value as TextFieldValue)

                // State is updated before the callback, so the callback already sees the new
                // TextFieldValue in state.
                state.value = value

                callback.invoke(value.text)


            }

            0 -> {

                val editTaskClass = value as TextFieldValue


                state.value = editTaskClass
                callback.invoke(editTaskClass.text)


            }

            else -> {

		val borderStroke = (value as Long)


                callback.invoke(borderStroke)


                state.value = false


            }
        }

        // Always returns Unit, whatever the callback returned.
        return kotlin.Unit
    }
}

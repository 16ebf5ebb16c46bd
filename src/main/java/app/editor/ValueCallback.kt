/*
 * Casts the incoming value according to kind, may wrap it in an event or store it in state,
 * forwards the result to callback, and always returns Unit. Kinds 0 and 6 store the TextFieldValue
 * in state and pass on its text. Kind 1 sends ImageCaptured with the Uri held in state. Kind 2
 * wraps the prompt and state in SubmitPrompt. Kinds 3, 4, 5 and any other kind pass the Long
 * through and then set state to false. A value of the wrong type throws ClassCastException.
 */
package app.editor

import android.net.Uri

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

import app.ai.ui.ImageCaptured
import app.ai.ui.SubmitPrompt

/**
 * Dispatches on kind. The secondary constructor only swaps the order of the first two
 * arguments.
 */
class ValueCallback(val callback: (Any) -> Any, val state: MutableState<Any?>, val kind: Int): (Any) -> Any {

    constructor(state: MutableState<Any?>, callback: (Any) -> Any, kind: Int) : this(callback, state, kind)

    override fun invoke(value: Any): Any {

        when (kind) {

            1 -> {

                val used = (value as Boolean)


                if (used) {


                    val uri = state.value as Uri?

                    uri ?: return  kotlin.Unit

			val event = ImageCaptured(uri)


			callback.invoke(event)


                }
            }

            2 ->  {

                val prompt = value as String

                val event = SubmitPrompt(
                    state,
                    prompt
                )

                callback.invoke(event)


            }

            3 -> {


                val picked = value as Long


                callback.invoke(picked)


                // Because state is reset only after callback returns, a throwing callback leaves
                // state unchanged.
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

                state.value = value

                callback.invoke(value.text)


            }

            0 -> {

                val textValue = value as TextFieldValue


                // State is written before callback runs, so the new value stays stored even if
                // callback throws.
                state.value = textValue
                callback.invoke(textValue.text)


            }

            else -> {

		val picked = (value as Long)


                callback.invoke(picked)


                state.value = false


            }
        }

        return kotlin.Unit
    }
}

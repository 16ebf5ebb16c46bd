/*
 * Acts as the catch step of a settings flow. When upstream fails, it emits one default value to
 * the collector instead of rethrowing, so collectors still receive a value.
 */
package app.settings

import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.Continuation

/**
 * The catch action of a settings flow: a value that cannot be read gives the setting's default,
 * FOLLOW_SYSTEM for the dark theme (kind 0) and false for analytics (kind 1). Of what its callers
 * pass (arity, completion and kind), only kind is read.
 */
class FlowErrorHandler(
    val arity: Int,
    val completion: Continuation<Unit>?,
    private val kind: Int,
) : suspend (FlowCollector<Any?>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Any?>, cause: Throwable) {
        // Any kind other than 0 emits false.
        collector.emit(if (kind == 0) DarkThemeConfig.FOLLOW_SYSTEM else false)
    }
}

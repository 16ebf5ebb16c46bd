package app.ui.content

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** A flow that runs [transform] on each value of [flow], emitting what it emits (a map/transform). */
class FlowWrapper<T, R>(
    private val flow: Flow<T>,
    private val transform: suspend (FlowCollector<R>, T) -> Unit,
) : Flow<R> {
    override suspend fun collect(collector: FlowCollector<R>) {
        flow.collect { transform(collector, it) }
    }
}

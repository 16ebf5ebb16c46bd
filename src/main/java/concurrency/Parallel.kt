package concurrency

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

object Parallel {
    /** Runs [block] for every element at once in the caller's context and returns when all are done. */
    suspend fun <T> forEachConcurrently(list: List<T>, block: suspend (T) -> Unit) {
        coroutineScope { list.forEach { launch { block(it) } } }
    }
}

/*
 * Fans a list out into child coroutines and waits for all of them together.
 */
package concurrency

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

object Parallel {
    /**
     * Runs [block] for every element as its own child of the caller and returns when all are done.
     * Each block starts at once on the caller's thread, so blocks that never suspend run one after
     * another and may share an unsynchronised result list.
     */
    suspend fun <T> forEachConcurrently(list: List<T>, block: suspend (T) -> Unit) {
        // coroutineScope waits for every child. If one throws, the others are cancelled and the
        // error is rethrown; an empty list returns at once.
        coroutineScope { list.forEach { launch(start = CoroutineStart.UNDISPATCHED) { block(it) } } }
    }
}

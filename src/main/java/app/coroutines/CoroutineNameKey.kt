package app.coroutines

import kotlin.coroutines.CoroutineContext

/**
 * The context key of CoroutineName: a context holds at most one CoroutineName.
 */
class CoroutineNameKey : CoroutineContext.Key<CoroutineName>

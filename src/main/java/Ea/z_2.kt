package Ea

import kotlin.coroutines.CoroutineContext

/**
 * The context key of B_2: a context holds at most one B_2.
 */
class z_2 : CoroutineContext.Key<B_2>

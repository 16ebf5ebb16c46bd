/*
 * Gives catalog rows reusable callbacks: two that do nothing, and one that forwards a row's pair.
 */
package listitems

/** Click on a catalog row: nothing more to do. */
object ItemClickLambda : (Any?) -> Unit {
    override fun invoke(item: Any?) = Unit
}

/** Action of a catalog row: nothing more to do. */
object ActionLambda : () -> Unit {
    override fun invoke() = Unit
}

/** Hands a row's (item, value) on to the handler. */
class ForwardingLambda(private val handler: (Any?, Any?) -> Any?, private val kind: Int) : (Any?, Any?) -> Unit {
    override fun invoke(item: Any?, value: Any?) {
        // The handler's return value is dropped.
        handler(item, value)
    }
}

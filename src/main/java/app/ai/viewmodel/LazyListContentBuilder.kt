package app.ai.viewmodel

import B.j_2
import B.y_2
import U8.C_2
import Z5.h
import d8.c_2
import app.editor.ListGetAction
import h7.i_2
import j9.k_2
import k8.b_2
import k8.e_2
import kotlin.jvm.internal.A_2
import u8.a_2

class LazyListContentBuilder(
    private val kind: Int,
    private val items: List<i_2>?,
) : k_2 {

    override fun invoke(obj: Any?): Any {
        // Kinds 0 and 1 fill a lazy list from items; any other kind configures obj as c_2.
        when (kind) {
            0 -> {
                // Kinds 0 and 1 need a non-null items; a null list throws here.
                val lazyListScope = obj as y_2
                (lazyListScope as j_2).r(
                    items!!.size,
                    null,
                    ListGetAction(2, items),
                    l0.c_2(802480018, ListItemContent(0, items), true),
                )
            }
            // Same as kind 0, but with action code 6 and content variant 1.
            1 -> {
                val lazyListScope = obj as y_2
                (lazyListScope as j_2).r(
                    items!!.size,
                    null,
                    ListGetAction(6, items),
                    l0.c_2(802480018, ListItemContent(1, items), true),
                )
            }
            else -> {
                val lazyListScope = obj as c_2
                // Sets the request body and its type information.
                if (items == null) {
                    // With no items, b_2.a is stored but List<i_2> type information is still
                    // supplied.
                    lazyListScope.d = b_2.a
                    lazyListScope.b(
                        a_2(
                            A_2.a.b(List::class.java),
                            try {
                                // If the parameterized List<i_2> type can't be built, null is
                                // passed instead of failing.
                                A_2.c(List::class.java, h.E(A_2.b(i_2::class.java)))
                            } catch (e: Throwable) {
                                null
                            },
                        )
                    )
                } else if (items is e_2) {
                    // An e_2 list is passed without type information.
                    lazyListScope.d = items
                    lazyListScope.b(null)
                } else {
                    lazyListScope.d = items
                    lazyListScope.b(
                        a_2(
                            A_2.a.b(List::class.java),
                            try {
                                A_2.c(List::class.java, h.E(A_2.b(i_2::class.java)))
                            } catch (e: Throwable) {
                                null
                            },
                        )
                    )
                }
            }
        }
        // Every kind returns the same value.
        return C_2.a
    }
}

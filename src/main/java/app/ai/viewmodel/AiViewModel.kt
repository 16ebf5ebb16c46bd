package app.ai.viewmodel

import Ha.j0_2
import Ha.n0_2
import V8.v_2
import androidx.lifecycle.S_2
import androidx.lifecycle.Y_2
import app.ui.content.FlowWrapper
import z8.u_2

class AiViewModel(
    aiManager: u_2
) : Y_2() {

    /**
     * aiManager.p, mapped by ManagerStateTransform, is shared in this view model's scope, starting
     * from v_2.m.
     */
    val uiState = j0_2.s(
        FlowWrapper(
            flow = aiManager.p,
            transform = ManagerStateTransform(3, null, 0)
        ),
        S_2.i(this),
        n0_2.a(2, 5000L),
        v_2.m
    )

}

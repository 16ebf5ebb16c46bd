/*
 * Wraps a title resource, a Function1 state, a Function0 action, a changed-flags int and a mode as
 * a two-argument function that a composition calls with its Composer. Each invoke ignores its
 * second argument and draws either a title row or a title button from TitledControls with the
 * captured values.
 */
package app.ai.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import app.ui.TitledControls;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ComposeBlockLambda implements Function2 {

    public final int $changed;
    public final int $mode;
    public final Function0 $onAction;
    public final Function1 $state;
    public final int $titleRes;

    public ComposeBlockLambda(int titleRes, Function1 state, Function0 onAction, int changed, int mode) {
        this.$mode = mode;
        this.$titleRes = titleRes;
        this.$state = state;
        this.$onAction = onAction;
        this.$changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int mode = this.$mode;
        Composer composer = (Composer) composerArg;
        int changed = this.$changed;
        // Mode 0 calls TitleRow; every other mode calls TitleButton with the same arguments.
        switch (mode) {
            case 0:
                // Bit 0 is set on the captured flags, not on the invoke argument, before
                // updateChangedFlags runs; for example captured 4 becomes 5, and captured 5 stays
                // 5.
                int updatedChanged = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                TitledControls.TitleRow(this.$titleRes, this.$state, this.$onAction, composer, updatedChanged);
                break;
            default:
                int updatedChanged2 = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                TitledControls.TitleButton(this.$titleRes, this.$state, this.$onAction, composer, updatedChanged2);
                break;
        }
        return Unit.INSTANCE;
    }
}

package app.ai.ui;

public final class ComposeBlockLambda implements j9.n_2 {

    public final int $changed;
    public final int $mode;
    public final j9.a_2 $onAction;
    public final j9.k_2 $state;
    public final int $titleRes;

    public ComposeBlockLambda(int titleRes, j9.k_2 state, j9.a_2 onAction, int changed, int mode) {
        this.$mode = mode;
        this.$titleRes = titleRes;
        this.$state = state;
        this.$onAction = onAction;
        this.$changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int mode = this.$mode;
        d0.n_2 composer = (d0.n_2) composerArg;
        ((Integer) changedArg).intValue();
        int changed = this.$changed;
        // Mode 0 calls m; every other mode calls n with the same arguments.
        switch (mode) {
            case 0:
                int updatedChanged = d0.b_2.F(changed | 1);
                Rb.i_2.m(this.$titleRes, this.$state, this.$onAction, composer, updatedChanged);
                break;
            default:
                int updatedChanged2 = d0.b_2.F(changed | 1);
                Rb.i_2.n(this.$titleRes, this.$state, this.$onAction, composer, updatedChanged2);
                break;
        }
        return U8.C_2.a;
    }
}

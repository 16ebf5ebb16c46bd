package app.ai.ui;

import V.F5_2;
import V.v2_2;

/**
 * One object per fixed index. invoke switches on index to pick what to draw, and any index above 6
 * falls to the default text.
 */
public final class DialogContentLambda implements j9.n_2 {

    public static final DialogContentLambda IconContent = new DialogContentLambda(0);
    public static final DialogContentLambda TroubleshootingContent = new DialogContentLambda(1);
    public static final DialogContentLambda FirstMessageContent = new DialogContentLambda(2);
    public static final DialogContentLambda SecondMessageContent = new DialogContentLambda(3);
    public static final DialogContentLambda IconOnlyContent = new DialogContentLambda(4);
    public static final DialogContentLambda ThirdMessageContent = new DialogContentLambda(5);
    public static final DialogContentLambda FourthMessageContent = new DialogContentLambda(6);
    public static final DialogContentLambda DefaultMessageContent = new DialogContentLambda(7);

    public final int index;

    public DialogContentLambda(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        d0.n_2 composer;
        d0.s_2 composerImpl;

        switch (index) {
            case 0: {
                composer = (d0.n_2) composerArg;
                // When the low two bits of the changed flags equal 2 and E() returns true, only
                // X() runs and nothing is drawn. For example, flags 6 take that path and 7 does
                // not.
                if ((((Number) changedArg).intValue() & 3) != 2 || !(composerImpl = (d0.s_2) composer).E()) {
                    // The icon gets a 24 modifier and the same text number that the default case
                    // draws.
                    p0.u_2 modifier = androidx.compose.foundation.layout.c_2.o(p0.r_2.b, 24);
                    A0.a_2 painter = l9.a_2.D(2131231007, composer, 0);
                    String string = q3.t_2.F(composer, 2131820719);
                    v2_2.a(painter, string, modifier, 0L, composer, 384, 8);
                } else {
                    composerImpl.X();
                }
                break;
            }
            case 1: {
                composer = (d0.n_2) composerArg;
                if ((((Number) changedArg).intValue() & 3) != 2 || !(composerImpl = (d0.s_2) composer).E()) {
                    p0.u_2 modifier = androidx.compose.foundation.layout.c_2.o(p0.r_2.b, 24);
                    A0.a_2 painter = l9.a_2.D(2131231298, composer, 0);
                    // Troubleshooting has a fixed English description and takes its tint from the
                    // value read through z0_2.a, where case 0 passes 0L.
                    d0.b1_2 contentColorLocal = V.z0_2.a;
                    v2_2.a(painter, "Troubleshooting", modifier, ((V.x0_2) ((d0.s_2) composer).j(contentColorLocal)).a, composer, 432, 0);
                } else {
                    composerImpl.X();
                }
                break;
            }
            case 2: {
                composer = (d0.n_2) composerArg;
                if ((((Number) changedArg).intValue() & 3) != 2 || !(composerImpl = (d0.s_2) composer).E()) {
                    F5_2.d(q3.t_2.F(composer, 2131820589), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                } else {
                    composerImpl.X();
                }
                break;
            }
            case 3: {
                composer = (d0.n_2) composerArg;
                if ((((Number) changedArg).intValue() & 3) != 2 || !(composerImpl = (d0.s_2) composer).E()) {
                    F5_2.d(q3.t_2.F(composer, 2131820590), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                } else {
                    composerImpl.X();
                }
                break;
            }
            case 4: {
                composer = (d0.n_2) composerArg;
                // This case never draws anything; it only calls X() on the skip path.
                if ((((Number) changedArg).intValue() & 3) == 2 && (composerImpl = (d0.s_2) composer).E()) {
                    composerImpl.X();
                }
                break;
            }
            case 5: {
                composer = (d0.n_2) composerArg;
                if ((((Number) changedArg).intValue() & 3) != 2 || !(composerImpl = (d0.s_2) composer).E()) {
                    F5_2.d(q3.t_2.F(composer, 2131820597), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                } else {
                    composerImpl.X();
                }
                break;
            }
            case 6: {
                composer = (d0.n_2) composerArg;
                if ((((Number) changedArg).intValue() & 3) != 2 || !(composerImpl = (d0.s_2) composer).E()) {
                    F5_2.d(q3.t_2.F(composer, 2131820596), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                } else {
                    composerImpl.X();
                }
                break;
            }
            default: {
                composer = (d0.n_2) composerArg;
                if ((((Number) changedArg).intValue() & 3) != 2 || !(composerImpl = (d0.s_2) composer).E()) {
                    F5_2.d(q3.t_2.F(composer, 2131820719), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                } else {
                    composerImpl.X();
                }
                break;
            }
        }

        // Every case returns the same unit value, so callers get nothing from the result.
        return U8.C_2.a;
    }
}

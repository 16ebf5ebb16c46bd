package app.ai.ui;

import V.C1_2;
import V.S1_2;
import app.editor.ClickHandlerLambda;

import java.util.ArrayList;

/**
 * Three modes picked by $kind: 0 hands the captured values to Rb.i_2.n, 1 runs a D.P_2 callback,
 * and any other value draws an edit or date icon button.
 */
public final class DateOrEditIconLambda implements j9.n_2 {

    public final int $changed;
    public final Object $callback;
    public final Object $modifier;
    public final int $kind;

    /**
     * This constructor always sets kind 1, so $callback is a D.P_2 whenever case 1 casts it.
     */
    public DateOrEditIconLambda(int changed, D.P_2 callback, Object modifier) {
        this.$kind = 1;
        this.$callback = callback;
        this.$changed = changed;
        this.$modifier = modifier;
    }

    /**
     * Kind is taken as given. Kind 0 needs a j9.a_2 in $modifier and kinds above 1 need a p0.u_2;
     * otherwise the casts below throw ClassCastException.
     */
    public DateOrEditIconLambda(int changed, j9.k_2 callback, Object modifier, int kind) {
        this.$kind = kind;
        this.$changed = changed;
        this.$callback = callback;
        this.$modifier = modifier;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        d0.n_2 composer;
        d0.s_2 composerImpl;
        U8.C_2 unit = U8.C_2.a;

        switch (this.$kind) {
            case 0: {
                composer = (d0.n_2) composerArg;
                if ((((Number) changedArg).intValue() & 3) != 2 || !(composerImpl = (d0.s_2) composer).E()) {
                    j9.a_2 modifier = (j9.a_2) $modifier;
                    j9.k_2 callback = (j9.k_2) $callback;
                    // The stored $changed goes in as the first int argument, and 0 is passed as
                    // the flags.
                    Rb.i_2.n($changed, callback, modifier, composer, 0);
                } else {
                    composerImpl.X();
                }
                break;
            }
            case 1: {
                composer = (d0.n_2) composerArg;
                int changedFlags = ((Number) changedArg).intValue();
                // Low bits equal to 2 make this false, so 6 gives false and 7 gives true. Bit 0
                // goes to U separately.
                boolean shouldCompose = (changedFlags & 3) != 2;
                int forceFlag = 1 & changedFlags;
                composerImpl = (d0.s_2) composer;
                if (composerImpl.U(forceFlag, shouldCompose)) {
                    ((D.P_2) $callback).e($changed, $modifier, composerImpl, 0);
                } else {
                    composerImpl.X();
                }
                break;
            }
            default: {
                composer = (d0.n_2) composerArg;
                int changedFlags = ((Number) changedArg).intValue();
                boolean shouldCompose = (changedFlags & 3) != 2;
                int forceFlag = 1 & changedFlags;
                composerImpl = (d0.s_2) composer;
                if (composerImpl.U(forceFlag, shouldCompose)) {
                    // The choice between the edit and date icons depends only on S1_2.a applied to
                    // $changed and 0.
                    boolean showEdit = S1_2.a($changed, 0);
                    d0.W_2 emptyMarker = d0.m_2.a;
                    j9.k_2 callback = (j9.k_2) $callback;
                    if (showEdit) {
                        composerImpl.e0(-101264927);
                        B0.g_2 editIcon = b0.Q_2.f;
                        // The icon is built once and kept in a static field, so later calls reuse
                        // it without rebuilding the path. The date icon works the same way.
                        if (editIcon == null) {
                            // Size 24 by 24 over a 24 by 24 viewport, so path coordinates map one
                            // to one.
                            B0.f_2 builder = new B0.f_2("Filled.Edit", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 224);
                            int defaultFillType = B0.J_2.a;
                            w0.T_2 wireframeColor = new w0.T_2(w0.r_2.b);
                            B0.h pathBuilder = new B0.h(0, false);
                            pathBuilder.u(3.0f, 17.25f);
                            ArrayList pathNodes = pathBuilder.a;
                            pathNodes.add(new B0.C_2(21.0f));
                            pathBuilder.r(3.75f);
                            pathBuilder.s(17.81f, 9.94f);
                            pathBuilder.t(-3.75f, -3.75f);
                            pathBuilder.s(3.0f, 17.25f);
                            pathBuilder.i();
                            pathBuilder.u(20.71f, 7.04f);
                            pathBuilder.j(0.39f, -0.39f, 0.39f, -1.02f, 0.0f, -1.41f);
                            pathBuilder.t(-2.34f, -2.34f);
                            pathBuilder.j(-0.39f, -0.39f, -1.02f, -0.39f, -1.41f, 0.0f);
                            pathBuilder.t(-1.83f, 1.83f);
                            pathBuilder.t(3.75f, 3.75f);
                            pathBuilder.t(1.83f, -1.83f);
                            pathBuilder.i();
                            B0.f_2.a(builder, pathNodes, wireframeColor, 2);
                            editIcon = builder.b();
                            b0.Q_2.f = editIcon;
                        }
                        String description = b0.Q_2.k(composerImpl, 2131820915);
                        // A new click handler is made and stored only when f(callback) returns
                        // true or the slot still holds the empty marker. Otherwise the kept
                        // handler is reused.
                        boolean callbackChanged = composerImpl.f(callback);
                        Object onClick = composerImpl.P();
                        if (callbackChanged || onClick == emptyMarker) {
                            onClick = new ClickHandlerLambda(14, callback);
                            composerImpl.p0(onClick);
                        }
                        C1_2.h((j9.a_2) onClick, editIcon, description, (p0.u_2) $modifier, false, composerImpl, 0, 16);
                        composerImpl.q(false);
                    } else {
                        // This branch passes a different number to e0 than the edit branch, and
                        // both branches end with q(false).
                        composerImpl.e0(-100967048);
                        B0.g_2 dateRangeIcon = b0.Q_2.g;
                        if (dateRangeIcon == null) {
                            B0.f_2 builder2 = new B0.f_2("Filled.DateRange", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 224);
                            int defaultFillType2 = B0.J_2.a;
                            w0.T_2 wireframeColor2 = new w0.T_2(w0.r_2.b);
                            B0.h datePathBuilder = new B0.h(0, false);
                            datePathBuilder.u(9.0f, 11.0f);
                            datePathBuilder.s(7.0f, 11.0f);
                            datePathBuilder.C(2.0f);
                            datePathBuilder.r(2.0f);
                            datePathBuilder.C(-2.0f);
                            datePathBuilder.i();
                            datePathBuilder.u(13.0f, 11.0f);
                            datePathBuilder.r(-2.0f);
                            datePathBuilder.C(2.0f);
                            datePathBuilder.r(2.0f);
                            datePathBuilder.C(-2.0f);
                            datePathBuilder.i();
                            datePathBuilder.u(17.0f, 11.0f);
                            datePathBuilder.r(-2.0f);
                            datePathBuilder.C(2.0f);
                            datePathBuilder.r(2.0f);
                            datePathBuilder.C(-2.0f);
                            datePathBuilder.i();
                            datePathBuilder.u(19.0f, 4.0f);
                            datePathBuilder.r(-1.0f);
                            datePathBuilder.s(18.0f, 2.0f);
                            datePathBuilder.r(-2.0f);
                            datePathBuilder.C(2.0f);
                            datePathBuilder.s(8.0f, 4.0f);
                            datePathBuilder.s(8.0f, 2.0f);
                            datePathBuilder.s(6.0f, 2.0f);
                            datePathBuilder.C(2.0f);
                            datePathBuilder.s(5.0f, 4.0f);
                            datePathBuilder.j(-1.11f, 0.0f, -1.99f, 0.9f, -1.99f, 2.0f);
                            datePathBuilder.s(3.0f, 20.0f);
                            datePathBuilder.j(0.0f, 1.1f, 0.89f, 2.0f, 2.0f, 2.0f);
                            datePathBuilder.r(14.0f);
                            datePathBuilder.j(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f);
                            datePathBuilder.s(21.0f, 6.0f);
                            datePathBuilder.j(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f);
                            datePathBuilder.i();
                            datePathBuilder.u(19.0f, 20.0f);
                            datePathBuilder.s(5.0f, 20.0f);
                            datePathBuilder.s(5.0f, 9.0f);
                            datePathBuilder.r(14.0f);
                            datePathBuilder.C(11.0f);
                            datePathBuilder.i();
                            B0.f_2.a(builder2, datePathBuilder.a, wireframeColor2, 2);
                            dateRangeIcon = builder2.b();
                            b0.Q_2.g = dateRangeIcon;
                        }
                        String description2 = b0.Q_2.k(composerImpl, 2131820913);
                        boolean callbackChanged2 = composerImpl.f(callback);
                        Object onClick2 = composerImpl.P();
                        if (callbackChanged2 || onClick2 == emptyMarker) {
                            onClick2 = new ClickHandlerLambda(15, callback);
                            composerImpl.p0(onClick2);
                        }
                        C1_2.h((j9.a_2) onClick2, dateRangeIcon, description2, (p0.u_2) $modifier, false, composerImpl, 0, 16);
                        composerImpl.q(false);
                    }
                } else {
                    composerImpl.X();
                }
                break;
            }
        }
        return unit;
    }
}

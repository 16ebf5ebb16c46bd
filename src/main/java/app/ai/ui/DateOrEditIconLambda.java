package app.ai.ui;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.DateRangeKt;
import androidx.compose.material.icons.filled.EditKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.res.StringResources_androidKt;
import app.editor.ClickHandlerLambda;
import app.R;
import app.ui.ComposeCalls;
import app.ui.TitledControls;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Three modes picked by $kind: 0 hands the captured values to TitledControls.TitleButton, 1 runs an IconContent callback,
 * and any other value draws an edit or date icon button.
 */
public final class DateOrEditIconLambda implements kotlin.jvm.functions.Function2 {

    public final int $changed;
    public final Object $callback;
    public final Object $modifier;
    public final int $kind;

    /**
     * This constructor always sets kind 1, so $callback is an IconContent whenever case 1 casts it.
     */
    public DateOrEditIconLambda(int changed, IconContent callback, Object modifier) {
        this.$kind = 1;
        this.$callback = callback;
        this.$changed = changed;
        this.$modifier = modifier;
    }

    /**
     * Kind is taken as given. Kind 0 needs a Function0 in $modifier and kinds above 1 need a Modifier;
     * otherwise the casts below throw ClassCastException.
     */
    public DateOrEditIconLambda(int changed, Function1 callback, Object modifier, int kind) {
        this.$kind = kind;
        this.$changed = changed;
        this.$callback = callback;
        this.$modifier = modifier;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer;
        ComposerImpl composerImpl;
        Unit unit = Unit.INSTANCE;

        switch (this.$kind) {
            case 0: {
                composer = (Composer) composerArg;
                if ((((Number) changedArg).intValue() & 3) != 2 || !(composerImpl = (ComposerImpl) composer).getSkipping()) {
                    Function0 modifier = (Function0) $modifier;
                    Function1 callback = (Function1) $callback;
                    // The stored $changed goes in as the first int argument, and 0 is passed as
                    // the flags.
                    TitledControls.TitleButton($changed, callback, modifier, composer, 0);
                } else {
                    composerImpl.skipToGroupEnd();
                }
                break;
            }
            case 1: {
                composer = (Composer) composerArg;
                int changedFlags = ((Number) changedArg).intValue();
                // Low bits equal to 2 make this false, so 6 gives false and 7 gives true. Bit 0
                // is not read.
                boolean shouldCompose = (changedFlags & 3) != 2;
                composerImpl = (ComposerImpl) composer;
                if (shouldCompose || !composerImpl.getSkipping()) {
                    ((IconContent) $callback).Content($changed, $modifier, composerImpl, 0);
                } else {
                    composerImpl.skipToGroupEnd();
                }
                break;
            }
            default: {
                composer = (Composer) composerArg;
                int changedFlags = ((Number) changedArg).intValue();
                boolean shouldCompose = (changedFlags & 3) != 2;
                composerImpl = (ComposerImpl) composer;
                if (shouldCompose || !composerImpl.getSkipping()) {
                    // The edit icon shows while $changed holds the picker display mode (0).
                    boolean showEdit = $changed == 0;
                    Object emptyMarker = Composer.Companion.getEmpty();
                    Function1 callback = (Function1) $callback;
                    if (showEdit) {
                        composerImpl.startReplaceGroup(-101264927);
                        // The icon is built once and kept in a static field, so later calls reuse
                        // it without rebuilding the path. The date icon works the same way.
                        ImageVector editIcon = EditKt.getEdit(Icons.Filled.INSTANCE);
                        /* The icons library's Icons.Filled.Edit getter, written out. It reads and writes
                           the library's private cache field, which app code cannot reach; the public getter above does the same.
                        B0.g_2 editIcon = b0.Q_2.f;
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
                        */
                        String description = StringResources_androidKt.stringResource(R.string.edit_task, composerImpl, 0);
                        // A new click handler is made and stored only when changed(callback) returns
                        // true or the slot still holds the empty marker. Otherwise the kept
                        // handler is reused.
                        boolean callbackChanged = composerImpl.changed(callback);
                        Object onClick = composerImpl.rememberedValue();
                        if (callbackChanged || onClick == emptyMarker) {
                            onClick = new ClickHandlerLambda(14, callback);
                            composerImpl.updateRememberedValue(onClick);
                        }
                        ComposeCalls.IconAction((Function0) onClick, editIcon, description, (Modifier) $modifier, composerImpl, 0);
                        composerImpl.endReplaceGroup();
                    } else {
                        // This branch passes a different group key than the edit branch, and
                        // both branches end with endReplaceGroup().
                        composerImpl.startReplaceGroup(-100967048);
                        ImageVector dateRangeIcon = DateRangeKt.getDateRange(Icons.Filled.INSTANCE);
                        /* The icons library's Icons.Filled.DateRange getter, written out (see the edit icon).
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
                        */
                        String description2 = StringResources_androidKt.stringResource(R.string.change_dates, composerImpl, 0);
                        boolean callbackChanged2 = composerImpl.changed(callback);
                        Object onClick2 = composerImpl.rememberedValue();
                        if (callbackChanged2 || onClick2 == emptyMarker) {
                            onClick2 = new ClickHandlerLambda(15, callback);
                            composerImpl.updateRememberedValue(onClick2);
                        }
                        ComposeCalls.IconAction((Function0) onClick2, dateRangeIcon, description2, (Modifier) $modifier, composerImpl, 0);
                        composerImpl.endReplaceGroup();
                    }
                } else {
                    composerImpl.skipToGroupEnd();
                }
                break;
            }
        }
        return unit;
    }
}

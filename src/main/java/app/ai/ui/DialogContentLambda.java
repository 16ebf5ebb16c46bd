/*
 * Supplies eight shared composable contents, one per static instance, each choosing what to draw
 * by the index it was built with: a planner icon, a troubleshooting icon, five text labels from
 * string resources, or nothing at all. Every drawing case first reads the changed flags passed as
 * the second argument and, when their low two bits equal 2 and the composer reports it is
 * skipping, calls skipToGroupEnd instead of drawing. ComposeSingletons builds its
 * ComposableLambdaImpl wrappers around these instances.
 */
package app.ai.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.res.PainterResources_androidKt;
import androidx.compose.ui.res.StringResources_androidKt;
import app.R;
import app.ui.ComposeCalls;
import kotlin.Unit;

public final class DialogContentLambda implements kotlin.jvm.functions.Function2 {

    public static final DialogContentLambda PlannerIconContent = new DialogContentLambda(0);
    public static final DialogContentLambda TroubleshootingContent = new DialogContentLambda(1);
    public static final DialogContentLambda RetryTextContent = new DialogContentLambda(2);
    public static final DialogContentLambda CancelTextContent = new DialogContentLambda(3);
    public static final DialogContentLambda EmptyContent = new DialogContentLambda(4);
    public static final DialogContentLambda ImportTasksTextContent = new DialogContentLambda(5);
    public static final DialogContentLambda RefreshTextContent = new DialogContentLambda(6);
    public static final DialogContentLambda PlannerInfoTextContent = new DialogContentLambda(7);

    /**
     * Fixed at construction and switched on at every invoke; the public constructor accepts any
     * int, not only the eight used by the static instances.
     */
    public final int index;

    public DialogContentLambda(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer;
        ComposerImpl composerImpl;

        switch (index) {
            case 0: {
                // composerArg must be a Composer and changedArg a Number, or these casts throw
                // ClassCastException.
                composer = (Composer) composerArg;
                // When the low two bits of the changed flags equal 2 and getSkipping() returns true, only
                // skipToGroupEnd() runs and nothing is drawn. For example, flags 6 take that path and 7 does
                // not.
                if ((((Number) changedArg).intValue() & 3) != 2 || !(composerImpl = (ComposerImpl) composer).getSkipping()) {
                    // Both icon cases pass 24 to ComposeCalls.sized on a fresh Modifier, so
                    // neither icon takes a modifier from its caller.
                    Modifier modifier = ComposeCalls.sized(Modifier.Companion, 24);
                    Painter painter = PainterResources_androidKt.painterResource(R.drawable.ic_ai_planner, composer, 0);
                    // The icon's description reuses ai_planner_info, the same string the default
                    // case shows as text.
                    String string = StringResources_androidKt.stringResource(R.string.ai_planner_info, composer, 0);
                    ComposeCalls.PlainIcon(painter, string, modifier, composer, 384);
                } else {
                    // composerImpl is only assigned in the condition's second operand, and this
                    // branch runs only after that operand returned true, so it is set here.
                    composerImpl.skipToGroupEnd();
                }
                break;
            }
            case 1: {
                composer = (Composer) composerArg;
                if ((((Number) changedArg).intValue() & 3) != 2 || !(composerImpl = (ComposerImpl) composer).getSkipping()) {
                    Modifier modifier = ComposeCalls.sized(Modifier.Companion, 24);
                    Painter painter = PainterResources_androidKt.painterResource(R.drawable.ic_troubleshooting, composer, 0);
                    // Troubleshooting has a fixed English description and the content colour as tint, like case 0.
                    ComposeCalls.PlainIcon(painter, "Troubleshooting", modifier, composer, 432);
                } else {
                    composerImpl.skipToGroupEnd();
                }
                break;
            }
            case 2: {
                composer = (Composer) composerArg;
                if ((((Number) changedArg).intValue() & 3) != 2 || !(composerImpl = (ComposerImpl) composer).getSkipping()) {
                    // Each text case resolves its string through the composer at composition time
                    // and passes it straight to PlainText.
                    ComposeCalls.PlainText(StringResources_androidKt.stringResource(R.string.retry, composer, 0), composer, 0);
                } else {
                    composerImpl.skipToGroupEnd();
                }
                break;
            }
            case 3: {
                composer = (Composer) composerArg;
                if ((((Number) changedArg).intValue() & 3) != 2 || !(composerImpl = (ComposerImpl) composer).getSkipping()) {
                    ComposeCalls.PlainText(StringResources_androidKt.stringResource(R.string.cancel, composer, 0), composer, 0);
                } else {
                    composerImpl.skipToGroupEnd();
                }
                break;
            }
            case 4: {
                composer = (Composer) composerArg;
                // This case never draws anything; it only calls skipToGroupEnd() on the skip path.
                if ((((Number) changedArg).intValue() & 3) == 2 && (composerImpl = (ComposerImpl) composer).getSkipping()) {
                    composerImpl.skipToGroupEnd();
                }
                break;
            }
            case 5: {
                composer = (Composer) composerArg;
                if ((((Number) changedArg).intValue() & 3) != 2 || !(composerImpl = (ComposerImpl) composer).getSkipping()) {
                    ComposeCalls.PlainText(StringResources_androidKt.stringResource(R.string.import_tasks, composer, 0), composer, 0);
                } else {
                    composerImpl.skipToGroupEnd();
                }
                break;
            }
            case 6: {
                composer = (Composer) composerArg;
                if ((((Number) changedArg).intValue() & 3) != 2 || !(composerImpl = (ComposerImpl) composer).getSkipping()) {
                    ComposeCalls.PlainText(StringResources_androidKt.stringResource(R.string.refresh, composer, 0), composer, 0);
                } else {
                    composerImpl.skipToGroupEnd();
                }
                break;
            }
            // Index 7 and any unlisted index reach here and show the ai_planner_info string as
            // plain text.
            default: {
                composer = (Composer) composerArg;
                if ((((Number) changedArg).intValue() & 3) != 2 || !(composerImpl = (ComposerImpl) composer).getSkipping()) {
                    ComposeCalls.PlainText(StringResources_androidKt.stringResource(R.string.ai_planner_info, composer, 0), composer, 0);
                } else {
                    composerImpl.skipToGroupEnd();
                }
                break;
            }
        }

        // Every path returns Unit, so callers get no sign of whether anything was drawn or
        // skipped.
        return Unit.INSTANCE;
    }
}

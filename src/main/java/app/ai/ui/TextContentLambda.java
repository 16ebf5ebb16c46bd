/*
 * Fixed-text composable bodies. Each instance is a Function2 that the runtime calls with a
 * Composer and a changed mask, and it draws its text through ComposeCalls.PlainText. The static
 * instances are created once and shared by every caller.
 */
package app.ai.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerImpl;
import app.ui.ComposeCalls;
import kotlin.Unit;

/**
 * Dialog and preview contents held by ComposeSingletons and PreviewComposables: each draws its text.
 */
public final class TextContentLambda implements kotlin.jvm.functions.Function2 {

    public static final TextContentLambda ConfirmDialogContent = new TextContentLambda("Confirm");
    public static final TextContentLambda DeleteDialogContent = new TextContentLambda("Delete");
    public static final TextContentLambda ExportContent = new TextContentLambda("Export");
    public static final TextContentLambda PreviewOneContent = new TextContentLambda("Preview 1");
    public static final TextContentLambda PreviewTwoContent = new TextContentLambda("Preview 2");
    public static final TextContentLambda PreviewThreeContent = new TextContentLambda("Preview 3");
    public static final TextContentLambda PreviewFourContent = new TextContentLambda("Preview 4");

    public final String text;

    public TextContentLambda(String text) {
        this.text = text;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        // It skips only when the mask's low two bits are 2 and the composer is skipping. Mask 2
        // while skipping jumps to the group end and keeps the earlier output; mask 3, or a
        // composer that is not skipping, draws the text.
        if ((((Number) changedArg).intValue() & 3) != 2 || !((ComposerImpl) composer).getSkipping()) {
            ComposeCalls.PlainText(text, composer, 0);
        } else {
            ((ComposerImpl) composer).skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}

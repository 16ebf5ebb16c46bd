package app.ai.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerImpl;
import app.ui.ComposeCalls;
import kotlin.Unit;

/**
 * Dialog and preview contents held by ComposeSingletons and PreviewComposables: each draws its text.
 */
public final class EditorEvent implements kotlin.jvm.functions.Function2 {

    public static final EditorEvent ConfirmDialogContent = new EditorEvent("Confirm");
    public static final EditorEvent DeleteDialogContent = new EditorEvent("Delete");
    public static final EditorEvent ExportContent = new EditorEvent("Export");
    public static final EditorEvent PreviewOneContent = new EditorEvent("Preview 1");
    public static final EditorEvent PreviewTwoContent = new EditorEvent("Preview 2");
    public static final EditorEvent PreviewThreeContent = new EditorEvent("Preview 3");
    public static final EditorEvent PreviewFourContent = new EditorEvent("Preview 4");

    public final String text;

    public EditorEvent(String text) {
        this.text = text;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        if ((((Number) changedArg).intValue() & 3) != 2 || !((ComposerImpl) composer).getSkipping()) {
            ComposeCalls.PlainText(text, composer, 0);
        } else {
            ((ComposerImpl) composer).skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}

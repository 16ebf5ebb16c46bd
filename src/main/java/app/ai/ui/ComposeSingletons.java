package app.ai.ui;

/**
 * Go by the wrapped object, not the field name: RetryLambda wraps FirstMessageContent and
 * DefaultLambda wraps IconContent. Each wrapper pairs a fixed int with one shared content object
 * and false.
 */
public abstract class ComposeSingletons {

    public static final l0.c_2 ConfirmDialogLambda = new l0.c_2(648194237, EditorEvent.ConfirmDialogContent, false);
    public static final l0.c_2 DeleteDialogLambda = new l0.c_2(-719497025, EditorEvent.DeleteDialogContent, false);
    public static final l0.c_2 RetryLambda = new l0.c_2(-1636598460, DialogContentLambda.FirstMessageContent, false);
    public static final l0.c_2 CancelLambda = new l0.c_2(-172960443, DialogContentLambda.SecondMessageContent, false);
    public static final l0.c_2 ClearLambda = new l0.c_2(87846757, DialogContentLambda.IconOnlyContent, false);
    public static final l0.c_2 ExportLambda = new l0.c_2(771409700, EditorEvent.ExportContent, false);
    public static final l0.c_2 ImportLambda = new l0.c_2(-94773655, DialogContentLambda.ThirdMessageContent, false);
    public static final l0.c_2 RefreshLambda = new l0.c_2(2007054890, DialogContentLambda.FourthMessageContent, false);
    public static final l0.c_2 SyncLambda = new l0.c_2(-2140516040, DialogContentLambda.DefaultMessageContent, false);
    public static final l0.c_2 DefaultLambda = new l0.c_2(641024472, DialogContentLambda.IconContent, false);

    static {
        // Built but not stored.
        new l0.c_2(6994890, DialogContentLambda.TroubleshootingContent, false);
    }
}

package app.ai.ui;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

/**
 * Go by the wrapped object, not the field name: RetryLambda wraps FirstMessageContent and
 * DefaultLambda wraps IconContent. Each wrapper pairs a fixed int with one shared content object
 * and false.
 */
public abstract class ComposeSingletons {

    public static final ComposableLambdaImpl ConfirmDialogLambda = new ComposableLambdaImpl(648194237, false, TextContentLambda.ConfirmDialogContent);
    public static final ComposableLambdaImpl DeleteDialogLambda = new ComposableLambdaImpl(-719497025, false, TextContentLambda.DeleteDialogContent);
    public static final ComposableLambdaImpl RetryLambda = new ComposableLambdaImpl(-1636598460, false, DialogContentLambda.FirstMessageContent);
    public static final ComposableLambdaImpl CancelLambda = new ComposableLambdaImpl(-172960443, false, DialogContentLambda.SecondMessageContent);
    public static final ComposableLambdaImpl ClearLambda = new ComposableLambdaImpl(87846757, false, DialogContentLambda.IconOnlyContent);
    public static final ComposableLambdaImpl ExportLambda = new ComposableLambdaImpl(771409700, false, TextContentLambda.ExportContent);
    public static final ComposableLambdaImpl ImportLambda = new ComposableLambdaImpl(-94773655, false, DialogContentLambda.ThirdMessageContent);
    public static final ComposableLambdaImpl RefreshLambda = new ComposableLambdaImpl(2007054890, false, DialogContentLambda.FourthMessageContent);
    public static final ComposableLambdaImpl SyncLambda = new ComposableLambdaImpl(-2140516040, false, DialogContentLambda.DefaultMessageContent);
    public static final ComposableLambdaImpl DefaultLambda = new ComposableLambdaImpl(641024472, false, DialogContentLambda.IconContent);

    static {
        // Built but not stored.
        new ComposableLambdaImpl(6994890, false, DialogContentLambda.TroubleshootingContent);
    }
}

/*
 * Builds composable wrappers once, during class initialization, and keeps them in static final
 * fields, so every reader of a field shares one instance around a fixed content object from
 * TextContentLambda or DialogContentLambda.
 */
package app.ai.ui;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

/**
 * Each wrapper pairs a fixed int with one shared content object, named after what it draws, and
 * false.
 */
public abstract class ComposeSingletons {

    /**
     * Reading the content objects, themselves static instances, initializes their classes first;
     * the false argument is the library's tracked flag.
     */
    public static final ComposableLambdaImpl ConfirmDialogLambda = new ComposableLambdaImpl(648194237, false, TextContentLambda.ConfirmDialogContent);
    public static final ComposableLambdaImpl DeleteDialogLambda = new ComposableLambdaImpl(-719497025, false, TextContentLambda.DeleteDialogContent);
    public static final ComposableLambdaImpl RetryLambda = new ComposableLambdaImpl(-1636598460, false, DialogContentLambda.RetryTextContent);
    public static final ComposableLambdaImpl CancelLambda = new ComposableLambdaImpl(-172960443, false, DialogContentLambda.CancelTextContent);
    /**
     * EmptyContent is DialogContentLambda index 4, which never draws anything, so this wrapper
     * renders an empty slot.
     */
    public static final ComposableLambdaImpl EmptyLambda = new ComposableLambdaImpl(87846757, false, DialogContentLambda.EmptyContent);
    public static final ComposableLambdaImpl ExportLambda = new ComposableLambdaImpl(771409700, false, TextContentLambda.ExportContent);
    public static final ComposableLambdaImpl ImportLambda = new ComposableLambdaImpl(-94773655, false, DialogContentLambda.ImportTasksTextContent);
    public static final ComposableLambdaImpl RefreshLambda = new ComposableLambdaImpl(2007054890, false, DialogContentLambda.RefreshTextContent);
    public static final ComposableLambdaImpl PlannerInfoLambda = new ComposableLambdaImpl(-2140516040, false, DialogContentLambda.PlannerInfoTextContent);
    public static final ComposableLambdaImpl PlannerIconLambda = new ComposableLambdaImpl(641024472, false, DialogContentLambda.PlannerIconContent);

    static {
        // Built but not stored.
        new ComposableLambdaImpl(6994890, false, DialogContentLambda.TroubleshootingContent);
    }
}

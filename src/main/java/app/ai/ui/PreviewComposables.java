/*
 * Keeps its wrappers in static final fields set during class initialization, so every reader of a
 * field shares one instance; reading any field first initializes TextContentLambda.
 */
package app.ai.ui;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

/**
 * Four preview wrappers, each a fixed int, one TextContentLambda content object and false.
 */
public abstract class PreviewComposables {

    public static final ComposableLambdaImpl PreviewLambdaOne = new ComposableLambdaImpl(86851560, false, TextContentLambda.PreviewOneContent);
    public static final ComposableLambdaImpl PreviewLambdaTwo = new ComposableLambdaImpl(-886788641, false, TextContentLambda.PreviewTwoContent);
    public static final ComposableLambdaImpl PreviewLambdaThree = new ComposableLambdaImpl(367993376, false, TextContentLambda.PreviewThreeContent);
    public static final ComposableLambdaImpl PreviewLambdaFour = new ComposableLambdaImpl(1622775393, false, TextContentLambda.PreviewFourContent);
}

package app.ai.ui;

/**
 * Four preview wrappers, each a fixed int, one EditorEvent content object and false.
 */
public abstract class PreviewComposables {

    public static final l0.c_2 PreviewLambdaOne = new l0.c_2(86851560, EditorEvent.PreviewOneContent, false);
    public static final l0.c_2 PreviewLambdaTwo = new l0.c_2(-886788641, EditorEvent.PreviewTwoContent, false);
    public static final l0.c_2 PreviewLambdaThree = new l0.c_2(367993376, EditorEvent.PreviewThreeContent, false);
    public static final l0.c_2 PreviewLambdaFour = new l0.c_2(1622775393, EditorEvent.PreviewFourContent, false);
}

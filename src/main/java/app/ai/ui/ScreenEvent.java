package app.ai.ui;

/**
 * Event that {@link UiStateReducer} folds into the input view state.
 */
public abstract class ScreenEvent {
}

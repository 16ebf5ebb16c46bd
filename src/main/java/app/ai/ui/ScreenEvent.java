package app.ai.ui;

/**
 * Base type of the planner screen's events and of its UI state.
 */
public abstract class ScreenEvent {
}

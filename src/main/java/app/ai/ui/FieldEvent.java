package app.ai.ui;

/**
 * Base type of the collapsed and focused flag events.
 */
public abstract class FieldEvent {
}

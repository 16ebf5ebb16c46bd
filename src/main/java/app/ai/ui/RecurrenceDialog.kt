package app.ai.ui

/**
 * The planner's one-shot dialog state: nothing shown, the camera to launch, or a recurrence
 * scope to ask for.
 */
abstract class RecurrenceDialog {
    /** Nothing is shown. */
    object None : RecurrenceDialog()

    /** Asks for the scope of an update of a recurring task. */
    object Edit : RecurrenceDialog()

    /** Asks for the scope of archiving a recurring task. */
    object Archive : RecurrenceDialog()

    /** Asks for the scope of deleting a recurring task. */
    object Delete : RecurrenceDialog()
}

package app.ai.ui

/**
 * The planner's one-shot dialog state: nothing shown, the camera to launch, or a recurrence
 * scope to ask for.
 */
abstract class ImageUploadState

object ImageUploadIdle : ImageUploadState()

/** Asks for the scope of an update of a recurring task. */
object EditScopeDialog : ImageUploadState()

/** Asks for the scope of archiving a recurring task. */
object ArchiveScopeDialog : ImageUploadState()

/** Asks for the scope of deleting a recurring task. */
object DeleteScopeDialog : ImageUploadState()

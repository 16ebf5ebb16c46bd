package metadata

/** Free-form metadata of a task, recurring task or occurrence. */
data class EntityMetadata(val values: Map<String, String> = emptyMap())

package metadata

/** Free-form metadata kept with a stored row (stored as a JSON object, `{}` when empty). */
data class EntityMetadata(val values: Map<String, String> = emptyMap())

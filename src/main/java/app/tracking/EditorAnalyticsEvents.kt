package app.tracking

/** What the editor counts about tasks. */
enum class TaskAnalyticsEvent { CREATED, UPDATED }

/** What the editor counts about subtasks. */
enum class SubtaskAnalyticsEvent { CREATED }

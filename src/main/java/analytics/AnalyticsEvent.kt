package analytics

/** The planner's analytics events. */
enum class AnalyticsEvent { AiPromptSubmitted, AiResponseCompleted }

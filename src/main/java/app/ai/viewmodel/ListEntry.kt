package app.ai.viewmodel

/** An element of the list sent as a typed request body (LazyListContentBuilder kind 2). */
interface ListEntry

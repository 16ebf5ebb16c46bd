package app.debug

/** Debug information handed to the planner; the planner reads none of it yet. */
class DebugMetaSource

package app.planner

/** How a planner prompt was entered. */
enum class InputType { TEXT, VOICE, IMAGE, CAMERA }

package app.category

import app.editor.color.TaskColor

/** A colour the user made, stored as "custom:<id>". */
class CustomCategory(val id: String) : TaskColor("custom:$id")

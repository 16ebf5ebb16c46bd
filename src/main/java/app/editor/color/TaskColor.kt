/*
 * Equality requires the exact same runtime class and key, so instances of different subclasses
 * differ even when their keys match.
 */
package app.editor.color

/** A task's colour as stored ([key]): one of the app's colours or a custom category. */
open class TaskColor(val key: String) {
    override fun equals(other: Any?) = other is TaskColor && other.javaClass == javaClass && other.key == key
    override fun hashCode() = key.hashCode()
    override fun toString() = "TaskColor($key)"
}

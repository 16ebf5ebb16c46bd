/*
 * Every member reads or writes one MutableStateFlow. pendingTask, save and clear are three ways to
 * set the same value, and pendingTasks emits each change to its collectors.
 */
package app.ai.pending

import app.tasks.model.Task
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map

/**
 * The AI task handed from the planner to the editor (the editor's PendingTaskRepository is this
 * store): the planner saves or clears it, the editor takes it and reports the task it created.
 */
class PendingAiTaskRepository {
    private val pending = MutableStateFlow<Task?>(null)

    /** The pending task as a list: empty or one task. */
    val pendingTasks: Flow<List<Task>> = pending.map { listOfNotNull(it) }

    var pendingTask: Task?
        get() = pending.value
        set(value) {
            pending.value = value
        }

    fun save(task: Task) {
        pending.value = task
    }

    fun clear() {
        pending.value = null
    }

    /** A task created from the pending one is no longer pending. */
    fun onTaskCreated(task: Task) {
        // Matching is by id, so creating any other task leaves the pending one in place.
        if (pending.value?.id == task.id) clear()
    }
}

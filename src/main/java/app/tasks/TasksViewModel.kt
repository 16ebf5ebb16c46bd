/*
 * Carries the data source, remote sync and day that both jobs read; tasks starts empty and holds
 * whatever list TasksLoadJob wrote last.
 */
package app.tasks

import androidx.lifecycle.ViewModel
import app.data.TaskDataSource
import app.sync.RemoteSync
import app.tasks.model.Task
import kotlinx.coroutines.flow.MutableStateFlow

/** The tasks of [day], which [TasksLoadJob] reads; [TasksSyncJob] sets their reminders. */
class TasksViewModel(val dataSource: TaskDataSource, val remoteSync: RemoteSync, val day: String) : ViewModel() {
    val tasks = MutableStateFlow<List<Task>>(emptyList())
}

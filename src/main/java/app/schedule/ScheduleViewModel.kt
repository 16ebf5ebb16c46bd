package app.schedule

import androidx.lifecycle.ViewModel
import app.sync.RemoteSync

/** The reminder schedule, which [ScheduleReloadJob] sets again from the stored tasks. */
class ScheduleViewModel(val remoteSync: RemoteSync) : ViewModel()

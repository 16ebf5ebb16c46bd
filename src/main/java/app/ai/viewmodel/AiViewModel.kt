package app.ai.viewmodel

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transform
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ai.AiManager

class AiViewModel(
    aiManager: AiManager
) : ViewModel() {

    /**
     * aiManager.answerEvents, mapped by ManagerStateTransform, is shared in this view model's scope, starting
     * from an empty list.
     */
    val uiState = aiManager.answerEvents.transform(ManagerStateTransform(3, null, 0)).stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5000L),
        emptyList()
    )

}

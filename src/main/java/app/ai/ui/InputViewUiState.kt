package app.ai.ui

import android.net.Uri

data class InputViewUiState(
    val prompt: String,

    /** UI state flags */
    val isFocused: Boolean,
    val isFooterVisible: Boolean,
    val isHeaderVisible: Boolean,
    val isLoading: Boolean,
    val isStart: Boolean,
    val isResult: Boolean,
    val isCollapsed: Boolean,
    val isFirstSubmission: Boolean,
    val hasNetworkConnection: Boolean,

    /** Image handling */
    val selectedImageUri: Uri?,
    val isInputEnabled: Boolean = true,
    val isProcessing: Boolean = false,
) {
    /**
     * isFocused and isResult always start false, isStart and hasNetworkConnection always start
     * true; only the primary constructor can set them. Any omitted argument takes the default
     * shown here.
     */
    constructor(
        prompt: String = "",
        isFooterVisible: Boolean = false,
        isHeaderVisible: Boolean = false,
        isLoading: Boolean = false,
        isCollapsed: Boolean = false,
        isFirstSubmission: Boolean = false,
        selectedImageUri: Uri? = null
    ) : this(
        prompt = prompt,
        isFocused = false,
        isFooterVisible = isFooterVisible,
        isHeaderVisible = isHeaderVisible,
        isLoading = isLoading,
        isStart = true,
        isResult = false,
        isCollapsed = isCollapsed,
        isFirstSubmission = isFirstSubmission,
        hasNetworkConnection = true,
        selectedImageUri = selectedImageUri
    )
}

/*
 * Holds one immutable snapshot of the AI input view: prompt text, display flags, network
 * availability and an optional image Uri. The secondary constructor builds the starting snapshot.
 * The companion copy derives a new snapshot from an existing one, choosing field by field through
 * a bitmask between the state's own value and a passed argument.
 */
package app.ai.ui

import android.net.Uri

data class InputViewUiState(
    @JvmField
    val prompt: String,

    /** UI state flags */
    val isFocused: Boolean,
    val isFooterVisible: Boolean,
    val isHeaderVisible: Boolean,
    val isLoading: Boolean,
    val isStart: Boolean,
    val isResult: Boolean,
    @JvmField
    val isCollapsed: Boolean,
    val isFirstSubmission: Boolean,
    val hasNetworkConnection: Boolean,
    val isInputEnabled: Boolean = true,
    val isProcessing: Boolean = false,

    /** Image handling */
    @JvmField
    val selectedImageUri: Uri?
) {
    /**
     * Builds a starting state in which isFocused and isResult are false and isStart and
     * hasNetworkConnection are true, while isInputEnabled and isProcessing fall back to their
     * defaults, true and false.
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

    companion object {
        /**
         * The copy UiStateReducer calls: each value whose bit (1 shl its position) is set in mask
         * keeps the state's own value instead.
         */
        @JvmStatic
        fun copy(
            state: InputViewUiState, prompt: String?, isFocused: Boolean, isFooterVisible: Boolean, isHeaderVisible: Boolean,
            isLoading: Boolean, isStart: Boolean, isResult: Boolean, isCollapsed: Boolean, isFirstSubmission: Boolean,
            hasNetworkConnection: Boolean, selectedImageUri: Uri?, mask: Int,
        ): InputViewUiState {
            // A set bit keeps the old value: mask 5, binary 101, keeps prompt and isFooterVisible
            // and takes every other listed field from the arguments.
            fun keep(position: Int) = mask and (1 shl position) != 0
            // isInputEnabled and isProcessing have no parameter here, so this copy always carries
            // them over from state; a null prompt with bit 0 clear throws at the !! assertion.
            return state.copy(
                prompt = if (keep(0)) state.prompt else prompt!!,
                isFocused = if (keep(1)) state.isFocused else isFocused,
                isFooterVisible = if (keep(2)) state.isFooterVisible else isFooterVisible,
                isHeaderVisible = if (keep(3)) state.isHeaderVisible else isHeaderVisible,
                isLoading = if (keep(4)) state.isLoading else isLoading,
                isStart = if (keep(5)) state.isStart else isStart,
                isResult = if (keep(6)) state.isResult else isResult,
                isCollapsed = if (keep(7)) state.isCollapsed else isCollapsed,
                isFirstSubmission = if (keep(8)) state.isFirstSubmission else isFirstSubmission,
                hasNetworkConnection = if (keep(9)) state.hasNetworkConnection else hasNetworkConnection,
                selectedImageUri = if (keep(10)) state.selectedImageUri else selectedImageUri,
            )
        }
    }
}

/*
 * The planner's state after a prompt: the prompt text, the chat items answering it, the selected
 * suggestion and whether an answer is still coming.
 */
package app.ai.ui

data class LoadedState(
    @JvmField
    val isLoading: Boolean,
    val isFirstSubmission: Boolean,
    val selectedTaskId: String?,
    val prompt: String,
    val aiResponses: List<ChatItem>,
    val isEnergyLevelEnabled: Boolean,
) : UiState() {
    /**
     * Output starts with "Data(" rather than the class name, so logs show that label.
     */
    override fun toString(): String =
        "Data(isLoading=" + isLoading + ", isFirstSubmission=" + isFirstSubmission +
            ", selectedTaskId=" + selectedTaskId + ", prompt=" + prompt + ", aiResponses=" + aiResponses +
            ", isEnergyLevelEnabled=" + isEnergyLevelEnabled + ")"
}

package app.ai.ui

data class AiPromptState(
    val isLoading: Boolean,
    val isFirstSubmission: Boolean,
    val selectedTaskId: String?,
    val prompt: String,
    val aiResponses: List<ChatItem>,
    val isEnergyLevelEnabled: Boolean,
) : UiState() {
    /** The answer list under the name the screen reads. */
    val items: List<ChatItem> get() = aiResponses

    /**
     * Output starts with "Data(" rather than the class name, so logs show that label.
     */
    override fun toString(): String =
        "Data(isLoading=" + isLoading + ", isFirstSubmission=" + isFirstSubmission +
            ", selectedTaskId=" + selectedTaskId + ", prompt=" + prompt + ", aiResponses=" + aiResponses +
            ", isEnergyLevelEnabled=" + isEnergyLevelEnabled + ")"
}

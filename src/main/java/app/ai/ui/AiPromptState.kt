package app.ai.ui

data class LoadedState(
    @JvmField
    val isLoading: Boolean,
    val isFirstSubmission: Boolean,
    val selectedTaskId: String?,
    val prompt: String,
    val aiResponses: List<*>,
    val isEnergyLevelEnabled: Boolean,
) : UiState() {
    /** The answer list under the name the screen reads. */
    @Suppress("UNCHECKED_CAST")
    val items: List<ChatItem> get() = aiResponses as List<ChatItem>

    /** The answer list under the name the view model reads. */
    val chatMessages: List<ChatItem> get() = items

    val selectedChat: String? get() = selectedTaskId

    fun copy(chatMessages: List<ChatItem>): LoadedState = copy(aiResponses = chatMessages)

    fun copy(selectedChat: String?): LoadedState = copy(selectedTaskId = selectedChat)

    /**
     * Output starts with "Data(" rather than the class name, so logs show that label.
     */
    override fun toString(): String =
        "Data(isLoading=" + isLoading + ", isFirstSubmission=" + isFirstSubmission +
            ", selectedTaskId=" + selectedTaskId + ", prompt=" + prompt + ", aiResponses=" + aiResponses +
            ", isEnergyLevelEnabled=" + isEnergyLevelEnabled + ")"
}

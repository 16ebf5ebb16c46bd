/*
 * Runs one prompt session. load takes the first value of each preference flow as a one-time
 * snapshot of the user id, theme and share settings, reads image data only when a uri is given,
 * and then builds the task state flow. Prompt submission is attached through onStart, and
 * completion and failure each go to a SessionEventSource with codes 0 and 1. Every emission is
 * passed to an AiTaskStateCollector, and load suspends until that collection ends.
 */
package app.ai.ui

import android.net.Uri
import androidx.compose.runtime.MutableState
import app.theme.toTheme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

internal class PromptSessionLoader(
	private val owner: AiPlannerViewModel,
	private val uri: Uri?,
	private val prompt: String,
	private val permissionState: MutableState<*>
) {
	suspend fun CoroutineScope.load() {
		// A missing user id becomes an empty string.
		val userId = owner.preferences.userIdFlow().first() ?: ""
		val theme = owner.preferences.themeFlow().first().toTheme()
		val shareEnabled = owner.preferences.shareEnabledFlow().first()
		val imageData = uri?.let { owner.errorLogger.readImageData(it) }
		val aiManager = owner.aiManager
		val shareFunctionPermission = owner.preferences.shareFunctionPermissionFlow().first()
		val stateFlow = aiManager.createStateFlow(
			prompt = prompt,
			imageData = imageData,
			userId = userId,
			theme = theme,
			permissionState = permissionState,
			shareFunctionPermission = shareFunctionPermission
		)
		val requestsAndState = stateFlow.onStart(AiPromptSubmitter(owner, prompt, shareEnabled))
		val sharedLoad = requestsAndState.onCompletion(SessionEventSource(owner, 0))
		val emissions = sharedLoad.catch(SessionEventSource(owner, 1))
		val collector = AiTaskStateCollector(owner, this, prompt, shareEnabled)
		emissions.collect(collector)
	}
}

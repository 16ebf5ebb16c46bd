/*
 * Run as a suspending block, it replaces the view model's Loading with one final state, in both
 * cases with isLoading false. The scope it is given is not read.
 */
package app.account

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Reads the signed-in user: with one the account has a valid session, without one it starts at the
 * setup. completion, the continuation its caller passes, is not read.
 */
class AccountRefreshJob(
    private val viewModel: AccountViewModel,
    val completion: Continuation<Unit>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val user = viewModel.authManager.currentUser()
        // Only a non-null currentUser counts as signed in.
        viewModel.uiState.value =
            if (user != null) AccountUiState.ValidSession(isLoading = false) else AccountUiState.InitialSetup(isLoading = false)
    }
}

/*
 * uiState is written from outside, by AccountRefreshJob through this view model's authManager; the
 * view model sets only the starting state.
 */
package app.account

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import stubs.auth.AuthManager

/** The account screen's state, Loading until [AccountRefreshJob] has read the signed-in user. */
class AccountViewModel(val authManager: AuthManager) : ViewModel() {
    val uiState = MutableStateFlow<AccountUiState>(AccountUiState.Loading)
}

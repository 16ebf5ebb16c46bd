/*
 * Three of the states carry an isLoading flag; Loading has none and is the state AccountViewModel
 * starts in.
 */
package app.account

/** The account screen: setting up, asking for the sign-in code, signed in, or still reading the user. */
sealed interface AccountUiState {
    data class InitialSetup(val isLoading: Boolean) : AccountUiState

    data class RequestCode(val isLoading: Boolean) : AccountUiState

    data class ValidSession(val isLoading: Boolean) : AccountUiState

    data object Loading : AccountUiState
}

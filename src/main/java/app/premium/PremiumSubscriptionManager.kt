package app.premium

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

data class PremiumState(val isLoading: Boolean = false, val isPremium: Boolean = false)

/**
 * The premium subscription as billing reports it. Purchases come from billing, whose stand-in
 * answers unpaid, so the state is loaded and not premium.
 */
class PremiumSubscriptionManager {
    val state: Flow<PremiumState> = flowOf(PremiumState(isLoading = false, isPremium = false))
}

/*
 * Each collection of state runs one check and emits a single value. The value is premium only when
 * billing is ready and returns at least one purchase, and isLoading is always false. isPremium
 * projects that flag.
 */
package app.premium

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import stubs.billing.BillingClientImpl

data class PremiumState(val isLoading: Boolean = false, val isPremium: Boolean = false)

/**
 * The premium subscription as billing reports it: premium while the connected billing client holds
 * a purchase (billing's stand-in never does).
 */
class PremiumSubscriptionManager(private val billing: BillingClientImpl) {
    val state: Flow<PremiumState> = flow {
        emit(PremiumState(isLoading = false, isPremium = billing.isReady() && billing.queryPurchases().isNotEmpty()))
    }

    val isPremium: Flow<Boolean> = state.map { it.isPremium }
}

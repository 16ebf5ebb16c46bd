/*
 * Drives DatabaseCall's billing config request through every connection state of a
 * BillingClientImpl stub. It checks what reaches the listener and which failure reasons the client
 * records. Each case builds a fresh client, lets a setUp block connect it or leave it unconnected,
 * and optionally installs a service proxy, then calls once. The final case also checks what the
 * proxy was sent and that a connected client with no purchase reports no premium.
 */
package app.notifications

import android.os.Bundle
import android.os.DeadObjectException
import app.premium.PremiumSubscriptionManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.billing.BillingClientImpl
import stubs.billing.BillingResponses
import stubs.billing.BillingResult
import stubs.billing.BillingServiceProxy

@RunWith(RobolectricTestRunner::class)
class BillingConfigRequestTest {
    private val context = RuntimeEnvironment.getApplication()

    /** Runs kind 2 on a client set up by [setUp]; gives the listener's answers and the failure reasons. */
    private fun request(setUp: BillingClientImpl.() -> Unit): Pair<List<Pair<BillingResult, String?>>, List<Int>> {
        // setUp runs on the fresh client before the call, so each case starts from its own
        // connection state.
        val client = BillingClientImpl(context).apply(setUp)
        val answers = mutableListOf<Pair<BillingResult, String?>>()
        // call() returns null in every case, so the listener's result and config are collected
        // instead.
        assertNull(DatabaseCall(client) { result, config -> answers += result to config }.call())
        // Only the first element of each recorded failure, its reason code, is compared.
        return answers to client.failures.map { it.first }
    }

    @Test
    fun eachBranchOfTheBillingConfigRequest() {
        val disconnected = BillingResponses.serviceDisconnected
        // A client that was never connected answers service disconnected.
        assertEquals(listOf(disconnected to null) to listOf(2), request {})
        assertEquals(listOf(BillingResponses.billingConfigNotSupported to null) to listOf(32), request { connectForTest(false, null) })
        assertEquals(listOf(disconnected to null) to listOf(107), request { connectForTest(true, null) })
        // A DeadObjectException from the service reads as disconnected and any other exception as
        // a service error. Both record the same reason.
        assertEquals(listOf(disconnected to null) to listOf(62), request { connectForTest(true) { _, _, _ -> throw DeadObjectException() } })
        assertEquals(listOf(BillingResponses.serviceError to null) to listOf(62), request { connectForTest(true) { _, _, _ -> error("broken") } })

        var sent: Pair<String, Bundle>? = null
        val service = BillingServiceProxy { packageName, bundle, callback ->
            sent = packageName to bundle
            callback.onBillingConfig(BillingResponses.ok, "DE")
        }
        // On success the listener gets ok with the service's country code, and no failure is
        // recorded.
        assertEquals(listOf(BillingResponses.ok to "DE") to emptyList<Int>(), request { connectForTest(true, service) })
        // The request names this app's package.
        assertEquals(context.packageName, sent!!.first)
        assertEquals("stand-in", sent!!.second.getString("playBillingLibraryVersion"))
        // a connected client still holds no purchase: premium stays unpaid
        val billing = BillingClientImpl(context).apply { connectForTest(true, service) }
        assertEquals(false, runBlocking { PremiumSubscriptionManager(billing).state.first().isPremium })
    }
}

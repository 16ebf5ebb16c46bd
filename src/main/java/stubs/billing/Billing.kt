// Stand-in for Google Play Billing's client internals and RevenueCat's billing listener (an outside
// service, not rebuilt). Nothing here is ever paid: the client starts not ready, without
// billing-config support and without a bound service; only a test's own call changes that.
package stubs.billing

import android.content.Context
import android.os.Bundle

/** A billing response: code and debug message. */
data class BillingResult(val responseCode: Int, val debugMessage: String)

/** The fixed responses the client reports. */
object BillingResponses {
    @JvmField val ok = BillingResult(0, "")
    @JvmField val serviceDisconnected = BillingResult(-1, "Service disconnected.")
    @JvmField val billingConfigNotSupported = BillingResult(-2, "Billing config is not supported.")
    @JvmField val serviceError = BillingResult(5, "Service error.")
}

/** RevenueCat's listener for a billing-config request; config is the country code or null. */
fun interface BillingListener {
    fun onResult(result: BillingResult, config: String?)
}

/** The bound billing service. */
fun interface BillingServiceProxy {
    /**
     * The answer comes back through callback, not as a return value.
     */
    fun getBillingConfig(packageName: String, extraParams: Bundle, callback: BillingConfigCallback)
}

/** Receives the service's answer and hands it to the listener. */
class BillingConfigCallback(val listener: BillingListener, val listenerContext: Any?, val listenerLogger: Any?) {
    /**
     * Passes result and countryCode straight to the listener; listenerContext and listenerLogger
     * are only carried along.
     */
    fun onBillingConfig(result: BillingResult, countryCode: String?) = listener.onResult(result, countryCode)
}

object BillingHelper {
    const val flags = 0

    fun logWarn(tag: String, message: String) = android.util.Log.w(tag, message)

    fun putClientInfo(bundle: Bundle, versionString: String, clientTag: String?, clientTime: Long) {
        // Writes three entries under fixed keys into bundle, replacing any values already stored
        // under those keys; a null clientTag is stored as null.
        bundle.putString("playBillingLibraryVersion", versionString)
        bundle.putString("clientTag", clientTag)
        bundle.putLong("clientTime", clientTime)
    }
}

/** The billing client. Failures it reports are kept in [failures] as (reason, type, response). */
class BillingClientImpl(val context: Context) {
    /**
     * Starts false and only connectForTest sets it; isReady reports it.
     */
    private var ready = false
    var billingConfigSupported = false
        private set
    val lock = Any()
    /**
     * Null until connectForTest, which may also set it back to null.
     */
    var service: BillingServiceProxy? = null
        private set
    val versionString = "stand-in"
    val clientTag: String? = null
    val clientTime = 0L
    val listenerContext: Any? = null
    val listenerLogger: Any? = null
    /**
     * Grows by one entry per sendFailure, in call order; nothing in this class removes entries.
     */
    val failures = mutableListOf<Triple<Int, Int, BillingResult>>()

    fun isReady() = ready

    /** The purchases the user holds: nothing is ever paid here. */
    fun queryPurchases(): List<String> = emptyList()

    /** A test's own call: connect the client with these capabilities. */
    fun connectForTest(billingConfigSupported: Boolean, service: BillingServiceProxy?) {
        // Every call replaces both capabilities, so the last call decides them, and ready stays
        // true afterwards.
        ready = true
        this.billingConfigSupported = billingConfigSupported
        this.service = service
    }

    fun sendFailure(reason: Int, type: Int, result: BillingResult) {
        failures += Triple(reason, type, result)
    }

    fun sendError(listener: BillingListener, result: BillingResult, reason: Int, error: Exception?) {
        // The failure is recorded before the listener runs, and on this path the listener always
        // receives a null config.
        sendFailure(reason, 13, result)
        listener.onResult(result, null)
    }
}

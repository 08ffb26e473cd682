/*
 * Wraps a Play Billing client for the single full-version product. Construction starts the
 * connection, and purchase results arrive in onPurchasesUpdated. That method records the state in
 * stateCode, stores a license key in the default shared preferences, sends a local broadcast and
 * acknowledges new purchases. Companion helpers keep one shared handler, turn billing errors into
 * messages and store the alert flag. Messages are posted to the main looper so they run on the UI
 * thread, whichever thread the callback uses.
 */
package app.units

import quavero.unitconverter.MainActivity
import quavero.unitconverter.R
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Handler
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.PreferenceManager
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.units.UnitUtils.isKeyValid
import app.units.UnitUtils.saveLicenseKey

/**
 * Handle in-app purchase
 */

class InAppPurchaseHandler(context: Context) : PurchasesUpdatedListener,
    AcknowledgePurchaseResponseListener {

    /**
     * activity is only checked for null before success or pending messages are posted. Nothing is
     * posted while it is unset.
     */
    var activity: MainActivity? = null
    val purchaseState = UnitConversions(0)
    private var purchaseJob: Job? = null
    /**
     * The codes are 1 for free, 2 for full, 3 for pending, and 0 for the initial or any other
     * state. AtomicInteger lets billing callbacks set it while other code reads it without
     * locking.
     */
    val stateCode = AtomicInteger(0)
    val fullVersionId = "full.version"
    val products: ArrayList<ProductDetails> = ArrayList()
    val appContext: Context = context.applicationContext
    var billingClient: BillingClient

    /**
     * The parameter shadows the purchaseState property, so inside this method the name means the
     * enum argument.
     */
    fun setPurchaseStatus(purchaseState: PurchaseState) {
        when (purchaseState) {
            PurchaseState.FREE -> stateCode.set(1)
            PurchaseState.FULL -> stateCode.set(2)
            PurchaseState.PURCHASE_PENDING -> stateCode.set(3)
            else -> stateCode.set(0)
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // Failed or cancelled results, and OK results with a null list, change nothing.
        if(billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null){
            for (purchase in purchases) {
                if (purchase.products.contains(fullVersionId)){
                    var message: String? = null
                    when(purchase.purchaseState){
                        Purchase.PurchaseState.PURCHASED -> {
                            message = appContext.getString(R.string.purchase_success)
                            setPurchaseStatus(PurchaseState.FULL)
                            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext)
                            // The alert flag is raised only when the stored key wasn't already
                            // valid, so a repeat report of an owned purchase doesn't raise it
                            // again.
                            if (!isKeyValid(sharedPreferences, purchaseState))
                                saveNewStateAlertFlag(true, sharedPreferences)
                            saveLicenseKey(sharedPreferences, purchaseState, PurchaseState.FULL)
                            sendStateChangedBroadcast()
                            // Play refunds purchases that are never acknowledged, so each new one
                            // is acknowledged here, with this handler as the response listener.
                            if (!purchase.isAcknowledged) {
                                val acknowledgePurchaseParams: AcknowledgePurchaseParams =
                                    AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(purchase.purchaseToken)
                                        .build()
                                billingClient.acknowledgePurchase(acknowledgePurchaseParams, this)
                            }
                        }
                        Purchase.PurchaseState.PENDING -> {
                            message = appContext.getString(R.string.purchase_pending)
                            setPurchaseStatus(PurchaseState.PURCHASE_PENDING)
                        }
                        else -> {}
                    }
                    // Any other purchase state leaves message null, so nothing is shown.
                    if(activity != null && message != null)
                        Handler(appContext.mainLooper).post(PurchaseResultTask(this, message, 0))
                }
            }
        }
    }

    override fun onAcknowledgePurchaseResponse(p0: BillingResult) {

    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        var instance: InAppPurchaseHandler? = null

        /**
         * Creates the handler on the first call and returns the same one afterwards. The context
         * is used only for that first creation.
         */
        fun getInstance(context: Context): InAppPurchaseHandler {
            if (instance == null) instance = InAppPurchaseHandler(context)
            return instance!!
        }

        fun postBillingError(handler: InAppPurchaseHandler, result: BillingResult) {
            val responseCode = result.responseCode
            val c = handler.appContext
            // Each known code gets its own text, and every message adds a second line with the
            // code. For example, BILLING_UNAVAILABLE gives the unavailable text, a newline, then
            // the error-code label and ": 3".
            val message = when (responseCode) {
                BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> c.getString(R.string.feature_not_supported) +
                        '\n' + c.getString(R.string.error_code) + ": " + responseCode
                BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> c.getString(R.string.service_disconnected) +
                        '\n' + c.getString(R.string.error_code) + ": " + responseCode
                BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> c.getString(R.string.billing_service_unavailable) +
                        '\n' + c.getString(R.string.error_code) + ": " + responseCode
                BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> c.getString(R.string.service_time_out) +
                        "\n " + c.getString(R.string.error_code) + ": " + responseCode
                else -> c.getString(R.string.error_occurred_try_again_later) + '\n'.toString() +
                        c.getString(R.string.error_code) + ": " + responseCode
            }
            Handler(c.mainLooper).post(PurchaseResultTask(handler, message, 1))
        }

        /**
         * apply updates the in-memory preferences at once and writes them to disk in the
         * background.
         */
        fun saveNewStateAlertFlag(value: Boolean, preferences: SharedPreferences) {
            val editor = preferences.edit()
            editor.putBoolean("SHOW_NEW_STATE_ALERT_B_PREF_KEY", value)
            editor.apply()
        }
    }

    fun buildProductQueryParams(): QueryProductDetailsParams {
        val products: MutableList<QueryProductDetailsParams.Product> = mutableListOf()
        products.add(
            QueryProductDetailsParams.Product.Builder()
                .setProductId(fullVersionId)
                .setProductType(BillingClient.ProductType.INAPP)
                .build()
        )
        return QueryProductDetailsParams.newBuilder().setProductList(products).build()
    }

    fun sendStateChangedBroadcast() {
        // A local broadcast stays inside this process. Receivers must register for this same
        // action string.
        val intent = Intent("ACTION_APP_STATE_CHANGED")
        val localBroadcastManager = LocalBroadcastManager.getInstance(appContext)
        localBroadcastManager.sendBroadcast(intent)
    }

    fun launchPurchaseFlow(productDetails: ProductDetails) {
        try {
            // Any earlier job is cancelled before a new one starts. With no earlier job, the ?.
            // call skips the cancel.
            purchaseJob?.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // GlobalScope isn't tied to any lifecycle, so the coroutine outlives the screen that
        // started it unless it is cancelled here.
        purchaseJob = GlobalScope.launch {
            restorePurchasesCoroutine(productDetails)
        }
    }

    /**
     * Properties and init blocks run in source order, so this block must stay below appContext. It
     * also gives billingClient its only assignment.
     */
    init {
        val builder = BillingClient.newBuilder(appContext)
        builder.setListener(this)
        builder.enablePendingPurchases(PendingPurchasesParams.newBuilder().build())
        billingClient = builder.build()
        billingClient.startConnection(BillingListener(this, 0))
    }
}

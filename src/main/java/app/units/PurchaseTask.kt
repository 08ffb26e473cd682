/*
 * Launches the purchase screen for one product and records ownership when the store reports the
 * item as already owned. For type 0, run wraps the given ProductDetails in BillingFlowParams and
 * starts the billing flow on the handler's current activity. Depending on the response code, it
 * then updates the purchase state, license key and broadcast, or posts a billing error.
 * restorePurchasesCoroutine posts this task to the main looper.
 */
package app.units

import android.view.View
import androidx.preference.PreferenceManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails

/**
 * Both references are typed Any and cast inside run, so for type 0 the caller must pass a
 * ProductDetails and an InAppPurchaseHandler, or the cast throws ClassCastException.
 */
class PurchaseTask(
    private val productDetails: Any, private val manager: Any,
    private val type: Int
) : Runnable {
    override fun run() {
        // Only type 0 has a branch; any other value makes run do nothing.
        when (type) {
            0 -> { // Launches the billing flow for the product
                val productDetailsParamsList =
                    arrayListOf(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails as ProductDetails)
                            .build()
                    )

                val billingParams: BillingFlowParams =
                    BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .build()

                (manager as InAppPurchaseHandler).activity?.let {
                    // launchBillingFlow needs a live activity; when activity is null the whole
                    // block is skipped, and the progress layout is not hidden.
                    val result = manager.billingClient.launchBillingFlow(it, billingParams)
                    when (result.responseCode) {
                        // An owned item is handled like a confirmed purchase: state becomes FULL,
                        // the key is saved and listeners are notified.
                        BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                            manager.setPurchaseStatus(PurchaseState.FULL)
                            UnitUtils.saveLicenseKey(
                                PreferenceManager.getDefaultSharedPreferences(
                                    manager.appContext
                                ),
                                manager.purchaseState, PurchaseState.FULL
                            )
                            manager.sendStateChangedBroadcast()
                        }

                        // OK only means the flow started; the purchase outcome does not arrive in
                        // this method.
                        BillingClient.BillingResponseCode.OK -> {}
                        else -> {
                            InAppPurchaseHandler.postBillingError(manager, result)
                        }
                    }
                    // Hidden after every response code, including OK.
                    manager.activity?.progressLayout?.visibility = View.GONE
                }
            }
        }
    }
}

/*
 * Decides whether a purchase is needed by first checking the store for an existing in-app purchase
 * of fullVersionId. The query runs on the IO dispatcher; the first matching purchase that is
 * pending or purchased sets the state, posts a UiMessageTask (2 or 3) to the main looper and
 * returns. A purchased item also gets its license key saved, a state broadcast and, if needed, an
 * acknowledgement. Every other outcome falls through to posting PurchaseTask type 0, which opens
 * the billing flow for productDetails.
 */
package app.units

import android.os.Handler
import androidx.preference.PreferenceManager
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.queryPurchasesAsync
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun InAppPurchaseHandler.restorePurchasesCoroutine(productDetails: ProductDetails) {
    // The billing KTX queryPurchasesAsync suspends until the store answers, so the result is
    // available here without a callback.
    val result = withContext(Dispatchers.IO) {
        val params = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.INAPP)
            .build()

        billingClient.queryPurchasesAsync(params)
    }
    if (result.billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
        for (purchase in result.purchasesList) {
            // A purchase can list several product ids, so membership is checked rather than
            // equality.
            if (purchase.products.contains(fullVersionId)) {
                if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
                    setPurchaseStatus(PurchaseState.PURCHASE_PENDING)
                    Handler(appContext.mainLooper).post(UiMessageTask(this, 2))
                    return
                } else if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    setPurchaseStatus(PurchaseState.FULL)
                    val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.appContext)
                    // The alert flag is raised only when the stored key is not yet valid, which is
                    // checked before saveLicenseKey below overwrites it.
                    if (!UnitUtils.isKeyValid(sharedPreferences, purchaseState))
                        InAppPurchaseHandler.saveNewStateAlertFlag(true, sharedPreferences)

                    UnitUtils.saveLicenseKey(sharedPreferences, purchaseState, PurchaseState.FULL)
                    sendStateChangedBroadcast()
                    // Only unacknowledged purchases are acknowledged; the handler itself receives
                    // the acknowledgement response.
                    if (!purchase.isAcknowledged) {
                        val acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.purchaseToken)
                                .build()
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams, this)
                    }
                    Handler(appContext.mainLooper).post(UiMessageTask(this, 3))
                    return
                }
            }
        }
    }
    // Reached when the query fails, no purchase matches fullVersionId, or a matching purchase is
    // neither pending nor purchased.
    Handler(appContext.mainLooper).post(PurchaseTask(productDetails, this, 0))
}

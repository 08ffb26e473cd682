/*
 * Settles the app's purchase state from the list of owned purchases. The first full-version
 * purchase that is purchased or pending decides the outcome and returns. A purchased one also
 * saves a full license key, broadcasts and acknowledges, while a pending one only records the
 * code. If no such purchase is found, the state becomes free, the free key is saved and a
 * broadcast is sent.
 */
package app.units

import androidx.preference.PreferenceManager
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import app.units.UnitUtils.isKeyValid
import app.units.UnitUtils.saveLicenseKey

/**
 * Purchases handler
 */

internal class PurchasesQueryListener(private val billing: InAppPurchaseHandler) :
    PurchasesResponseListener {
    override fun onQueryPurchasesResponse(purchasesResult: BillingResult, purchaseList: MutableList<Purchase>) {
        // A non-OK response leaves stateCode and the stored key as they were.
        if (purchasesResult.responseCode == BillingClient.BillingResponseCode.OK) {
            for (purchase in purchaseList) {
                if (purchase.products.contains(billing.fullVersionId)) {
                    // Other states fall through, so scanning goes on to later purchases.
                    when (purchase.purchaseState) {
                        Purchase.PurchaseState.PURCHASED -> {
                            billing.setPurchaseStatus(PurchaseState.FULL)
                            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(billing.appContext)
                            if (!isKeyValid(sharedPreferences, billing.purchaseState))
                                InAppPurchaseHandler.saveNewStateAlertFlag(true, sharedPreferences)
                            saveLicenseKey(sharedPreferences, billing.purchaseState, PurchaseState.FULL)
                            billing.sendStateChangedBroadcast()
                            if (!purchase.isAcknowledged) {
                                val acknowledgePurchaseParams: AcknowledgePurchaseParams =
                                    AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(purchase.purchaseToken)
                                        .build()
                                billing.billingClient.acknowledgePurchase(acknowledgePurchaseParams, billing)
                            }
                            return
                        }
                        Purchase.PurchaseState.PENDING -> {
                            // Pending saves no key and sends no broadcast, so the stored key keeps
                            // its prior value.
                            billing.setPurchaseStatus(PurchaseState.PURCHASE_PENDING)
                            return
                        }
                    }
                }
            }
            // This is also reached with an empty list, so owning nothing resets a stored full key
            // to free.
            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(billing.appContext)
            billing.setPurchaseStatus(PurchaseState.FREE)
            saveLicenseKey(sharedPreferences, billing.purchaseState, PurchaseState.FREE)
            billing.sendStateChangedBroadcast()
        }
    }
}

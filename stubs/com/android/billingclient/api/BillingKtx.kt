// Stand-in for the Google Play Billing library (com.android.billingclient.api); not the real library.
package com.android.billingclient.api

data class PurchasesResult(val billingResult: BillingResult, val purchasesList: List<Purchase>)

// Answers directly, without a main-looper post: the app calls it from a background coroutine.
suspend fun BillingClient.queryPurchasesAsync(params: QueryPurchasesParams): PurchasesResult {
    val purchases = ArrayList<Purchase>()
    val result = queryPurchases(params, purchases)
    return PurchasesResult(result, purchases)
}

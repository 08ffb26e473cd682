package app.units

import android.os.Handler
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.QueryPurchasesParams

/**
 * A single listener class used for both BillingClient state changes
 * and Product Details responses.
 *
 * @param manager The instance of InAppPurchaseHandler to interact with.
 * @param operation Defines which callback logic to perform.
 *      0: Billing setup at startup (queries purchases and caches product details),
 *      1: Billing setup and product details before a purchase,
 *      any other value: Product details that are only cached.
 */
class BillingListener(
    private val manager: InAppPurchaseHandler,
    private val operation: Int
) : BillingClientStateListener, ProductDetailsResponseListener {

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        when (operation) {
            0 -> { // Initial check on app launch
                // A failed setup at startup is ignored without any message, since the user did not
                // ask for anything yet.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    manager.billingClient.queryPurchasesAsync(
                        QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build(),
                        PurchasesQueryListener(manager)
                    )
                    // Startup only caches product details; operation 3 falls into the cache-only
                    // branch of onProductDetailsResponse and never starts a purchase.
                    manager.billingClient.queryProductDetailsAsync(
                        manager.buildProductQueryParams(),
                        BillingListener(manager, 3)
                    )
                }
            }

            else -> { // Purchase product after setup finished
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // Operation 1 makes the details response go on to find manager.fullVersionId and
                    // start the purchase.
                    manager.billingClient.queryProductDetailsAsync(
                        manager.buildProductQueryParams(),
                        BillingListener(manager, 1)
                    )
                } else {
                    InAppPurchaseHandler.postBillingError(manager, billingResult)
                }
            }
        }
    }

    override fun onBillingServiceDisconnected() {
        // Operation 0 is the silent startup check, so a lost connection shows no dialog there;
        // every other operation was started by the user and reports the failure.
        if (operation != 0) {
            Handler(manager.appContext.mainLooper).post(UiMessageTask(manager, 0))
        }
    }

    override fun onProductDetailsResponse(
        billingResult: BillingResult,
        productDetailsList: List<ProductDetails>
    ) {
        when (operation) {
            1 -> { // Purchase product
                handleProductDetails(billingResult, productDetailsList)
            }

            else -> { // Cache product details only
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // The cache is replaced under the list's own lock so readers never see it half
                    // cleared; an empty OK response leaves the cache empty.
                    synchronized(manager.products) {
                        manager.products.clear()
                        manager.products.addAll(productDetailsList)
                    }
                }
            }
        }
    }

    private fun handleProductDetails(
        billingResult: BillingResult,
        productDetailsList: List<ProductDetails>
    ) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            synchronized(manager.products) {
                manager.products.clear()
                manager.products.addAll(productDetailsList)
            }

            // Product details are cached before the lookup, so the list is refreshed even when the
            // requested product is missing from the response.
            val productDetails = productDetailsList.find { it.productId == manager.fullVersionId }

            if (productDetails != null) {
                manager.launchPurchaseFlow(productDetails)
            } else {
                // Posted to the main looper because the dialog and progress view must be touched
                // on the UI thread, while this callback may arrive on another thread.
                Handler(manager.appContext.mainLooper).post(UiMessageTask(manager, 1))
            }
        } else {
            InAppPurchaseHandler.postBillingError(manager, billingResult)
        }
    }
}

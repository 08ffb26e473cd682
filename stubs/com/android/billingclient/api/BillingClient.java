// Stand-in for the Google Play Billing library (com.android.billingclient.api); not the real library.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Answers as an unpaid install. Only the static test calls below change the answers.
public final class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_ALREADY_OWNED = 7;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";

        private ProductType() {
        }
    }

    private static final Object LOCK = new Object();
    // product id -> formatted price
    private static final Map<String, String> forSale = new LinkedHashMap<>();
    // product id -> acknowledged
    private static final Map<String, Boolean> owned = new LinkedHashMap<>();
    private static Integer failCode;

    /** Test only: puts a product up for sale, so product details queries list it. */
    public static void putForSale(String productId, String formattedPrice) {
        synchronized (LOCK) {
            forSale.put(productId, formattedPrice);
        }
    }

    /** Test only: marks a product owned, so purchase queries list it as PURCHASED (not acknowledged). */
    public static void markOwned(String productId) {
        synchronized (LOCK) {
            owned.putIfAbsent(productId, false);
        }
    }

    /** Test only: every later answer (setup, queries, launch, acknowledge) carries this code until reset. */
    public static void failWith(int responseCode) {
        synchronized (LOCK) {
            failCode = responseCode;
        }
    }

    /** Test only: nothing for sale, nothing owned, no failure. */
    public static void resetStandIn() {
        synchronized (LOCK) {
            forSale.clear();
            owned.clear();
            failCode = null;
        }
    }

    private volatile boolean ready;

    private BillingClient() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private Builder() {
        }

        // The stand-in never reports a purchase, so the listener is not kept.
        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public BillingClient build() {
            return new BillingClient();
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener listener) {
        BillingResult result = answer(BillingResponseCode.OK);
        ready = result.getResponseCode() == BillingResponseCode.OK;
        post(() -> listener.onBillingSetupFinished(result));
    }

    public void endConnection() {
        ready = false;
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> purchases = new ArrayList<>();
        BillingResult result = queryPurchases(params, purchases);
        post(() -> listener.onQueryPurchasesResponse(result, purchases));
    }

    // Shared with the suspend form in BillingKtx.kt, which answers without posting.
    BillingResult queryPurchases(QueryPurchasesParams params, List<Purchase> purchases) {
        synchronized (LOCK) {
            if (failCode != null) {
                return new BillingResult(failCode);
            }
            if (ProductType.INAPP.equals(params.getProductType())) {
                for (Map.Entry<String, Boolean> e : owned.entrySet()) {
                    purchases.add(new Purchase(e.getKey(), Purchase.PurchaseState.PURCHASED,
                            e.getValue(), tokenFor(e.getKey())));
                }
            }
            return new BillingResult(BillingResponseCode.OK);
        }
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params,
            ProductDetailsResponseListener listener) {
        List<ProductDetails> details = new ArrayList<>();
        BillingResult result;
        synchronized (LOCK) {
            if (failCode != null) {
                result = new BillingResult(failCode);
            } else {
                for (QueryProductDetailsParams.Product product : params.getProductList()) {
                    String price = forSale.get(product.getProductId());
                    if (price != null && ProductType.INAPP.equals(product.getProductType())) {
                        details.add(new ProductDetails(product.getProductId(), price));
                    }
                }
                result = new BillingResult(BillingResponseCode.OK);
            }
        }
        post(() -> listener.onProductDetailsResponse(result, details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        synchronized (LOCK) {
            if (failCode != null) {
                return new BillingResult(failCode);
            }
            for (BillingFlowParams.ProductDetailsParams p : params.getProductDetailsParamsList()) {
                ProductDetails details = p.getProductDetails();
                if (details != null && owned.containsKey(details.getProductId())) {
                    return new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED);
                }
            }
            return new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE);
        }
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
            AcknowledgePurchaseResponseListener listener) {
        BillingResult result;
        synchronized (LOCK) {
            result = new BillingResult(failCode != null ? failCode : BillingResponseCode.OK);
            if (failCode == null) {
                for (Map.Entry<String, Boolean> e : owned.entrySet()) {
                    if (tokenFor(e.getKey()).equals(params.getPurchaseToken())) {
                        e.setValue(true);
                    }
                }
            }
        }
        post(() -> listener.onAcknowledgePurchaseResponse(result));
    }

    private static BillingResult answer(int code) {
        synchronized (LOCK) {
            return new BillingResult(failCode != null ? failCode : code);
        }
    }

    private static String tokenFor(String productId) {
        return "stand-in-token-" + productId;
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}

// Stand-in for the Google Play Billing library (com.android.billingclient.api); not the real library.
package com.android.billingclient.api;

public final class PendingPurchasesParams {
    private PendingPurchasesParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private Builder() {
        }

        public PendingPurchasesParams build() {
            return new PendingPurchasesParams();
        }
    }
}

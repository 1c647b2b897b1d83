// Stand-in for Play billing (not the real library): answers unpaid unless test code sets it paid.
// Unpaid, a purchase flow ends with USER_CANCELED and no purchase is owned. Paid, a flow reports
// the asked SKU as PURCHASED and not yet acknowledged, and acknowledging answers OK. Listeners are
// called on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class BillingClient {

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
    }

    // Only test code, in this package, sets these.
    static boolean paid = false;
    static final Set<String> owned_skus = new LinkedHashSet<>();

    private final PurchasesUpdatedListener purchases_listener;
    private final Handler main_handler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener purchases_listener) {
        this.purchases_listener = purchases_listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        /**
         * Does nothing here, and build() checks nothing. The real builder throws when pending
         * purchases are not enabled or no listener is set.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int code) {
        return new BillingResult(code, "");
    }

    public void startConnection(final BillingClientStateListener listener) {
        main_handler.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku));
        }
        main_handler.post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.OK), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final String sku = params.sku_details.getSku();
        // No purchase screen is shown; the outcome is posted straight to the listener.
        main_handler.post(() -> {
            if (paid) {
                owned_skus.add(sku);
                purchases_listener.onPurchasesUpdated(result(BillingResponseCode.OK),
                        Collections.singletonList(new Purchase(sku, false)));
            } else {
                purchases_listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
            }
        });
        return result(BillingResponseCode.OK);
    }

    /**
     * Ignores the SKU type and reports every owned SKU as acknowledged, whether or not
     * acknowledgePurchase was called, unlike the real library.
     */
    public void queryPurchasesAsync(String sku_type, final PurchasesResponseListener listener) {
        final List<Purchase> purchases = new ArrayList<>();
        if (paid) {
            for (String sku : owned_skus) {
                purchases.add(new Purchase(sku, true));
            }
        }
        main_handler.post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), purchases));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        main_handler.post(() -> listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK)));
    }
}

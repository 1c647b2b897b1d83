// Stand-in for Play billing (not the real library): answers unpaid unless test code sets it paid.
package com.android.billingclient.api;

public class BillingFlowParams {
    final SkuDetails sku_details;

    private BillingFlowParams(SkuDetails sku_details) {
        this.sku_details = sku_details;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private SkuDetails sku_details;

        public Builder setSkuDetails(SkuDetails sku_details) {
            this.sku_details = sku_details;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(sku_details);
        }
    }
}

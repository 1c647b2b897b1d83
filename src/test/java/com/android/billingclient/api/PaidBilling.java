package com.android.billingclient.api;

/**
 * Test code alone sets the billing stand-in to paid, or back to unpaid with nothing owned.
 */
public class PaidBilling {

    public static void set(boolean paid) {
        BillingClient.paid = paid;
        BillingClient.owned_skus.clear();
    }

    public static void own(String sku) {
        BillingClient.owned_skus.add(sku);
    }
}

// Stand-in for Play billing (not the real library): answers unpaid unless test code sets it paid.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}

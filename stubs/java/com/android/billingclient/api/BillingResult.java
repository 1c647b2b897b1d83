// Stand-in for Play billing (not the real library): answers unpaid unless test code sets it paid.
package com.android.billingclient.api;

public class BillingResult {
    private final int response_code;
    private final String debug_message;

    BillingResult(int response_code, String debug_message) {
        this.response_code = response_code;
        this.debug_message = debug_message;
    }

    public int getResponseCode() {
        return response_code;
    }

    public String getDebugMessage() {
        return debug_message;
    }
}

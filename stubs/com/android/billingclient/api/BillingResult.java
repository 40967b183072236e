// Stand-in for Google Play Billing (no reachable registry serves it): only what ContainMisreadActivity calls.
package com.android.billingclient.api;

public class BillingResult {

    private final int responseCode;

    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}

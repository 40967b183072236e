// Stand-in for Google Play Billing (no reachable registry serves it): only what ContainMisreadActivity calls.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
    void onBillingServiceDisconnected();
}

// Stand-in for Google Play Billing (no reachable registry serves it): only what ContainMisreadActivity calls.
package com.android.billingclient.api;

public final class ProductDetails {

    ProductDetails() {
    }
}

// Stand-in for Google Play Billing (no reachable registry serves it): only what ContainMisreadActivity calls.
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}

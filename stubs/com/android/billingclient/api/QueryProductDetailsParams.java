// Stand-in for Google Play Billing (no reachable registry serves it): only what ContainMisreadActivity calls.
package com.android.billingclient.api;

import java.util.List;

public final class QueryProductDetailsParams {

    final List<Product> productList;

    private QueryProductDetailsParams(List<Product> productList) {
        this.productList = productList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private List<Product> productList;

        public Builder setProductList(List<Product> productList) {
            this.productList = productList;
            return this;
        }

        public QueryProductDetailsParams build() {
            return new QueryProductDetailsParams(productList);
        }
    }

    public static final class Product {

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            public Builder setProductId(String productId) {
                return this;
            }

            public Builder setProductType(String productType) {
                return this;
            }

            /**
             * Id and type are dropped and never checked here; the library's Product keeps both and
             * requires them.
             */
            public Product build() {
                return new Product();
            }
        }
    }
}

// Stand-in for Google Play Billing (not served by Maven Central).
// A purchase of one product; only a test's own call to BillingClient.grantPurchaseForTest makes one.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public List<String> getSkus() {
        return Collections.singletonList(sku);
    }
}

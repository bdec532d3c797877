// Stand-in for Google Play Billing (not served by Maven Central).
// There is no store here: setup answers OK, nothing has been bought, and a purchase flow answers
// that the user cancelled, so the app stays unpaid. Only a test's own call to
// grantPurchaseForTest gives it a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    /** Product id to product type, for the purchases a test has granted. */
    private static final Map<String, String> granted = new HashMap<>();

    public static void grantPurchaseForTest(String skuType, String sku) {
        granted.put(sku, skuType);
    }

    public static void clearPurchasesForTest() {
        granted.clear();
    }

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /**
     * Answers OK at once on the calling thread, unlike Play Billing, whose client connects
     * asynchronously and can fail or disconnect.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public void endConnection() {
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        List<Purchase> purchases = new ArrayList<>();
        for (Map.Entry<String, String> entry : granted.entrySet()) {
            if (entry.getValue().equals(skuType)) {
                purchases.add(new Purchase(entry.getKey()));
            }
        }
        responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), purchases);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku, params.type));
        }
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
    }

    /**
     * Shows no purchase screen: a product not granted answers USER_CANCELED at once, both to the
     * listener and as the return value, whereas Play Billing returns OK on launch and reports the
     * outcome later.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.skuDetails.getSku();
        BillingResult result;
        List<Purchase> purchases = null;
        if (params.skuDetails.getType().equals(granted.get(sku))) {
            result = new BillingResult(BillingResponseCode.OK);
            purchases = new ArrayList<>();
            purchases.add(new Purchase(sku));
        } else {
            result = new BillingResult(BillingResponseCode.USER_CANCELED);
        }
        if (listener != null) {
            listener.onPurchasesUpdated(result, purchases);
        }
        return result;
    }
}

/*
 * Sells the ad-free subscriptions and takes donations through the Play Billing client. onCreate
 * connects to billing and builds the list, whose rows are the subscription SKUs followed by the
 * donation SKUs. Once setup succeeds, both SKU types are queried and their details are cached by
 * SKU, and a row click starts a purchase only if its details are already cached. Completed
 * purchases come back through onPurchasesUpdated, and the connection is ended in onDestroy.
 */
package evreren.repertory_en;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Offers the ad-free subscriptions and the donations of Constants through billing. A purchase
 * that billing reports sets Subscribed (subscription) or Donated (donation) to "Yes". Closing the
 * screen leads on to MainActivity.
 */
public class PopDonateActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    // Same order as the labels of R.array.donate_labels.
    static final List<String> SUBS_SKUS = Arrays.asList(Constants.SKU_FORYEAR_20, Constants.SKU_FORYEAR, Constants.SKU_6_MONTH, Constants.SKU_3_MONTH);
    /**
     * Donation rows follow the four subscription rows in the list.
     */
    static final List<String> DONATE_SKUS = Arrays.asList(Constants.SKU_DONATE_1, Constants.SKU_DONATE_2, Constants.SKU_DONATE_3);

    SharedPreferences mSettings;
    private BillingClient billingClient;
    /**
     * Filled asynchronously by the two queries. Until they answer, or if setup fails, it is empty
     * and row clicks do nothing.
     */
    private final Map<String, SkuDetails> skuDetailsMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pop_donate);
        mSettings = getSharedPreferences("rep_settings", Context.MODE_PRIVATE);

        billingClient = BillingClient.newBuilder(this)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Queries run only after a successful setup, because the client can't serve them
                // before.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    querySkuDetails(SUBS_SKUS, BillingClient.SkuType.SUBS);
                    querySkuDetails(DONATE_SKUS, BillingClient.SkuType.INAPP);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });

        ListView skuList = findViewById(R.id.listDonate);
        skuList.setAdapter(new ArrayAdapter<>(this, R.layout.item_listvew, getResources().getStringArray(R.array.donate_labels)));
        skuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 3 map to SUBS_SKUS; later ones subtract the subscription count,
                // so position 5 gives DONATE_SKUS.get(1), which is SKU_DONATE_2.
                String sku = position < SUBS_SKUS.size() ? SUBS_SKUS.get(position) : DONATE_SKUS.get(position - SUBS_SKUS.size());
                SkuDetails details = skuDetailsMap.get(sku);
                // Missing details mean the queries haven't answered yet or didn't return this SKU.
                if (details != null) {
                    billingClient.launchBillingFlow(PopDonateActivity.this, BillingFlowParams.newBuilder().setSkuDetails(details).build());
                }
            }
        });

        TextView closeButton = findViewById(R.id.donateClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PopDonateActivity.this, MainActivity.class);
                // If MainActivity is already in the stack, the activities above it are closed
                // instead of a new copy being stacked on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    private void querySkuDetails(List<String> skus, String type) {
        billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skus).setType(type).build(),
                (billingResult, list) -> {
                    // A failed query leaves the cached entries as they are.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                        for (SkuDetails details : list) {
                            skuDetailsMap.put(details.getSku(), details);
                        }
                    }
                });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> list) {
        // Any other response code, a cancelled flow included, shows the not-paid toast and changes
        // no flag.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            SharedPreferences.Editor editor = mSettings.edit();
            for (Purchase purchase : list) {
                // A purchase can carry several SKUs, and each one is checked against both lists,
                // so a single update can set both flags.
                for (String sku : purchase.getSkus()) {
                    if (SUBS_SKUS.contains(sku)) {
                        editor.putString(Start.APP_PREFERENCES_SUBSCRIBED, "Yes");
                    }
                    if (DONATE_SKUS.contains(sku)) {
                        editor.putString(Start.APP_PREFERENCES_DONATED, "Yes");
                    }
                }
            }
            // All flags are written in one apply after the loop.
            editor.apply();
            Toast.makeText(this, getString(R.string.donate_thanks), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, getString(R.string.donate_not_paid), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        // The billing connection is released before the activity is torn down.
        billingClient.endConnection();
        super.onDestroy();
    }
}

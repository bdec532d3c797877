/*
 * Splash screen that prepares stored settings, refreshes the subscription flag and then routes to
 * the first real screen. On its first run it removes the "dbUpdated" key once. It connects a
 * billing client, and when setup succeeds it writes Subscribed as "Yes" or "No" depending on
 * whether any subscription purchase is returned. Separately, after a two-second delay, it picks
 * the next activity from values read at creation and finishes. The billing write happens whenever
 * the query answers, independent of that delayed route.
 */
package evreren.repertory_en;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

public class Start extends AppCompatActivity implements PurchasesUpdatedListener {

    ImageView StartImage;
    /**
     * Splash delay in milliseconds before the next screen opens.
     */
    Integer TimeDelay = 2000;
    String Subscribed, Donated, clearUp, XLTxtSizeShow;
    boolean messageShow = false;
    SharedPreferences mSettings;
    public static final String APP_PREFERENCES_SUBSCRIBED = "Subscribed";
    public static final String APP_PREFERENCES_DONATED = "Donated";
    public static final String APP_PREFERENCES_MESSAGE_SHOW = "MessageShow";
    public static final String APP_PREFERENCES_CLEAR_UPDATED = "ClearUp";
    public static final String APP_PREFERENCES_XL_TXT_SIZE_SHOW ="XLTxtSizeShow";
    private BillingClient billingClient;
    Context contextStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_start);

        mSettings = getSharedPreferences("rep_settings", Context.MODE_PRIVATE);
        Subscribed = mSettings.getString(APP_PREFERENCES_SUBSCRIBED, "No");
        messageShow = mSettings.getBoolean(APP_PREFERENCES_MESSAGE_SHOW, false);
        clearUp = mSettings.getString(APP_PREFERENCES_CLEAR_UPDATED, "No");
        XLTxtSizeShow = mSettings.getString(XL_Size_textActivity.APP_PREFERENCES_XL_TXT_SIZE_SHOW, "No");
        // ClearUp is set to "Yes" in the same edit, so "dbUpdated" is removed only the first time
        // this runs with the key absent or "No".
        if (clearUp.equals("No")) {
            SharedPreferences.Editor editor = mSettings.edit();
            editor.remove("dbUpdated");
            editor.putString(APP_PREFERENCES_CLEAR_UPDATED, "Yes");
            editor.apply();
        }
        //-----------Google Billing----------------------
        billingClient = BillingClient.newBuilder(this)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        // The connection is asynchronous; the purchase query can run only after setup reports OK.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Any other response code leaves the stored Subscribed value untouched.
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    // The billing client is ready. You can query purchases here.
                    billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                            // Any non-empty list of subscription purchases counts as subscribed;
                            // an empty list resets the flag to "No".
                            if (list.size()>0){
                                SharedPreferences.Editor editor = mSettings.edit();
                                editor.putString(APP_PREFERENCES_SUBSCRIBED, "Yes");
                                editor.apply();
                            } else {
                                SharedPreferences.Editor editor = mSettings.edit();
                                editor.putString(APP_PREFERENCES_SUBSCRIBED, "No");
                                editor.apply();
                            }
                        }
                    });
                }
            }
            // A dropped connection is not retried here; the flag keeps its last stored value.
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        contextStart = this;
        this.setContentView(R.layout.activity_start);
        StartImage = findViewById(R.id.startPic);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Left with back during the delay: nothing more opens.
                if (isFinishing()) return;
                // The text-size prompt comes first until it has been shown once. After that,
                // MainActivity is opened if the message has been seen, and PopMessageActivity
                // otherwise.
                if (XLTxtSizeShow.equals("No")) {
                    startActivity(new Intent(Start.this, XL_Size_textActivity.class));
                }else if (messageShow){
                    startActivity(new Intent(Start.this, MainActivity.class));
                }else {
                    startActivity(new Intent(Start.this, PopMessageActivity.class));
                }
                finish();
            }
        }, TimeDelay);
    }

    /**
     * Required by PurchasesUpdatedListener; purchase updates delivered here are not acted on.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> list) {

    }

}

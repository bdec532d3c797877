/*
 * Robolectric tests of the launch path and the first screens after it. After a two-second wait,
 * the Start splash routes to one of three screens depending on the stored preferences: the
 * text-size question, the message popup or the main screen. The text-size, donate and message
 * screens then write the answers that later launches read. Purchases granted through
 * BillingClient's test hooks persist between tests, so they are cleared after each one. The buy
 * helper turns a SKU into its row on the donate list.
 */
package evreren.repertory_en;

import static android.os.Looper.getMainLooper;
import static evreren.repertory_en.TestSupport.assertStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.android.billingclient.api.BillingClient;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    /**
     * Runs after every test so a grant made by grantPurchaseForTest cannot reach the billing
     * queries of the next test.
     */
    @After
    public void noPurchases() {
        BillingClient.clearPurchasesForTest();
    }

    /** Starts the splash, lets its 2 s pass and answers the screen it routed to. */
    private static Intent routeFromStart() {
        // setup() drives the activity through create, start and resume, so Start's routing is
        // already queued when the looper is advanced.
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        // The main looper is paused under Robolectric, so the delayed routing runs only when
        // idleFor moves its clock past the two seconds.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(start.isFinishing());
        // Returns null if Start launched nothing, which assertStarted then rejects.
        return shadowOf(start).getNextStartedActivity();
    }

    @Test
    public void firstLaunchAsksForTextSizeCleansUpAndStaysUnpaid() {
        // No text-size answer is stored, so this counts as a first launch. The stale "dbUpdated"
        // stamp and the "Yes" subscription are seeded so the asserts can show that Start removes
        // the first and resets the second.
        TestSupport.prefs().edit().putString("dbUpdated", "20200101").putString(Start.APP_PREFERENCES_SUBSCRIBED, "Yes").commit();
        assertStarted(XL_Size_textActivity.class, routeFromStart());
        assertFalse(TestSupport.prefs().contains("dbUpdated"));
        // The clear-updated flag records that this cleanup has run.
        assertEquals("Yes", TestSupport.prefs().getString(Start.APP_PREFERENCES_CLEAR_UPDATED, null));
        // Billing reports no purchase, so the stored subscription drops to "No".
        assertEquals("No", TestSupport.prefs().getString(Start.APP_PREFERENCES_SUBSCRIBED, null));
    }

    @Test
    public void laterLaunchesShowTheMessageUntilItIsReadThenTheMainScreen() {
        // With the text-size answer stored, Start routes to the message popup until the message
        // flag is set.
        TestSupport.prefs().edit().putString(Start.APP_PREFERENCES_XL_TXT_SIZE_SHOW, "Yes").commit();
        assertStarted(PopMessageActivity.class, routeFromStart());
        TestSupport.prefs().edit().putBoolean(Start.APP_PREFERENCES_MESSAGE_SHOW, true).commit();
        assertStarted(MainActivity.class, routeFromStart());
    }

    @Test
    public void subscriptionGrantedByBillingIsStoredAtStart() {
        BillingClient.grantPurchaseForTest(BillingClient.SkuType.SUBS, Constants.SKU_FORYEAR);
        // Only Start's billing query matters here, so the routed intent is ignored.
        routeFromStart();
        assertEquals("Yes", TestSupport.prefs().getString(Start.APP_PREFERENCES_SUBSCRIBED, null));
    }

    @Test
    public void textSizeAnswerIsStoredAndLeadsToDonate() {
        XL_Size_textActivity activity = Robolectric.buildActivity(XL_Size_textActivity.class).setup().get();
        // Creating the screen already stores the show flag, before any button is pressed. Start
        // checks that flag on later launches to skip the question.
        assertEquals("Yes", TestSupport.prefs().getString(XL_Size_textActivity.APP_PREFERENCES_XL_TXT_SIZE_SHOW, null));
        activity.findViewById(R.id.yes).performClick();
        assertEquals("Yes", TestSupport.prefs().getString(XL_Size_textActivity.APP_PREFERENCES_XL_TXT_SIZE, null));
        assertStarted(PopDonateActivity.class, shadowOf(activity).getNextStartedActivity());
        // A second answer overwrites the first, so the stored value always follows the last button
        // pressed.
        activity.findViewById(R.id.no).performClick();
        assertEquals("No", TestSupport.prefs().getString(XL_Size_textActivity.APP_PREFERENCES_XL_TXT_SIZE, null));
    }

    /**
     * Subscription SKUs fill the first rows in SUBS_SKUS order, and donation SKUs follow them. For
     * example, with three subscriptions, DONATE_SKUS index 1 is row 3 + 1 = 4.
     */
    private static void buy(PopDonateActivity activity, String sku) {
        ListView list = activity.findViewById(R.id.listDonate);
        int position = PopDonateActivity.SUBS_SKUS.contains(sku) ? PopDonateActivity.SUBS_SKUS.indexOf(sku)
                : PopDonateActivity.SUBS_SKUS.size() + PopDonateActivity.DONATE_SKUS.indexOf(sku);
        // No row view is passed, and the position doubles as the item id.
        list.performItemClick(null, position, position);
    }

    @Test
    public void donateScreenAnswersUnpaidAndLeadsOnToTheMainScreen() {
        PopDonateActivity activity = Robolectric.buildActivity(PopDonateActivity.class).setup().get();
        // Billing holds no purchase, so buying records nothing and shows the not-paid toast.
        buy(activity, Constants.SKU_3_MONTH);
        assertFalse(TestSupport.prefs().contains(Start.APP_PREFERENCES_SUBSCRIBED));
        assertEquals(activity.getString(R.string.donate_not_paid), ShadowToast.getTextOfLatestToast());
        // Close opens the main screen and finishes the donate screen.
        activity.findViewById(R.id.donateClose).performClick();
        assertStarted(MainActivity.class, shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void purchasesReportedByBillingAreRecordedByKind() {
        BillingClient.grantPurchaseForTest(BillingClient.SkuType.SUBS, Constants.SKU_6_MONTH);
        BillingClient.grantPurchaseForTest(BillingClient.SkuType.INAPP, Constants.SKU_DONATE_2);
        // Both purchases are granted before the screen starts, so its billing check sees each of
        // them.
        PopDonateActivity activity = Robolectric.buildActivity(PopDonateActivity.class).setup().get();
        // Buying the in-app SKU sets only the donated flag. The subscription stays unset until its
        // own SKU is bought, which shows purchases are recorded by their SkuType.
        buy(activity, Constants.SKU_DONATE_2);
        assertFalse(TestSupport.prefs().contains(Start.APP_PREFERENCES_SUBSCRIBED));
        assertEquals("Yes", TestSupport.prefs().getString(Start.APP_PREFERENCES_DONATED, null));
        buy(activity, Constants.SKU_6_MONTH);
        assertEquals("Yes", TestSupport.prefs().getString(Start.APP_PREFERENCES_SUBSCRIBED, null));
    }

    @Test
    public void messageOkIsStoredAsBooleanAndOpensTheMainScreen() {
        PopMessageActivity activity = Robolectric.buildActivity(PopMessageActivity.class).setup().get();
        activity.findViewById(R.id.messageOk).performClick();
        // The default false makes this fail if OK stored nothing.
        assertTrue(TestSupport.prefs().getBoolean(Start.APP_PREFERENCES_MESSAGE_SHOW, false));
        assertStarted(MainActivity.class, shadowOf(activity).getNextStartedActivity());
    }
}

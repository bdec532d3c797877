/*
 * Robolectric tests of MainActivity on the sample database. They cover the chapter list and its
 * ordering toggle, the case bar with its symptom count, the menu targets, large-text restarts,
 * deleting a case's symptoms, ads gated on the subscription, and the database stamp check. Lists
 * and counts fill asynchronously, so the tests wait on them through the awaitRows and await
 * helpers. setUp stores case "0" for "Smith" on DATE, so every test works on the same case.
 * Actions that change a setting finish the screen, and open then supplies the restarted
 * MainActivity that shows the new setting.
 */
package evreren.repertory_en;

import static android.os.Looper.getMainLooper;
import static evreren.repertory_en.SymptomTreeTest.DATE;
import static evreren.repertory_en.SymptomTreeTest.awaitRows;
import static evreren.repertory_en.SymptomTreeTest.open;
import static evreren.repertory_en.TestSupport.rows;
import static evreren.repertory_en.SymptomTreeTest.start;
import static evreren.repertory_en.SymptomTreeTest.text;
import static evreren.repertory_en.TestSupport.await;
import static evreren.repertory_en.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The main screen: chapters, case bar, menu, ads and the database checks, on the shipped sample database. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() {
        // apply() updates the in-memory preferences at once, so the MainActivity started next
        // already sees this case.
        prefs().edit().putString("idCase", "0").putString("surnameCase", "Smith").putString("dateCase", DATE).apply();
    }

    static Intent next(Activity screen, Class<? extends Activity> expected) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        TestSupport.assertStarted(expected, intent);
        return intent;
    }

    @Test
    public void chaptersComeFromTheDatabaseOrInTheKOrderAndImageOrdTogglesThem() {
        MainActivity main = start(MainActivity.class, null);
        ListView list = awaitRows(main, R.id.listRegions);
        // The default order lists the chapters from the database alphabetically.
        assertEquals(Arrays.asList("Eye", "Head", "Mind", "Sleep", "Stomach"), rows(list));
        // The rows are only laid out once the queued main-looper work runs, so the child count is
        // checked after idle().
        shadowOf(getMainLooper()).idle();
        assertTrue("rows drawn", list.getChildCount() > 0);

        // The toggle stores "K" and finishes the screen. The restarted screen lists the regionsK
        // resource array instead of the database chapters.
        main.findViewById(R.id.imageOrd).performClick();
        assertEquals("K", prefs().getString("OrderOfChapter", null));
        assertTrue(main.isFinishing());
        MainActivity k = open(main, MainActivity.class);
        assertEquals(Arrays.asList(k.getResources().getStringArray(R.array.regionsK)), rows(awaitRows(k, R.id.listRegions)));
        // Pressing again toggles back to "A".
        k.findViewById(R.id.imageOrd).performClick();
        assertEquals("A", prefs().getString("OrderOfChapter", null));
    }

    @Test
    public void caseBarShowsTheCaseAndOpensCasesAndPlayOpensTheSymptomList() {
        MainActivity empty = start(MainActivity.class, null);
        // Case "0" has no symptoms yet, so the count is 0 and the play button stays hidden.
        await(() -> text(empty, R.id.CaseSymp).equals("Symptoms: 0"));
        assertEquals(View.INVISIBLE, empty.findViewById(R.id.imageStart).getVisibility());

        // A new MainActivity is started after adding symptom 7, so the case bar loads the count of
        // 1 afresh.
        cases_symp.addSympToList("0", DATE, "7");
        MainActivity main = start(MainActivity.class, null);
        await(() -> text(main, R.id.CaseSymp).equals("Symptoms: 1"));
        assertEquals("Smith " + DATE, text(main, R.id.CaseName_m) + " " + text(main, R.id.CaseDate_m));
        main.findViewById(R.id.imageStart).performClick();
        next(main, SympListActivity.class);
        main.findViewById(R.id.CaseLayout_m).performClick();
        // Opening the case list from the bar passes ModeSave "0".
        assertEquals("0", next(main, CasesActivity.class).getStringExtra("ModeSave"));
    }

    @Test
    public void menuOpensTheScreensTheViewIntentsAndTheExitDialog() {
        MainActivity main = start(MainActivity.class, null);
        // Parallel arrays: items[i] must open screens[i], so a new menu entry needs a slot at the
        // same index in both.
        int[] items = {R.id.action_search, R.id.action_rem, R.id.action_cases, R.id.action_subscribe};
        Class<?>[] screens = {SearchActivity.class, RemediesActivity.class, CasesActivity.class, PopDonateActivity.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(main).clickMenuItem(items[i]);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        shadowOf(main).clickMenuItem(R.id.action_info);
        Intent info = shadowOf(main).getNextStartedActivity();
        // Action and data are joined into one string so one assertion checks both.
        assertEquals(Intent.ACTION_VIEW + " vnd.youtube:about", info.getAction() + " " + info.getData());
        shadowOf(main).clickMenuItem(R.id.action_new_app);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://play.google.com/store/apps/details?id=evreren.homoeopathic_repetory",
                store.getAction() + " " + store.getData());

        // This item shows the exit prompt dialog with PromptD rather than starting a screen.
        shadowOf(main).clickMenuItem(R.id.action_settings);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        assertEquals(main.getString(R.string.PromptD), shadowOf(exit).getMessage().toString());
    }

    @Test
    public void xlTextRestartsWithTheLargeLayoutsAndNormalTextBack() {
        MainActivity main = start(MainActivity.class, null);
        Resources res = main.getResources();
        shadowOf(main).clickMenuItem(R.id.action_XL_text);
        assertEquals("Yes", prefs().getString("XLTxtSize", null));
        MainActivity xl = open(main, MainActivity.class);
        ListView list = awaitRows(xl, R.id.listRegions);
        // getView builds a row directly, so its text size can be read without a layout pass. The
        // 0.1 tolerance absorbs float rounding of the pixel size.
        TextView row = (TextView) list.getAdapter().getView(0, null, list);
        assertEquals(res.getDimension(R.dimen.xl_text_size), row.getTextSize(), 0.1);
        assertEquals(res.getDimension(R.dimen.xl_text_size_case), ((TextView) xl.findViewById(R.id.CaseName_m)).getTextSize(), 0.1);

        // Back to normal text stores "No", and the restarted screen uses defoult_text_size.
        shadowOf(xl).clickMenuItem(R.id.action_def_text);
        assertEquals("No", prefs().getString("XLTxtSize", null));
        MainActivity normal = open(xl, MainActivity.class);
        assertEquals(res.getDimension(R.dimen.defoult_text_size), ((TextView) normal.findViewById(R.id.CaseName_m)).getTextSize(), 0.1);
    }

    @Test
    public void deleteClearsTheCaseSymptomsOfTheDateAfterTheDialog() {
        // Two symptoms on the same date give a count of 2 before the delete.
        cases_symp.addSympToList("0", DATE, "7");
        cases_symp.addSympToList("0", DATE, "15");
        MainActivity main = start(MainActivity.class, null);
        await(() -> text(main, R.id.CaseSymp).equals("Symptoms: 2"));
        shadowOf(main).clickMenuItem(R.id.action_delete);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The prompt names the date whose symptoms will go.
        assertTrue(shadowOf(dialog).getMessage().toString().endsWith(" on " + DATE));
        // Nothing is deleted until the positive button confirms.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> text(main, R.id.CaseSymp).equals("Symptoms: 0"));
        // The database list is empty, not only the on-screen count.
        assertTrue(cases_symp.getSympCaseList("0", DATE).toBlocking().first().isEmpty());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.imageStart).getVisibility());
        // After the delete, the case date moves to today's date as held by the activity.
        assertEquals(main.TodayDate, prefs().getString("dateCase", null));
    }

    @Test
    public void unsubscribedUsersAskForAnAdAndSubscribersDoNot() {
        start(MainActivity.class, null);
        // The "no ad served for" log on the Ads tag shows that an ad request was made.
        assertTrue(ShadowLog.getLogsForTag("Ads").stream().anyMatch(log -> log.msg.startsWith("no ad served for ")));
        // Clears the logs so the next check sees only the subscriber's run.
        ShadowLog.clear();
        // With "Subscribed" set to "Yes", no Ads log appears at all.
        prefs().edit().putString("Subscribed", "Yes").apply();
        start(MainActivity.class, null);
        assertTrue(ShadowLog.getLogsForTag("Ads").isEmpty());
    }

    @Test
    public void olderDatabaseIsUpdatedAndTheInsertCheckRunsBeforeTheChapters() {
        // Seeds an older stamp, so starting the screen triggers the update.
        prefs().edit().putString("dbUpdated", "20200101").apply();
        MainActivity main = start(MainActivity.class, null);
        assertEquals(5, rows(awaitRows(main, R.id.listRegions)).size());
        // The stamp now holds the shipped value, while the chapters stay at five.
        assertEquals("20221010", prefs().getString("dbUpdated", null));
        // The InsertDB flag is set asynchronously, so it is awaited rather than asserted.
        await(() -> prefs().getBoolean("InsertDB", false));
    }
}

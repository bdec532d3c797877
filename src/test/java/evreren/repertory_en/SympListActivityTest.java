/*
 * Tests the screen listing the working case's symptoms against the app's database under
 * Robolectric. Each test seeds case "0" for DATE with caseWith, then builds SympListActivity with
 * open, which waits until the SLView layout has rows. It ticks those CheckBox rows and drives the
 * toolbar menu, a dialog or the play button's popup. It then checks the started intent, the stored
 * case rows read through caseRows, or the last Snackbar text. The static helpers reach views by id
 * and by walking the view tree, not through the activity's fields.
 */
package evreren.repertory_en;

import static evreren.repertory_en.TestSupport.assertStarted;
import static evreren.repertory_en.TestSupport.await;
import static evreren.repertory_en.TestSupport.prefs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SympListActivityTest {

    /**
     * Case rows are keyed by this exact date string; rows added under any other date do not appear
     * on the screen.
     */
    static final String DATE = "01.02.2024";

    /** Puts the rubrics into the working case "0" for DATE, as adding them from the tree does. */
    static void caseWith(int... ids) {
        // prefs() also creates the application, which opens the database
        prefs().edit().putString("idCase", "0").putString("dateCase", DATE).putInt("counter", ids.length).commit();
        // Ids are stored as strings in the order given; the first test shows the screen does not
        // keep this order (33, 1, 17 are listed as 1, 17, 33).
        for (int id : ids) {
            cases_symp.addSympToList("0", DATE, String.valueOf(id));
        }
    }

    /** Clicks the item with this title in the popup menu shown last. */
    static void clickPopupItem(String title) {
        // The latest popup's content view is cast to ListView; its items are the menu entries.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) window.getContentView();
        for (int i = 0; i < list.getCount(); i++) {
            // An item's toString is compared with the title, so the first entry with equal text is
            // clicked; no match fails the test.
            if (list.getItemAtPosition(i).toString().equals(title)) {
                list.performItemClick(null, i, list.getItemIdAtPosition(i));
                await(() -> true);
                return;
            }
        }
        throw new AssertionError("no popup item " + title);
    }

    /** The text of the Snackbar shown last, or null. */
    static String snackbarText(Activity activity) {
        await(() -> true);
        String text = null;
        // Walks the whole decor tree and keeps the last snackbar_text view in pre-order; the
        // result is null when no Snackbar is on screen.
        for (View v : allViews(activity.getWindow().getDecorView())) {
            if (v.getId() == R.id.snackbar_text) {
                text = ((TextView) v).getText().toString();
            }
        }
        return text;
    }

    /**
     * Returns the root followed by all its descendants, depth-first, by recursing into each
     * ViewGroup child.
     */
    static List<View> allViews(View root) {
        List<View> views = new ArrayList<>();
        views.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                views.addAll(allViews(((ViewGroup) root).getChildAt(i)));
            }
        }
        return views;
    }

    private static SympListActivity open() {
        SympListActivity activity = Robolectric.buildActivity(SympListActivity.class).setup().get();
        LinearLayout rows = activity.findViewById(R.id.SLView);
        // Rows are added asynchronously; without the wait, row() would find no children.
        await(() -> rows.getChildCount() > 0);
        return activity;
    }

    private static CheckBox row(Activity activity, int i) {
        // Index i is the display position in SLView, and every child is assumed to be a CheckBox.
        return (CheckBox) ((LinearLayout) activity.findViewById(R.id.SLView)).getChildAt(i);
    }

    private static List<cases_symp> caseRows() {
        List<List<cases_symp>> out = new ArrayList<>();
        // The list is taken from out right after subscribe, so this relies on the first emission
        // arriving during subscribe; otherwise get(0) throws.
        cases_symp.getSympCaseList("0", DATE).subscribe(out::add);
        return out.get(0);
    }

    static boolean clickMenu(Activity activity, int id) {
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // performIdentifierAction returns false when the action is not handled; the weight test
        // relies on this for users without a subscription.
        return menu.performIdentifierAction(id, 0);
    }

    @Test
    public void listsTheCaseSymptomsCheckedAndWeightedAndSelectsAll() {
        caseWith(33, 1, 17);
        // This row is stored under another date, so it must not count: the screen still shows 3
        // rows.
        cases_symp.addSympToList("0", "02.02.2024", "5");
        // Weight 3 on rubric 1 shows as the "(III)" prefix on row 0.
        cases_symp.setWeight("0", DATE, "1", 3);
        // Only 17 is selected, so only row 1 (rubric 17) starts checked.
        cases_symp.setSelected("0", DATE, new ArrayList<>(List.of("17")));
        SympListActivity activity = open();

        assertEquals(3, ((LinearLayout) activity.findViewById(R.id.SLView)).getChildCount());
        assertEquals("(III) Head, Pain, ...", row(activity, 0).getText().toString());
        assertEquals("Head, Perspiration of scalp", row(activity, 1).getText().toString());
        assertEquals("Stomach, Nausea, Morning", row(activity, 2).getText().toString());
        assertFalse(row(activity, 0).isChecked());
        assertTrue(row(activity, 1).isChecked());
        assertEquals("Symptoms: 3", ((TextView) activity.findViewById(R.id.CaseSymp)).getText().toString());

        // The first click checks every row; the second clears them all, including row 1, which was
        // checked before.
        activity.findViewById(R.id.imageSel).performClick();
        for (int i = 0; i < 3; i++) {
            assertTrue(row(activity, i).isChecked());
        }
        activity.findViewById(R.id.imageSel).performClick();
        assertFalse(row(activity, 1).isChecked());
    }

    @Test
    public void deletesTheCheckedSymptomsAfterTheDialog() {
        caseWith(1, 17, 33);
        SympListActivity activity = open();

        assertTrue(clickMenu(activity, R.id.action_delete));
        // With nothing checked, delete shows this Snackbar instead of the dialog.
        assertEquals("Check the symptoms to delete", snackbarText(activity));

        row(activity, 0).setChecked(true);
        row(activity, 2).setChecked(true);
        assertTrue(clickMenu(activity, R.id.action_delete));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete symptoms of the case", shadowOf(dialog).getMessage().toString());
        // Confirming removes rubrics 1 and 33; the screen finishes and starts a fresh
        // SympListActivity, and only 17 is left.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> activity.isFinishing());

        assertEquals(1, caseRows().size());
        assertEquals("17", caseRows().get(0).symp_id);
        assertStarted(SympListActivity.class, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void subscribersSetTheWeightOfTheFirstCheckedSymptom() {
        caseWith(1, 17);
        SympListActivity unpaid = open();
        // Without "Subscribed" set to "Yes", the set-weight action is not handled.
        assertFalse(clickMenu(unpaid, R.id.action_set_weight));

        prefs().edit().putString("Subscribed", "Yes").commit();
        SympListActivity activity = open();
        row(activity, 1).setChecked(true);
        assertTrue(clickMenu(activity, R.id.action_set_weight));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 2 is the third choice; the reopened row shows "(III)", so this choice gives weight
        // 3 to rubric 17, the first checked row.
        shadowOf(dialog).clickOnItem(2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> activity.isFinishing());
        assertStarted(SympListActivity.class, shadowOf(activity).getNextStartedActivity());

        assertEquals("(III) Head, Perspiration of scalp", row(open(), 1).getText().toString());
    }

    @Test
    public void viewsTheFirstCheckedRubric() {
        caseWith(1, 17, 33);
        SympListActivity activity = open();
        row(activity, 1).setChecked(true);
        row(activity, 2).setChecked(true);
        // Rows 1 and 2 are checked, but only the first checked rubric, 17, is passed in SympRet.
        assertTrue(clickMenu(activity, R.id.action_view_symp));

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertStarted(FullSimpActivity.class, intent);
        assertArrayEquals(new String[]{"17"}, intent.getStringArrayExtra("SympRet"));
    }

    @Test
    public void savesTheCheckedSymptomsForACase() {
        caseWith(1, 17, 33);
        SympListActivity activity = open();
        row(activity, 0).setChecked(true);
        row(activity, 2).setChecked(true);
        assertTrue(clickMenu(activity, R.id.action_save_for_case));

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertStarted(PopCaseSelectActivity.class, intent);
        // Every checked id goes into SympList in row order: rows 0 and 2 give "1" and "33".
        assertArrayEquals(new String[]{"1", "33"}, intent.getStringArrayExtra("SympList"));
    }

    @Test
    public void playKeepsTheCheckedSymptomsAndOpensTheTableOrTheList() {
        caseWith(1, 17, 33);
        SympListActivity activity = open();
        row(activity, 1).setChecked(true);

        activity.findViewById(R.id.imageStart).performClick();
        clickPopupItem(activity.getString(R.string.action_view_table));
        assertStarted(TableActivity.class, shadowOf(activity).getNextStartedActivity());
        // The stored update is asynchronous. After choosing the table, exactly one case row has
        // symp_elemin 1, and it is the checked rubric 17.
        await(() -> caseRows().stream().filter(c -> c.symp_elemin == 1).count() == 1);
        assertEquals("17", caseRows().stream().filter(c -> c.symp_elemin == 1).findFirst().get().symp_id);

        activity.findViewById(R.id.imageStart).performClick();
        clickPopupItem(activity.getString(R.string.action_view_list));
        assertStarted(ResultListActivity.class, shadowOf(activity).getNextStartedActivity());
    }

    /** Checks the first rows of a fresh list, plays to the item's screen and gives the Snackbar's text. */
    private static String playTo(int checked, int item, Class<? extends Activity> screen) {
        // Each call builds a new activity, so checks from an earlier call do not carry over; the
        // loop checks rows 0 to checked-1 and clears the rest of the first ten.
        SympListActivity activity = open();
        for (int i = 0; i < 10; i++) {
            row(activity, i).setChecked(i < checked);
        }
        activity.findViewById(R.id.imageStart).performClick();
        clickPopupItem(activity.getString(item));
        assertStarted(screen, shadowOf(activity).getNextStartedActivity());
        return snackbarText(activity);
    }

    @Test
    public void unpaidUsersWhoCheckTenAreToldTheCapOnTheWayToTheListAndTheTable() {
        // Checking all ten rubrics without a subscription shows the cap on both routes while still
        // opening the screen. Checking two gives no Snackbar, so the result is null.
        caseWith(1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
        String told = "10 symptoms at most without a subscription";
        assertEquals(told, playTo(10, R.string.action_view_list, ResultListActivity.class));
        assertEquals(told, playTo(10, R.string.action_view_table, TableActivity.class));
        assertNull(playTo(2, R.string.action_view_table, TableActivity.class));
    }
}

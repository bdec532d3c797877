/*
 * Robolectric tests of the result screens for a three-symptom case of case "0" on DATE. The
 * screens are the TableActivity grid with its order modes, popups and sharing, ResultListActivity
 * and RemedySympActivity, PrepListActivity, and RemediesActivity. weightedCase builds the case
 * shown in the class comment and gives its first symptom weight 3. subscribed() lifts the
 * five-remedy cap and unlocks the order button. Tables and lists fill asynchronously, so the
 * helpers wait for the expected rows before reading them.
 */
package evreren.repertory_en;

import static evreren.repertory_en.SympListActivityTest.DATE;
import static evreren.repertory_en.SympListActivityTest.caseWith;
import static evreren.repertory_en.SympListActivityTest.clickMenu;
import static evreren.repertory_en.SympListActivityTest.clickPopupItem;
import static evreren.repertory_en.SympListActivityTest.snackbarText;
import static evreren.repertory_en.TestSupport.assertStarted;
import static evreren.repertory_en.TestSupport.await;
import static evreren.repertory_en.TestSupport.prefs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The case is Head, Pain (weight 3), Head, Perspiration of scalp and Stomach, Nausea, Morning; by hand from
 * db_rep_en.sql: Nux-v 2/12, Calc 3/8, Bell 1/9, Sulph 2/7, Bry 1/6, Phos 2/4, Acon 1/3, Puls 1/2, Lyc 1/1
 * (freq/rate). Without the weight Calc would lead.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultScreensTest {

    /**
     * The expected remedy order in the default mode for the weighted case. The result list and the
     * shared text show the same order.
     */
    private static final List<String> BY_SUM = Arrays.asList("Nux-v", "Calc", "Bell", "Sulph", "Bry", "Phos", "Acon", "Puls", "Lyc");

    /** Subscribers see every remedy; others the first remedies_number_ads (5). */
    private static void subscribed() {
        // commit() writes before returning, so the pref is in place before any screen is built.
        prefs().edit().putString("Subscribed", "Yes").commit();
    }

    private static void weightedCase() {
        caseWith(1, 17, 33);
        // Weight 3 on rubric 1 (Head, Pain) multiplies its grades in the rate and adds the "(III)"
        // prefix to its text.
        cases_symp.setWeight("0", DATE, "1", 3);
    }

    private static TableActivity table() {
        TableActivity activity = Robolectric.buildActivity(TableActivity.class).setup().get();
        TableLayout grid = activity.findViewById(R.id.prepTable);
        // Waits for the first row, since the grid is filled after the query returns.
        await(() -> grid.getChildCount() > 0);
        return activity;
    }

    /** The texts of one row of a table: in prepTable 0 numbers, 1 names, 2 freq, 3 rate, then the grades. */
    private static List<String> cells(TableActivity activity, int table, int row) {
        // Row indexes count from 0 within the given table.
        TableRow tableRow = (TableRow) ((TableLayout) activity.findViewById(table)).getChildAt(row);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < tableRow.getChildCount(); i++) {
            texts.add(((TextView) tableRow.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    private static ListView list(android.app.Activity activity, int id, int rows) {
        ListView list = activity.findViewById(id);
        // Waits for the exact count as well as the adapter, so a list still filtering or loading
        // is not read early.
        await(() -> list.getAdapter() != null && list.getCount() == rows);
        return list;
    }

    private static String text(ListView list, int position) {
        return list.getItemAtPosition(position).toString();
    }

    private static Intent clickRow(android.app.Activity activity, ListView list, int position) {
        // Builds a real row view so the click listener gets a view as well as the adapter's id.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tableShowsTheWeightedGridWithVerticalRemedyNames() {
        subscribed();
        weightedCase();
        TableActivity activity = table();

        assertEquals(BY_SUM, cells(activity, R.id.prepTable, 1));
        // Freq counts the non-empty grades in each column. Nux-v has III, empty and III, so 2.
        assertEquals(Arrays.asList("2", "3", "1", "2", "1", "2", "1", "1", "1"), cells(activity, R.id.prepTable, 2));
        // Rate sums grade times weight. Nux-v: III×3 + III = 9 + 3 = 12. Calc: I×3 + III + II = 3
        // + 3 + 2 = 8.
        assertEquals(Arrays.asList("12", "8", "9", "7", "6", "4", "3", "2", "1"), cells(activity, R.id.prepTable, 3));
        // One grade row per symptom in case order, where an empty cell means the remedy is absent
        // from that rubric.
        assertEquals(Arrays.asList("III", "I", "III", "II", "II", "I", "I", "", ""), cells(activity, R.id.prepTable, 4));
        assertEquals(Arrays.asList("", "III", "", "I", "", "I", "", "", ""), cells(activity, R.id.prepTable, 5));
        assertEquals(Arrays.asList("III", "II", "", "", "", "", "", "II", "I"), cells(activity, R.id.prepTable, 6));
        // Seven rows: numbers, names, freq, rate, then one grade row per symptom.
        assertEquals(7, ((TableLayout) activity.findViewById(R.id.prepTable)).getChildCount());
        assertEquals("Symptoms: 3", cells(activity, R.id.simpTable, 0).get(0));
        // The symptom texts start at row 4, level with the grade rows of prepTable.
        assertEquals("1. (III) Head, Pain, ...", cells(activity, R.id.simpTable, 4).get(0));
        assertEquals("3. Stomach, Nausea, Morning", cells(activity, R.id.simpTable, 6).get(0));

        // the name's ink stands upright: taller than wide
        TextView name = activity.findViewById(R.id.prep);
        // Without the background, only the glyphs leave non-transparent pixels.
        name.setBackground(null);
        // UNSPECIFIED lets the view take its natural size, with no parent limiting it.
        name.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        name.layout(0, 0, name.getMeasuredWidth(), name.getMeasuredHeight());
        assertTrue(name.getHeight() > name.getWidth());
        Bitmap bitmap = Bitmap.createBitmap(name.getWidth(), name.getHeight(), Bitmap.Config.ARGB_8888);
        name.draw(new Canvas(bitmap));
        // Sentinels start past the opposite edges, so the first ink pixel replaces all four.
        int top = bitmap.getHeight(), bottom = -1, left = bitmap.getWidth(), right = -1;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // ARGB 0 is fully transparent, so any other value counts as ink.
                if (bitmap.getPixel(x, y) != 0) {
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                }
            }
        }
        // With no ink, bottom - top is negative and the check fails. Otherwise the ink must be
        // over twice as tall as it is wide, which shows the name is drawn rotated.
        assertTrue(bottom - top > 2 * (right - left));
    }

    @Test
    public void tableTakesOnlyTheCheckedSymptoms() {
        subscribed();
        weightedCase();
        // Unchecks rubric 1, the weighted one, so only rubrics 17 and 33 count.
        cases_symp.setSelected("0", DATE, new ArrayList<>(Arrays.asList("17", "33")));
        TableActivity activity = table();

        assertEquals(Arrays.asList("Calc", "Nux-v", "Puls"), cells(activity, R.id.prepTable, 1).subList(0, 3));
        // Only remedies graded in rubric 17 or 33 remain: Calc, Nux-v, Puls, Lyc, Sulph and Phos,
        // which gives 6.
        assertEquals(6, cells(activity, R.id.prepTable, 1).size());
        assertEquals(6, ((TableLayout) activity.findViewById(R.id.prepTable)).getChildCount());
    }

    @Test
    public void subscribersSwitchTheOrderWithTheFab() {
        subscribed();
        weightedCase();
        TableActivity activity = table();
        assertEquals(BY_SUM, cells(activity, R.id.prepTable, 1));

        activity.findViewById(R.id.fab).performClick();
        // The order button stores mode 2 and restarts the screen, so table() must wait on the new
        // instance.
        assertEquals(2, prefs().getInt("modeTable", 0));
        assertStarted(TableActivity.class, shadowOf(activity).getNextStartedActivity());
        activity = table();
        // This mode ranks by covered symptoms, so Calc, with freq 3, leads.
        assertEquals("By covered symptoms", activity.getTitle().toString());
        assertEquals("Calc", cells(activity, R.id.prepTable, 1).get(0));
        assertEquals(Arrays.asList("3", "2", "2", "2", "1", "1", "1", "1", "1"), cells(activity, R.id.prepTable, 2));

        // A further press gives another order on another restart.
        activity.findViewById(R.id.fab).performClick();
        activity = table();
        assertEquals(Arrays.asList("Nux-v", "Bell", "Calc", "Sulph", "Bry", "Phos", "Acon", "Puls", "Lyc"), cells(activity, R.id.prepTable, 1));
    }

    @Test
    public void othersStayOnTheSumWhateverModeIsStoredAndSeeFewerRemedies() {
        // Mode 3 is stored without a subscription. The screen keeps the sum order and hides the
        // button, and only the first five remedies show.
        prefs().edit().putInt("modeTable", 3).commit();
        weightedCase();
        TableActivity activity = table();

        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.fab).getVisibility());
        assertEquals(BY_SUM.subList(0, 5), cells(activity, R.id.prepTable, 1));
    }

    @Test
    public void tappingARemedyGivesItsFullNameOrItsRubricsAndASymptomItsText() {
        weightedCase();
        TableActivity activity = table();
        View name = activity.findViewById(R.id.prep);

        // Tapping the name cell opens a popup. Its "Full name" entry puts the full name in a
        // snackbar.
        name.performClick();
        clickPopupItem("Full name");
        assertEquals("Nux vomica", snackbarText(activity));

        name.performClick();
        clickPopupItem("All rubrics of the remedy");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertStarted(PrepListActivity.class, intent);
        assertEquals("Nux-v", intent.getStringExtra("remedyName"));

        ((TableRow) ((TableLayout) activity.findViewById(R.id.simpTable)).getChildAt(5)).getChildAt(0).performClick();
        // Row 5 of simpTable is the second symptom, whose number and text show in the snackbar.
        assertEquals("2. Head, Perspiration of scalp", snackbarText(activity));
    }

    @Test
    public void shareSendsTheResultAsText() {
        subscribed();
        weightedCase();
        TableActivity activity = table();
        // clickMenu reports whether the item was handled.
        assertTrue(clickMenu(activity, R.id.action_share));

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The SEND intent travels inside the chooser as EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // S is the freq and R the rate of each remedy. All nine remedies appear because the user
        // is subscribed.
        assertEquals(activity.getString(R.string.share_header_case) + "Noname \n"
                + activity.getString(R.string.share_header_date) + DATE + "\nSymptoms:\n"
                + "1. (III) Head, Pain, ...\n2. Head, Perspiration of scalp\n3. Stomach, Nausea, Morning\n"
                + "Remedies:\n1. Nux-v || Nux vomica|| S:2 R:12\n2. Calc || Calcarea carbonica|| S:3 R:8\n"
                + "3. Bell || Belladonna|| S:1 R:9\n4. Sulph || Sulphur|| S:2 R:7\n5. Bry || Bryonia alba|| S:1 R:6\n"
                + "6. Phos || Phosphorus|| S:2 R:4\n7. Acon || Aconitum napellus|| S:1 R:3\n"
                + "8. Puls || Pulsatilla|| S:1 R:2\n9. Lyc || Lycopodium clavatum|| S:1 R:1\n",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void resultListRanksTheRemediesAndOpensARemedysRubrics() {
        weightedCase();
        ResultListActivity activity = Robolectric.buildActivity(ResultListActivity.class).setup().get();
        // Without a subscription, the list stops at five remedies. T carries the same value as
        // freq.
        ListView list = list(activity, R.id.ResultList, 5);
        assertEquals("1.Nux-v (Nux vomica) T:2 R:12", text(list, 0));
        assertEquals("2.Calc (Calcarea carbonica) T:3 R:8", text(list, 1));
        assertEquals("5.Bry (Bryonia alba) T:1 R:6", text(list, 4));
        assertEquals("Symptoms: 3", ((TextView) activity.findViewById(R.id.CaseSymp)).getText().toString());

        Intent intent = clickRow(activity, list, 0);
        assertStarted(RemedySympActivity.class, intent);
        // The extras are the row's text and the case's rubric ids, comma-joined.
        assertArrayEquals(new String[]{"1.Nux-v (Nux vomica) T:2 R:12", "1,17,33"}, intent.getStringArrayExtra("viewSymptoms"));

        RemedySympActivity remedy = Robolectric.buildActivity(RemedySympActivity.class, intent).setup().get();
        assertEquals("Nux-v", ((TextView) remedy.findViewById(R.id.RemedyShortName)).getText().toString());
        assertEquals("Nux vomica", ((TextView) remedy.findViewById(R.id.RemedyFullName)).getText().toString());
        assertEquals("T:2 R:12", ((TextView) remedy.findViewById(R.id.TotalityRate)).getText().toString());
        // Only the rubrics where Nux-v has a grade are listed: two of the three.
        ListView rubrics = list(remedy, R.id.ListOfSymptoms, 2);
        assertEquals("Head, Pain", text(rubrics, 0));
        assertEquals("Stomach, Nausea, Morning", text(rubrics, 1));

        intent = clickRow(remedy, rubrics, 1);
        assertStarted(FullSimpActivity.class, intent);
        // The rubric is passed by its id alone.
        assertArrayEquals(new String[]{"33"}, intent.getStringArrayExtra("SympRet"));
    }

    @Test
    public void prepListShowsEveryRubricOfTheRemedyByGradeAndFilter() {
        PrepListActivity activity = Robolectric.buildActivity(PrepListActivity.class,
                new Intent().putExtra("remedyName", "Nux-v")).setup().get();
        // Nux-v holds 17 rubrics in the sample.
        ListView list = list(activity, R.id.lvPrepSymp, 17);
        assertEquals("Nux-v", ((TextView) activity.findViewById(R.id.remedyName)).getText().toString());
        assertEquals("Nux vomica", ((TextView) activity.findViewById(R.id.remedyFullName)).getText().toString());

        // Button1 narrows the list by grade, to 15 rows.
        activity.findViewById(R.id.Button1).performClick();
        list = list(activity, R.id.lvPrepSymp, 15);
        ((EditText) activity.findViewById(R.id.sympSearch)).setText("stomach");
        // The filter ignores case: "stomach" matches "Stomach" rubrics, four of them.
        list = list(activity, R.id.lvPrepSymp, 4);
        assertEquals("Stomach, Nausea", text(list, 0));

        Intent intent = clickRow(activity, list, 0);
        assertStarted(FullSimpActivity.class, intent);
        // From this screen, SympRet carries the rubric id and the remedy name.
        assertArrayEquals(new String[]{"32", "Nux-v"}, intent.getStringArrayExtra("SympRet"));

        activity.onBackPressed();
        intent = shadowOf(activity).getNextStartedActivity();
        assertStarted(TableActivity.class, intent);
        // Masks the flags so that other flags set on the intent don't affect the check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Named only by the array's last entry, as the title shows it.
        activity = Robolectric.buildActivity(PrepListActivity.class,
                new Intent().putExtra("remedyName+", new String[]{"x", "Nux-v"})).setup().get();
        list = list(activity, R.id.lvPrepSymp, 17);
        // The first rubric of Nux-v is id 1.
        assertArrayEquals(new String[]{"1", "Nux-v"}, clickRow(activity, list, 0).getStringArrayExtra("SympRet"));
    }

    @Test
    public void remediesListsEveryRemedyWithAFilter() {
        RemediesActivity activity = Robolectric.buildActivity(RemediesActivity.class).setup().get();
        // Ten remedies sorted by short name, from Acon to Sulph.
        ListView list = list(activity, R.id.listRemedies, 10);
        assertEquals("Acon - Aconitum napellus", text(list, 0));
        assertEquals("Sulph - Sulphur", text(list, 9));

        ((EditText) activity.findViewById(R.id.headerSearch_r)).setText("nux");
        // The filter "nux" ignores case and leaves one remedy.
        list = list(activity, R.id.listRemedies, 1);
        assertEquals("Nux-v - Nux vomica", text(list, 0));
    }
}

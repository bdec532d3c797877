/*
 * Drives the symptom tree screens with Robolectric, mostly by following the intents the app itself
 * starts. LEVELS and LISTS give each tree depth its activity class and list id, and PATH is one
 * route through the tree. start builds a screen from a given intent; open builds whatever the
 * previous screen started, after asserting its class. returnsTo also reads the screen's ShdrPos
 * field to check which row it selected. setUp stores the working case "0", surname and DATE before
 * each test, so the case bars count rows for that case and date.
 */
package evreren.repertory_en;

import static evreren.repertory_en.TestSupport.await;
import static evreren.repertory_en.TestSupport.prefs;
import static evreren.repertory_en.TestSupport.rows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The symptom tree level by level, the rubric screen and the search, on the shipped sample database. */
@RunWith(RobolectricTestRunner.class)
public class SymptomTreeTest {

    /**
     * Case rows are keyed by this exact string, so every add and read in these tests uses it.
     */
    static final String DATE = "5/6/24";
    /**
     * PATH[0] is the region, and PATH[i+1] is the row taken on level i; the whole array passed as
     * ArrHdr opens level 6.
     */
    static final String[] PATH = {"Head", "Pain", "Forehead", "Morning", "On waking", "Pressure ameliorates", "Left side"};
    /**
     * The index in LEVELS is the tree depth, and LISTS holds that level's list id at the same
     * index.
     */
    static final List<Class<? extends Activity>> LEVELS = Arrays.asList(HeaderActivity.class, SHeader1Activity.class,
            SHeader2Activity.class, SHeader3Activity.class, SHeader4Activity.class, SHeader5Activity.class, SHeader6Activity.class);
    static final int[] LISTS = {R.id.listHeader_h, R.id.listHeader_h1, R.id.listHeader_h2, R.id.listHeader_h3,
            R.id.listHeader_h4, R.id.listHeader_h5, R.id.listHeader_h6};

    @Before
    public void setUp() {
        prefs().edit().putString("idCase", "0").putString("surnameCase", "Smith").putString("dateCase", DATE).apply();
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Builds the screen that from started, after checking it is the expected one. */
    static <T extends Activity> T open(Activity from, Class<T> screen) {
        // Screens may start the next one only after asynchronous work. peek leaves the intent in
        // place; get below consumes it.
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    static ListView awaitRows(Activity screen, int listId) {
        ListView list = screen.findViewById(listId);
        await(() -> !rows(list).isEmpty());
        return list;
    }

    static void tap(ListView list, String row) {
        int position = rows(list).indexOf(row);
        assertTrue(row + " in " + rows(list), position >= 0);
        // A real row view from the adapter is passed with the position as both position and id, as
        // a touch would give.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void filter(Activity screen, int fieldId, String text, ListView list, int expected) {
        ((EditText) screen.findViewById(fieldId)).setText(text);
        // Filtering is asynchronous, so the list is awaited until it has the expected number of
        // rows.
        await(() -> rows(list).size() == expected);
    }

    /** The screen that from started lists its rows with the given row selected (ShdrPos, the position it selects). */
    static Activity returnsTo(Activity from, int level, String row) throws ReflectiveOperationException {
        Activity screen = open(from, LEVELS.get(level));
        ListView list = awaitRows(screen, LISTS[level]);
        // getDeclaredField looks only on the screen's own class; the value is read as an index
        // into the list's rows.
        Field selected = screen.getClass().getDeclaredField("ShdrPos");
        selected.setAccessible(true);
        assertEquals(row, rows(list).get((Integer) selected.get(screen)));
        return screen;
    }

    @Test
    public void chapterOpensLevelsDownToTheRubricWithFilterAndCaseBar() {
        // Rubric 44 is in the case, so every level's bar should read "Symptoms: 1".
        cases_symp.addSympToList("0", DATE, "44");
        MainActivity main = start(MainActivity.class, null);
        tap(awaitRows(main, R.id.listRegions), "Head");
        Activity screen = main;
        String[][] levels = {
                {"Heat", "Heaviness", "Pain", "Perspiration of scalp"}, {"...", "Forehead", "Temples"},
                {"...", "Evening", "Morning"}, {"...", "After breakfast", "On waking"},
                {"...", "Motion aggravates", "Pressure ameliorates"}, {"...", "Left side", "Right side"},
                {"...", "Extending to eye", "Extending to occiput"}};
        int[] searchFields = {R.id.headerSearch_h, R.id.SheaderSearch_h1, R.id.SheaderSearch_h2};
        for (int level = 0; level < levels.length; level++) {
            screen = open(screen, LEVELS.get(level));
            ListView list = awaitRows(screen, LISTS[level]);
            List<String> sorted = rows(list);
            // Rows are sorted before comparing, so the test checks which rows each level shows,
            // not their order.
            sorted.sort(null);
            assertEquals(Arrays.asList(levels[level]), sorted);
            Activity current = screen;
            await(() -> text(current, R.id.CaseSymp).equals("Symptoms: 1"));
            assertEquals("play on level " + level, View.VISIBLE, screen.findViewById(R.id.imageStart).getVisibility());
            if (level < searchFields.length) {
                // The first two letters narrow the list to one row. For example, "Pa" keeps only
                // Pain out of Heat, Heaviness, Pain and Perspiration of scalp. Only the first
                // three levels have a search field here.
                filter(screen, searchFields[level], PATH[level + 1].substring(0, 2), list, 1);
            }
            // Level 6 has no PATH entry for its child, so "Extending to eye" is tapped, which
            // leads to rubric 7.
            tap(list, level + 1 < PATH.length ? PATH[level + 1] : "Extending to eye");
        }
        FullSimpActivity rubric = open(screen, FullSimpActivity.class);
        assertArrayEquals(new String[]{"7"}, rubric.getIntent().getStringArrayExtra("SympID"));

        // a value that names one rubric opens it at once
        HeaderActivity header = start(HeaderActivity.class, new Intent().putExtra("ArrHdr", new String[]{"Head", "0"}));
        // Tapping Heat on this header starts the rubric screen with SympID 15 rather than another
        // level.
        tap(awaitRows(header, R.id.listHeader_h), "Heat");
        assertArrayEquals(new String[]{"15"}, open(header, FullSimpActivity.class).getIntent().getStringArrayExtra("SympID"));
    }

    @Test
    public void dotsRowOpensTheParentRubricWithItsRemedies() {
        Activity[] levels = {start(SHeader1Activity.class, new Intent().putExtra("ArrHdr", new String[]{"Head", "Pain"})),
                start(SHeader6Activity.class, new Intent().putExtra("ArrHdr", PATH))};
        int[] lists = {R.id.listHeader_h1, R.id.listHeader_h6};
        // Each row holds the expected rubric id, then the remedy texts expected in prp3, prp2 and
        // prp1.
        String[][] rubrics = {{"1", "BELL, NUX-V", "Bry, Sulph", "acon, calc, phos"}, {"6", "BRY", "Lyc", "calc"}};
        for (int i = 0; i < levels.length; i++) {
            tap(awaitRows(levels[i], lists[i]), "...");
            FullSimpActivity rubric = open(levels[i], FullSimpActivity.class);
            assertArrayEquals(new String[]{rubrics[i][0]}, rubric.getIntent().getStringArrayExtra("SympID"));
            // Remedies load asynchronously; prp3 being non-empty marks that they have arrived.
            await(() -> !text(rubric, R.id.prp3).isEmpty());
            assertEquals(Arrays.asList(rubrics[i]).subList(1, 4),
                    Arrays.asList(text(rubric, R.id.prp3), text(rubric, R.id.prp2), text(rubric, R.id.prp1)));
        }
    }

    @Test
    public void breadcrumbsAndBackReturnToTheLevelWithItsRowSelected() throws ReflectiveOperationException {
        SHeader6Activity six = start(SHeader6Activity.class, new Intent().putExtra("ArrHdr", PATH));
        awaitRows(six, R.id.listHeader_h6);
        int[] crumbs = {R.id.hdr_h6, R.id.shdr1_h6, R.id.shdr2_h6, R.id.shdr3_h6, R.id.shdr4_h6, R.id.shdr5_h6};
        for (int level = 0; level < crumbs.length; level++) {
            // The crumb at index level returns to LEVELS[level] with PATH[level + 1] selected.
            assertTrue(six.findViewById(crumbs[level]).performClick());
            returnsTo(six, level, PATH[level + 1]);
        }
        assertTrue(six.findViewById(R.id.region_h6).performClick());
        // The region crumb starts a screen whose ShdrPos extra names the region.
        assertEquals("Head", shadowOf(six).getNextStartedActivity().getStringExtra("ShdrPos"));

        FullSimpActivity rubric = start(FullSimpActivity.class, new Intent().putExtra("SympID", new String[]{"7"}));
        await(() -> text(rubric, R.id.region_f).equals("Head"));
        rubric.onBackPressed();
        // Back from rubric 7 lands on level 6 with its row selected; each further back goes up one
        // level with that level's PATH row selected.
        Activity screen = returnsTo(rubric, 6, "Extending to eye");
        for (int level = 5; level >= 0; level--) {
            screen.onBackPressed();
            screen = returnsTo(screen, level, PATH[level + 1]);
        }
        screen.onBackPressed();
        // Back from the top level starts MainActivity with the region passed as ShdrPos.
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("Head", main.getStringExtra("ShdrPos"));
    }

    @Test
    public void rubricShowsPathAndRemediesAndPlusAddsItToTheCase() {
        prefs().edit().putInt("counter", 2).apply(); // the count an earlier screen stored
        FullSimpActivity rubric = start(FullSimpActivity.class, new Intent().putExtra("SympID", new String[]{"7"}));
        // The bar reads 0 although counter is 2, so the count shown here is not taken from counter
        // while the case is empty.
        await(() -> text(rubric, R.id.CaseSymp).equals("Symptoms: 0") && !text(rubric, R.id.region_f).isEmpty());
        ImageView play = rubric.findViewById(R.id.imageStart);
        // Play stays hidden while the case has no rubrics and appears after the plus adds one.
        assertEquals(View.INVISIBLE, play.getVisibility());
        assertEquals(android.R.drawable.ic_media_play, shadowOf(play.getDrawable()).getCreatedFromResId());
        List<String> path = new ArrayList<>();
        for (int id : new int[]{R.id.region_f, R.id.hdr_f, R.id.shdr1_f, R.id.shdr2_f, R.id.shdr3_f, R.id.shdr4_f, R.id.shdr5_f,
                R.id.shdr6_f, R.id.prp3, R.id.prp2, R.id.prp1}) {
            path.add(text(rubric, id));
        }
        assertEquals(Arrays.asList("Head", "Pain", "Forehead", "Morning", "On waking", "Pressure ameliorates", "Left side",
                "Extending to eye", "BELL", "Phos", "puls"), path);

        View plus = rubric.findViewById(R.id.imageAdd);
        plus.performClick();
        // Plus hides once clicked, so this screen cannot add the same rubric twice.
        assertEquals(View.INVISIBLE, plus.getVisibility());
        await(() -> text(rubric, R.id.CaseSymp).equals("Symptoms: 1"));
        assertEquals(View.VISIBLE, play.getVisibility());
        // toBlocking().first() waits for the list's first emission before reading it.
        assertEquals("7", cases_symp.getSympCaseList("0", DATE).toBlocking().first().get(0).symp_id);
        // opened again, the rubric is already in the case for this date
        FullSimpActivity again = start(FullSimpActivity.class, new Intent().putExtra("SympID", new String[]{"7"}));
        await(() -> again.findViewById(R.id.imageAdd).getVisibility() == View.INVISIBLE);
    }

    @Test
    public void searchFindsNarrowsFiltersOpensAndClears() {
        SearchActivity search = start(SearchActivity.class, null);
        EditText word = search.findViewById(R.id.SearchWord);
        EditText inList = search.findViewById(R.id.SearchInList);
        View go = search.findViewById(R.id.GoSearch);
        ListView results = search.findViewById(R.id.SearchResult);
        inList.setText("x");
        go.performClick(); // an empty word starts no search, which would clear the in-list filter
        assertEquals("x", inList.getText().toString());

        word.setText("pain");
        go.performClick();
        // "pain" matches 17 rows, and starting a search clears the in-list filter.
        await(() -> rows(results).size() == 17);
        assertTrue(rows(results).contains("Stomach, Pain, Cramping, After eating"));
        assertEquals("", inList.getText().toString());
        word.setText("Pain, forehead"); // the comma leaves an empty word between the two, which every row matches
        go.performClick();
        await(() -> rows(results).size() == 11);
        filter(search, R.id.SearchInList, "evening", results, 1);
        tap(results, "Head, Pain, Forehead, Evening");
        // Search results pass the id as SympRet, while the tree screens above pass SympID.
        assertArrayEquals(new String[]{"12"}, open(search, FullSimpActivity.class).getIntent().getStringArrayExtra("SympRet"));

        search.findViewById(R.id.fabClear).performClick();
        // Clearing drops the adapter and empties both text fields.
        assertNull(results.getAdapter());
        assertEquals("", word.getText().toString() + inList.getText());
    }
}

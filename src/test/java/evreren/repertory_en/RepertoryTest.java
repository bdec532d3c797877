/*
 * Query tests for full_rep_en on the sample database, plus TextActivity's instruction page. The
 * getDistinct* calls each list the distinct values one section deeper under a path prefix of P.
 * The getSympFrom* calls return every row under a prefix, search requires all of its words,
 * getSympWithRemedy123 picks grade columns by mode digits, and getPrpArrByList builds a grade
 * string per symptom. Each query returns an observable, and toBlocking().first() blocks until its
 * first emission, a list of rows, arrives.
 */
package evreren.repertory_en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The symptom tree, search and remedy lookups on the shipped sample database (MyData opens it). */
@RunWith(RobolectricTestRunner.class)
public class RepertoryTest {

    /** The sample's one path that goes down to section7. */
    private static final String[] P = {"Head", "Pain", "Forehead", "Morning", "On waking",
            "Pressure ameliorates", "Left side", "Extending to eye"};

    /**
     * Keeps the query's row order, so equality with List.of also checks that order.
     */
    private static List<String> column(List<full_rep_en> rows, Function<full_rep_en, String> column) {
        return rows.stream().map(column).collect(Collectors.toList());
    }

    /**
     * Sorted ids make the check independent of the query's row order.
     */
    private static List<Integer> ids(List<full_rep_en> rows) {
        return rows.stream().map(r -> r._id).sorted().collect(Collectors.toList());
    }

    @Test
    public void distinctListsWalkEveryLevelDownToSection7() {
        assertEquals(List.of("Eye", "Head", "Mind", "Sleep", "Stomach"),
                column(full_rep_en.getDistinctMain().toBlocking().first(), r -> r.section_main));
        assertEquals(List.of("Heat", "Heaviness", "Pain", "Perspiration of scalp"),
                column(full_rep_en.getDistinctHeader(P[0]).toBlocking().first(), r -> r.section1));
        // From section2 down, "..." is one of the listed values and sorts ahead of the capitalised
        // names.
        assertEquals(List.of("...", "Forehead", "Temples"),
                column(full_rep_en.getDistinctSHeader1(P[0], P[1]).toBlocking().first(), r -> r.section2));
        assertEquals(List.of("...", "Evening", "Morning"),
                column(full_rep_en.getDistinctSHeader2(P[0], P[1], P[2]).toBlocking().first(), r -> r.section3));
        assertEquals(List.of("...", "After breakfast", "On waking"),
                column(full_rep_en.getDistinctSHeader3(P[0], P[1], P[2], P[3]).toBlocking().first(), r -> r.section4));
        assertEquals(List.of("...", "Motion aggravates", "Pressure ameliorates"), column(
                full_rep_en.getDistinctSHeader4(P[0], P[1], P[2], P[3], P[4]).toBlocking().first(), r -> r.section5));
        assertEquals(List.of("...", "Left side", "Right side"), column(
                full_rep_en.getDistinctSHeader5(P[0], P[1], P[2], P[3], P[4], P[5]).toBlocking().first(), r -> r.section6));
        List<String> last = column(full_rep_en.getDistinctSHeader6(P[0], P[1], P[2], P[3], P[4], P[5], P[6])
                .toBlocking().first(), r -> r.section7);
        // This level alone is sorted before comparing, so only its set of values is checked.
        assertEquals(List.of("...", "Extending to eye", "Extending to occiput"), last.stream().sorted().collect(Collectors.toList()));
    }

    @Test
    public void sympFromEachLevelGivesEveryRowUnderThePath() {
        // Each extra path element narrows the rows, from 14 under Head, Pain down to 5 at
        // section5.
        assertEquals(14, full_rep_en.getSympFromHeader(P[0], P[1]).toBlocking().first().size());
        assertEquals(11, full_rep_en.getSympFromSHeader1(P[0], P[1], P[2]).toBlocking().first().size());
        assertEquals(9, full_rep_en.getSympFromSHeader2(P[0], P[1], P[2], P[3]).toBlocking().first().size());
        assertEquals(7, full_rep_en.getSympFromSHeader3(P[0], P[1], P[2], P[3], P[4]).toBlocking().first().size());
        assertEquals(5, full_rep_en.getSympFromSHeader4(P[0], P[1], P[2], P[3], P[4], P[5]).toBlocking().first().size());
        // At section6 the ids become few enough to list, and the full path P leaves only row 7.
        assertEquals(List.of(6, 7, 9), ids(full_rep_en.getSympFromSHeader5(P[0], P[1], P[2], P[3], P[4], P[5], P[6])
                .toBlocking().first()));
        assertEquals(List.of(7), ids(full_rep_en.getSympFromSHeader6(P[0], P[1], P[2], P[3], P[4], P[5], P[6], P[7])
                .toBlocking().first()));
    }

    @Test
    public void secondSearchWordNarrowsToRowsHoldingBoth() {
        // Four rows contain "anxiety".
        assertEquals(List.of(18, 19, 20, 42), ids(full_rep_en.search(new String[]{"anxiety"}).toBlocking().first()));
        // "night" alone also hits "After midnight"; both words meet only in Mind, Anxiety, Night.
        assertEquals(List.of(19), ids(full_rep_en.search(new String[]{"anxiety", "night"}).toBlocking().first()));
    }

    @Test
    public void modeDigitsPickTheGradeColumns() {
        // Calc stands in prp3 of 1 rubric, in prp2 of 8 (first, middle and last place) and in prp1 of 14.
        assertEquals(List.of(17), ids(full_rep_en.getSympWithRemedy123("Calc", "003").toBlocking().first()));
        // "020" switches on only the middle digit, prp2, which gives the 8 rubrics.
        assertEquals(8, full_rep_en.getSympWithRemedy123("Calc", "020").toBlocking().first().size());
        assertEquals(14, full_rep_en.getSympWithRemedy123("Calc", "100").toBlocking().first().size());
        // "123" reads all three columns: 1 + 8 + 14 = 23, so no rubric holds Calc in two grades.
        assertEquals(23, full_rep_en.getSympWithRemedy123("Calc", "123").toBlocking().first().size());
        // No digit names no column: the empty OR group matches no row.
        assertEquals(0, full_rep_en.getSympWithRemedy123("Calc", "000").toBlocking().first().size());
    }

    @Test
    public void prpArrGivesAGradeDigitPerRemedyUpToSizelist() {
        // Each result string holds one grade digit per remedy in list order, with 0 for absent,
        // joined by commas.
        List<work_prep> preps = new ArrayList<>();
        for (String name : new String[]{"Acon", "Lyc", "Puls"}) {
            work_prep prep = new work_prep();
            prep.short_name = name;
            preps.add(prep);
        }
        List<cases_symp> symps = new ArrayList<>();
        // Ids are given out of repertory order, 18 (Mind) before 2 (Head). The result follows the
        // rows, so "0,1" belongs to row 2 (Acon 0, Lyc 1) and "3,1" to row 18.
        for (String id : new String[]{"18", "2"}) {
            cases_symp symp = new cases_symp();
            symp.symp_id = id;
            symps.add(symp);
        }
        // Rows come in repertory order (Head before Mind); Puls, third, is past sizelist 2.
        assertEquals(List.of("0,1", "3,1"), full_rep_en.getPrpArrByList(symps, preps, 2).toBlocking().first());
    }

    @Test
    public void textScreenShowsTheInstructionFromTheShippedDatabase() {
        // The Type extra picks which text the screen loads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextActivity.class).putExtra("Type", "instruction");
        TextActivity activity = Robolectric.buildActivity(TextActivity.class, intent).setup().get();
        // The title is set when the query completes, so it is awaited.
        TestSupport.await(() -> "How to use the repertory".contentEquals(activity.getTitle()));
        ShadowWebView webView = shadowOf((WebView) activity.findViewById(R.id.webView));
        // ShadowWebView keeps the HTML passed to loadDataWithBaseURL, so the body can be checked
        // without rendering it.
        assertTrue(webView.getLastLoadDataWithBaseURL().data.contains("Open a chapter and go down its rubrics"));
    }
}

/*
 * Robolectric tests that call the static model methods of cases, cases_symp and cases_text
 * directly, blocking on each Observable with toBlocking().first(). Most tests write through one
 * method and check the result through others, on each table in turn. The import tests feed
 * semicolon-separated lines with a mode flag. The last test builds an older database file by hand
 * and lets FlowManager.init upgrade it.
 */
package evreren.repertory_en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.cybenia.config.FlowManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Patients, their chosen symptoms and diagnosis texts, written and read back through the models. */
@RunWith(RobolectricTestRunner.class)
public class CaseDataTest {

    /**
     * Symptom ids in the order the rows come back.
     */
    private static List<String> sympIds(List<cases_symp> rows) {
        return rows.stream().map(r -> r.symp_id).collect(Collectors.toList());
    }

    /**
     * Adds one row per id for the working case "0" on the given date, in argument order.
     */
    private static void add(String date, String... sympIds) {
        for (String id : sympIds) {
            cases_symp.addSympToList("0", date, id);
        }
    }

    @Test
    public void casesAreInsertedUpdatedReadAndDeleted() {
        // With an empty table the next id is 1. After ids 1 and 5 it is 6, so the result is the
        // highest id plus one.
        assertEquals(1, (int) cases.getMaxCaseId().toBlocking().first());
        cases.InsertCase(1, "Smith", "Anna", "1980", "female", "married", "Leeds", "teacher", "0123", "a@example.org")
                .toBlocking().first();
        cases.InsertCase(5, "Brown", "Tom", "1975", "male", "unmarried", "York", "baker", "0456", "t@example.org")
                .toBlocking().first();
        assertEquals(6, (int) cases.getMaxCaseId().toBlocking().first());

        // A null email is stored as null rather than as an empty string, and case 1 is left
        // untouched.
        cases.UpdateCase(5, "Green", "Tom", "1975", "male", "married", "York", "baker", "0456", null);
        cases updated = cases.getCaseById("5").toBlocking().first();
        assertEquals("Green", updated.surname);
        assertNull(updated.email);
        assertEquals("Smith", cases.getCaseById("1").toBlocking().first().surname);

        cases.deleteCaseById("5").toBlocking().first();
        assertNull(cases.getCaseById("5").toBlocking().first());
        assertEquals(1, cases.getALLCases().toBlocking().first().size());
        // After id 5 is deleted, the next id drops back to 2.
        assertEquals(2, (int) cases.getMaxCaseId().toBlocking().first());
    }

    @Test
    public void caseSymptomsAreAddedWeighedDatedAndDeleted() {
        add("d1", "18", "2");
        add("d2", "19");
        // The weight applies only to symptom "18" on "d1"; symptom "2" keeps 0.
        cases_symp.setWeight("0", "d1", "18", 3);
        List<cases_symp> d1 = cases_symp.getSympCaseList("0", "d1").toBlocking().first();
        assertEquals(List.of("18", "2"), sympIds(d1));
        assertEquals(List.of(3, 0), d1.stream().map(r -> r.symp_weight).collect(Collectors.toList()));
        // "d1" has two symptom rows but appears once, so the result has one row per date. The
        // dates are sorted here because their order isn't checked.
        assertEquals(List.of("d1", "d2"), cases_symp.getDatesForCaseId("0").toBlocking().first().stream()
                .map(r -> r.date).sorted().collect(Collectors.toList()));

        // Only the listed ids on that date are removed; delSympCaseIdDate below removes every row
        // of a date.
        cases_symp.delListSympCase("0", "d1", new String[]{"2"});
        assertEquals(List.of("18"), sympIds(cases_symp.getSympCaseList("0", "d1").toBlocking().first()));
        cases_symp.delSympCaseIdDate("0", "d2");
        assertEquals(List.of("d1"), cases_symp.getDatesForCaseId("0").toBlocking().first().stream()
                .map(r -> r.date).collect(Collectors.toList()));
    }

    @Test
    public void setSelectedReplacesTheSelectionAndAnEmptyOneClearsIt() {
        add("d1", "18", "2", "19");
        // Each call replaces the whole selection rather than adding to it, and an empty list
        // leaves nothing selected.
        cases_symp.setSelected("0", "d1", new ArrayList<>(List.of("18", "19")));
        assertEquals(List.of("18", "19"), sympIds(cases_symp.getSympCaseListSel("0", "d1").toBlocking().first()));
        cases_symp.setSelected("0", "d1", new ArrayList<>(List.of("2")));
        assertEquals(List.of("2"), sympIds(cases_symp.getSympCaseListSel("0", "d1").toBlocking().first()));
        cases_symp.setSelected("0", "d1", new ArrayList<>());
        assertEquals(List.of(), cases_symp.getSympCaseListSel("0", "d1").toBlocking().first());
    }

    @Test
    public void diagnosisTextIsInsertedUpdatedCountedAndDeleted() {
        // Counts rows for one case and date; 0 before any insert.
        assertEquals(0L, (long) cases_text.getQuantforDate("1", "d1").toBlocking().first());
        cases_text.insert_diagnosis("1", "d1", "flu");
        cases_text.insert_diagnosis("1", "d2", "cold");
        assertEquals(1L, (long) cases_text.getQuantforDate("1", "d1").toBlocking().first());

        // Updating "d1" leaves the text of "d2" alone.
        cases_text.update_diagnosis("1", "d1", "influenza");
        assertEquals("influenza", cases_text.getTextForCaseToDate("1", "d1").toBlocking().first().diagnosis);
        assertEquals("cold", cases_text.getTextForCaseToDate("1", "d2").toBlocking().first().diagnosis);

        cases_text.deleteDiagnosis("1", "d1");
        assertEquals(0L, (long) cases_text.getQuantforDate("1", "d1").toBlocking().first());
        assertEquals(1L, (long) cases_text.getQuantforDate("1", "d2").toBlocking().first());
    }

    @Test
    public void importedRowsJoinAnEmptyOrFilledTableOnceEachAndKeepTrailingEmptyFields() {
        // Fields are id, then name, then the surname; "Brown" below confirms the third field is
        // the surname. Trailing empty fields must survive the split, so email reads "" rather than
        // null.
        cases.InsertCaseFromArr(new String[]{"3;Ann;Smith;1980;;female;married;;;"}, 1);
        assertEquals("", cases.getCaseById("3").toBlocking().first().email);
        // Mode 0 replaces the table, so case 3 is gone; mode 1 adds to it.
        cases.InsertCaseFromArr(new String[]{"4;Tom;Brown;1975;York;male;married;baker;0456;"}, 0);
        assertEquals("Brown", cases.getCaseById("4").toBlocking().first().surname);
        assertNull(cases.getCaseById("3").toBlocking().first());

        // Symptom lines skip the first field, then give case, symptom and date, and an empty date
        // is stored as "". Importing "x;4;18;d1" a second time doesn't add it again, so "d1" still
        // holds one row.
        cases_symp.insertSympFromArr(new String[]{"x;4;18;d1", "x;4;2;"}, 1);
        cases_symp.addSympToList("5", "d2", "19");
        cases_symp.insertSympFromArr(new String[]{"x;4;18;d1", "x;6;2;d3"}, 1);
        assertEquals(List.of("18"), sympIds(cases_symp.getSympCaseList("4", "d1").toBlocking().first()));
        assertEquals(List.of("2"), sympIds(cases_symp.getSympCaseList("4", "").toBlocking().first()));
        assertEquals(List.of("2"), sympIds(cases_symp.getSympCaseList("6", "d3").toBlocking().first()));
        cases_symp.insertSympFromArr(new String[]{"x;7;1;"}, 0);
        assertEquals(List.of("1"), sympIds(cases_symp.getSympCaseList("7", "").toBlocking().first()));

        // The same rules apply to texts: a duplicate line is skipped and an empty diagnosis is
        // kept as "".
        cases_text.insert_diagnosisFromArr(new String[]{"x;4;d1;flu"}, 1);
        cases_text.insert_diagnosis("5", "d2", "cold");
        cases_text.insert_diagnosisFromArr(new String[]{"x;4;d1;flu", "x;6;d3;better"}, 1);
        assertEquals(1L, (long) cases_text.getQuantforDate("4", "d1").toBlocking().first());
        assertEquals(1L, (long) cases_text.getQuantforDate("6", "d3").toBlocking().first());
        cases_text.insert_diagnosisFromArr(new String[]{"x;7;d4;"}, 0);
        assertEquals("", cases_text.getTextForCaseToDate("7", "d4").toBlocking().first().diagnosis);
    }

    @Test
    public void olderDatabaseFileIsUpgradedKeepingItsRows() {
        Application app = RuntimeEnvironment.getApplication();
        File file = app.getDatabasePath("db_rep_en.db");
        // Any file left over is removed so init opens only the hand-made one.
        SQLiteDatabase.deleteDatabase(file);
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE `cases`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `surname` TEXT)");
        old.execSQL("INSERT INTO `cases` VALUES (7, 'Smith')");
        // Version 25 marks the file as older than the current schema, so init upgrades it instead
        // of creating a new one.
        old.setVersion(25);
        old.close();

        FlowManager.init(app);
        assertEquals("Smith", cases.getCaseById("7").toBlocking().first().surname);
        // The missing tables are created; an existing file is not replaced by the shipped one.
        assertEquals(0L, (long) cases_text.getQuantforDate("7", "d1").toBlocking().first());
        assertEquals(0, work_prep.getAllRemedies().toBlocking().first().size());
    }
}

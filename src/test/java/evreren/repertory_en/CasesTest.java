/*
 * Robolectric tests that drive the case screens on the sample database: CasesActivity,
 * PopCaseSelectActivity, CaseEditActivity and EditCaseTextActivity. Before each test, today and
 * the current date are fixed in the preferences. The helpers build each next screen from the
 * intent the previous one started, click rows and dialog buttons, and run the main looper. Loads
 * and saves run in the background, so the tests wait on a visible result through TestSupport.await
 * rather than on a fixed time.
 */
package evreren.repertory_en;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** The cases: CasesActivity, the case list, the case form and the diagnosis text, on the sample database. */
@RunWith(RobolectricTestRunner.class)
public class CasesTest {

    /**
     * A fixed today makes the merged date list and the date left after a deletion predictable.
     */
    private static final String TODAY = "2024-03-01";

    @Before
    public void today() {
        // commit() writes synchronously, so the screens created next already read these values.
        TestSupport.prefs().edit().putString("todayDate", TODAY).putString("dateCase", TODAY).commit();
    }

    /** As the case bar and action_cases start it. */
    private static ActivityController<CasesActivity> openCases() {
        Intent intent = new Intent().setClassName("evreren.repertory_en", CasesActivity.class.getName());
        // Same flag and extra as the case bar and the action_cases item use when opening the
        // screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("ModeSave", "0");
        ActivityController<CasesActivity> controller = Robolectric.buildActivity(CasesActivity.class, intent).setup();
        // loadCase fills the list asynchronously, so the helper waits for the adapter.
        TestSupport.await(() -> ((ListView) controller.get().findViewById(R.id.listDates)).getAdapter() != null);
        return controller;
    }

    private static <T extends Activity> T startedFrom(Activity from, Class<T> expected) {
        // Takes the next started intent, checks its target, and creates that activity from it,
        // continuing the chain as the app would.
        Intent intent = shadowOf(from).getNextStartedActivity();
        TestSupport.assertStarted(expected, intent);
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private static void clickRow(ListView list, int position) {
        // performItemClick needs a row view, which getView supplies; idle then runs the work the
        // click posted to the main looper.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(getMainLooper()).idle();
    }

    private static void answerYes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static void storeCase(int id, String surname, String sex, String married) {
        // Only id, surname, sex and marital state vary; the name is always "Ann" and the other
        // fields are empty.
        cases.InsertCase(id, surname, "Ann", "1980", sex, married, "", "", "", "").subscribe();
    }

    private static cases storedCase(String id) {
        // Yields null when no row has that id, which the deletion tests rely on.
        return cases.getCaseById(id).toBlocking().first();
    }

    @Test
    public void datesOfTheWorkingCaseAreMergedAndAPickedDateBecomesCurrent() {
        cases_symp.addSympToList("0", "2024-01-10", "1");
        cases_symp.addSympToList("0", "2024-02-20", "2");
        cases_text.insert_diagnosis("0", "2024-02-20", "flu");
        cases_text.insert_diagnosis("0", "2024-02-25", "better");
        // A date of case 7, which must not appear in the working case's list.
        cases_symp.addSympToList("7", "2024-02-28", "3");
        CasesActivity activity = openCases().get();

        assertEquals(activity.getString(R.string.no_name), ((TextView) activity.findViewById(R.id.CaseName_c)).getText().toString());
        ListView dates = activity.findViewById(R.id.listDates);
        // Today comes first, then the dates newest first; 2024-02-20, which has both a symptom and
        // a text, appears once.
        assertEquals(List.of(TODAY, "2024-02-25", "2024-02-20", "2024-01-10"), TestSupport.rows(dates));
        // Row 2 is "2024-02-20", which becomes the current date, and the screen finishes.
        clickRow(dates, 2);
        assertEquals("2024-02-20", TestSupport.prefs().getString("dateCase", null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anotherCaseChosenFromTheListIsStoredAndShown() {
        storeCase(3, "Smith", "female", "married");
        ActivityController<CasesActivity> controller = openCases();
        controller.get().findViewById(R.id.buttonChooseCase).performClick();
        Intent choose = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        PopCaseSelectActivity pop = Robolectric.buildActivity(PopCaseSelectActivity.class, choose).setup().get();
        ListView list = pop.findViewById(R.id.listViewCases);
        TestSupport.await(() -> list.getAdapter() != null);

        clickRow(list, 0);
        // The chooser stores the id and both names before it answers RESULT_OK.
        assertEquals("3", TestSupport.prefs().getString("idCase", null));
        assertEquals("Smith", TestSupport.prefs().getString("surnameCase", null));
        assertEquals("Ann", TestSupport.prefs().getString("nameCase", null));
        assertEquals(Activity.RESULT_OK, shadowOf(pop).getResultCode());
        assertTrue(pop.isFinishing());

        shadowOf(controller.get()).receiveResult(choose, Activity.RESULT_OK, null);
        // Pause and resume trigger onResume, which reloads the case from the preferences just
        // written.
        controller.pause().resume();
        shadowOf(getMainLooper()).idle();
        assertEquals("3 Smith Ann", ((TextView) controller.get().findViewById(R.id.CaseName_c)).getText().toString());
    }

    /** Clicks the list's add button: the form it starts, or null after the limit's toast. */
    private static Intent addCase() {
        // Clears earlier toasts so the await below can't be satisfied by a stale one.
        ShadowToast.reset();
        PopCaseSelectActivity pop = Robolectric.buildActivity(PopCaseSelectActivity.class).setup().get();
        pop.findViewById(R.id.fabAddCase).performClick();
        // Whichever comes first, the limit's toast or the form, ends the wait.
        TestSupport.await(() -> ShadowToast.getLatestToast() != null || shadowOf(pop).peekNextStartedActivity() != null);
        return shadowOf(pop).getNextStartedActivity();
    }

    @Test
    public void aCaseIsAddedOnlyBelowTheStoredLimit() {
        // With no stored limit, not even one case may be added.
        assertNull(addCase());
        // A limit of "1" lets one case in: the form opens with idCase "new". Once a case is
        // stored, the limit blocks the next add.
        TestSupport.prefs().edit().putString("casesNumber", "1").commit();
        Intent add = addCase();
        assertEquals(CaseEditActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("new", add.getStringExtra("idCase"));
        storeCase(1, "Smith", "male", "married");
        assertNull(addCase());
    }

    @Test
    public void theFormCreatesACaseButNotWithoutASurname() {
        Intent intent = new Intent().setClassName("evreren.repertory_en", CaseEditActivity.class.getName()).putExtra("idCase", "new");
        CaseEditActivity form = Robolectric.buildActivity(CaseEditActivity.class, intent).setup().get();
        form.findViewById(R.id.fab).performClick();
        shadowOf(getMainLooper()).idle();
        // A blank surname stops the save before the confirmation dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ((EditText) form.findViewById(R.id.surnameText)).setText("Brown");
        ((EditText) form.findViewById(R.id.nameText)).setText("Bob");
        ((RadioButton) form.findViewById(R.id.maleButton)).setChecked(true);
        ((RadioButton) form.findViewById(R.id.radioMarried)).setChecked(true);
        form.findViewById(R.id.fab).performClick();
        answerYes();
        // The save runs in the background, so the test waits for the new id in the preferences.
        TestSupport.await(() -> TestSupport.prefs().contains("idCase"));
        assertEquals("Brown", TestSupport.prefs().getString("surnameCase", null));
        cases created = storedCase(TestSupport.prefs().getString("idCase", null));
        assertEquals("Bob", created.name);
        assertEquals("male", created.sex);
        assertEquals("married", created.married);

        // Saved again on the same screen: the new case is updated, not stored twice.
        ((EditText) form.findViewById(R.id.surnameText)).setText("Black");
        form.findViewById(R.id.fab).performClick();
        answerYes();
        TestSupport.await(() -> "Black".equals(TestSupport.prefs().getString("surnameCase", null)));
        // Only one row exists after the second save.
        assertEquals(1, cases.getALLCases().toBlocking().first().size());
        assertEquals("Black", storedCase(String.valueOf(created._id)).surname);
    }

    @Test
    public void aFailedInsertIsTriedOnceMoreWithIdTwoOnly() {
        // Cases 2 and 6 already exist before the insert with id 5.
        storeCase(2, "Smith", "male", "married");
        storeCase(6, "Jones", "male", "married");
        Intent intent = new Intent().setClassName("evreren.repertory_en", CaseEditActivity.class.getName()).putExtra("idCase", "new");
        CaseEditActivity form = Robolectric.buildActivity(CaseEditActivity.class, intent).setup().get();
        ((EditText) form.findViewById(R.id.surnameText)).setText("Brown");
        form.insertCase(5);
        // The insert fails twice and logs each failure.
        TestSupport.await(() -> failedInserts() == 2);
        // Waiting 300 ms more shows that no third attempt follows, and no id is stored as current.
        long until = System.currentTimeMillis() + 300;
        TestSupport.await(() -> System.currentTimeMillis() > until);
        assertEquals(2, failedInserts());
        assertNull(TestSupport.prefs().getString("idCase", null));
    }

    private static long failedInserts() {
        // Counts the log entries whose tag starts with the insert-failure prefix the form logs
        // under.
        return ShadowLog.getLogs().stream().filter(log -> log.tag.startsWith("Ошибка InsertCase")).count();
    }

    @Test
    public void theCaseListReloadsInPlaceWhenTheFormCloses() {
        ActivityController<PopCaseSelectActivity> controller = Robolectric.buildActivity(PopCaseSelectActivity.class).setup();
        PopCaseSelectActivity pop = controller.get();
        ListView list = pop.findViewById(R.id.listViewCases);
        storeCase(3, "Smith", "female", "married");
        // A stop and restart cycle, as when the form closes, must reload the list with the case
        // stored meanwhile, without finishing or starting anything.
        controller.pause().stop().restart().start().resume();

        TestSupport.await(() -> list.getAdapter() != null);
        assertEquals(1, list.getCount());
        // Each row is a map whose "Case" entry has the same "id surname name" form as the case
        // bar.
        assertEquals("3 Smith Ann", ((Map<?, ?>) list.getItemAtPosition(0)).get("Case"));
        assertFalse(pop.isFinishing());
        assertNull(shadowOf(pop).getNextStartedActivity());
    }

    @Test
    public void theCurrentCaseIsEditedFromCasesWithItsStoredState() {
        storeCase(4, "Smith", "female", "married");
        TestSupport.prefs().edit().putString("idCase", "4").putString("surnameCase", "Smith").commit();
        CasesActivity activity = openCases().get();
        activity.findViewById(R.id.buttonEditCase).performClick();
        CaseEditActivity form = startedFrom(activity, CaseEditActivity.class);
        EditText surname = form.findViewById(R.id.surnameText);
        // The form loads the case asynchronously; a non-empty surname shows the load has finished.
        TestSupport.await(() -> surname.getText().length() > 0);
        assertTrue(((RadioButton) form.findViewById(R.id.femaleButton)).isChecked());
        // The stored "female" and "married" select their radio buttons.
        assertTrue(((RadioButton) form.findViewById(R.id.radioMarried)).isChecked());

        surname.setText("Jones");
        form.findViewById(R.id.fab).performClick();
        answerYes();
        TestSupport.await(() -> "Jones".equals(TestSupport.prefs().getString("surnameCase", null)));
        assertEquals("Jones", storedCase("4").surname);
        // Editing keeps the id and updates both the row and the stored surname.
        assertEquals("4", TestSupport.prefs().getString("idCase", null));
    }

    private static EditCaseTextActivity openText(CasesActivity activity) {
        activity.findViewById(R.id.buttonCaseText).performClick();
        return startedFrom(activity, EditCaseTextActivity.class);
    }

    private static String storedText() {
        cases_text text = cases_text.getTextForCaseToDate("4", "2024-02-20").toBlocking().first();
        // Yields null once no text is stored for case 4 on that date.
        return text == null ? null : text.diagnosis;
    }

    @Test
    public void theDiagnosisOfTheDateIsInsertedUpdatedAndDeletedWhenEmptied() {
        TestSupport.prefs().edit().putString("idCase", "4").putString("dateCase", "2024-02-20").commit();
        CasesActivity activity = openCases().get();
        EditCaseTextActivity text = openText(activity);
        ((EditText) text.findViewById(R.id.editTextViev)).setText("  flu ");
        text.findViewById(R.id.fab).performClick();
        answerYes();
        // Surrounding spaces are trimmed, so "  flu " is stored as "flu".
        TestSupport.await(() -> "flu".equals(storedText()));

        text = openText(activity);
        EditText field = text.findViewById(R.id.editTextViev);
        // Reopening the screen loads the stored text into the field.
        TestSupport.await(() -> field.getText().toString().equals("flu"));
        field.setText("better");
        text.findViewById(R.id.fab).performClick();
        answerYes();
        TestSupport.await(() -> "better".equals(storedText()));

        text = openText(activity);
        ((EditText) text.findViewById(R.id.editTextViev)).setText(" ");
        text.findViewById(R.id.fab).performClick();
        answerYes();
        // Saving a blank text deletes the row and moves the current date back to today.
        TestSupport.await(() -> TODAY.equals(TestSupport.prefs().getString("dateCase", null)));
        assertNull(storedText());
    }

    @Test
    public void deletingTheCaseTakesItsSymptomsAndTextsAndLeavesTheWorkingCase() {
        storeCase(4, "Smith", "male", "married");
        storeCase(5, "Other", "male", "married");
        cases_symp.addSympToList("4", "2024-02-20", "1");
        cases_text.insert_diagnosis("4", "2024-02-20", "flu");
        cases_symp.addSympToList("5", "2024-02-20", "1");
        TestSupport.prefs().edit().putString("idCase", "4").putString("dateCase", "2024-02-20").commit();
        CasesActivity activity = openCases().get();
        activity.findViewById(R.id.buttonDeleteCase).performClick();
        answerYes();

        TestSupport.await(() -> "0".equals(TestSupport.prefs().getString("idCase", null)));
        assertNull(storedCase("4"));
        assertTrue(cases_symp.getDatesForCaseId("4").toBlocking().first().isEmpty());
        assertTrue(cases_text.getDateForCase("4").toBlocking().first().isEmpty());
        // Case 5's symptom date on the same day survives the deletion of case 4.
        assertEquals(1, cases_symp.getDatesForCaseId("5").toBlocking().first().size());
        assertEquals(TODAY, TestSupport.prefs().getString("dateCase", null));
        assertEquals(activity.getString(R.string.no_name), ((TextView) activity.findViewById(R.id.CaseName_c)).getText().toString());
    }

    @Test
    public void fromTheSymptomListARowSavesTheSymptomsForTheCaseOnAChosenDate() {
        storeCase(4, "Smith", "male", "married");
        cases_symp.addSympToList("4", "2024-02-20", "1");
        Intent intent = new Intent().setClassName("evreren.repertory_en", PopCaseSelectActivity.class.getName())
                .putExtra("SympList", new String[]{"1", "2", "3"});
        PopCaseSelectActivity pop = Robolectric.buildActivity(PopCaseSelectActivity.class, intent).setup().get();
        ListView list = pop.findViewById(R.id.listViewCases);
        TestSupport.await(() -> list.getAdapter() != null);
        clickRow(list, 0);
        TestSupport.await(() -> ShadowPopupMenu.getLatestPopupMenu() != null);

        PopupMenu dates = ShadowPopupMenu.getLatestPopupMenu();
        // Two entries, the second of which is the case's stored date.
        assertEquals(2, dates.getMenu().size());
        assertEquals("2024-02-20", dates.getMenu().getItem(1).getTitle().toString());
        shadowOf(dates).getOnMenuItemClickListener().onMenuItemClick(dates.getMenu().getItem(1));
        TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        answerYes();

        TestSupport.await(pop::isFinishing);
        Intent back = shadowOf(pop).getNextStartedActivity();
        assertEquals(SympListActivity.class.getName(), back.getComponent().getClassName());
        // The screen returns to SympListActivity with the "Saved" marker and finishes.
        assertEquals("Saved", back.getStringExtra("SavedForCase"));
        // All three symptoms now exist on that date, and "1", which was already stored, isn't
        // counted twice.
        assertEquals(3, cases_symp.getSympCaseList("4", "2024-02-20").toBlocking().first().size());
    }
}

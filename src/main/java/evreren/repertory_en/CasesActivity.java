/*
 * Shows the current case and its dates, all read from the "rep_settings" preferences, and lets the
 * user pick a date or act on the case. onCreate wires the views and buttons once. onResume calls
 * loadCase on every return, and loadCase reads the case id, names, current date and today's date
 * again. loadCase then fetches the symptom dates and text dates of that case on the io scheduler
 * and zips them into one list on the main thread. Deleting a case chains three deletions, then
 * writes the working case "0" back into the preferences and calls loadCase again.
 */
package evreren.repertory_en;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The current case and its dates. A picked date becomes the current date and the screen returns;
 * the buttons choose another case, edit the case, open the diagnosis of the current date, or
 * delete the case. The working case "0" has no stored record, so it can be neither edited nor
 * deleted.
 */
public class CasesActivity extends AppCompatActivity {

    /**
     * Request code for the case chooser; no result handler reads it, because onResume reloads the
     * case anyway.
     */
    final int REQUEST_CODE_SELECT = 1;
    /**
     * The preferences file name; PopDonateActivity and PopMessageActivity open the same name. Each
     * key below holds a string.
     */
    public static final String APP_PREFERENCES = "rep_settings";
    public static final String APP_PREFERENCES_IDCASE = "idCase";
    public static final String APP_PREFERENCES_NAMECASE = "nameCase";
    public static final String APP_PREFERENCES_SURNAMECASE = "surnameCase";
    public static final String APP_PREFERENCES_DATECASE = "dateCase";
    /**
     * Today's date, which mergeDates puts into the list and which becomes the current date after a
     * deletion.
     */
    public static final String APP_PREFERENCES_TODAY = "todayDate";

    SharedPreferences mSettings;
    /**
     * Id of the case on screen, "0" for the working case; loadCase refreshes it, and the edit and
     * delete buttons read it when clicked, so they act on the case shown at that moment.
     */
    String idCase;
    String TodayDate;
    /**
     * "Yes" selects the larger text sizes and row layout; any other value, including the default
     * "No", keeps the normal ones.
     */
    String XLTxtSize;

    TextView CaseName;
    TextView CaseDate;
    Button editCase;
    Button deleteCase;
    ListView listDates;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cases);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setTitle(getString(R.string.action_cases));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        mSettings = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        XLTxtSize = mSettings.getString("XLTxtSize", "No");

        CaseName = findViewById(R.id.CaseName_c);
        CaseDate = findViewById(R.id.CaseDate_c);
        // One size serves both lines; the dimension is in pixels, hence COMPLEX_UNIT_PX below.
        float caseTextSize = getResources().getDimension(XLTxtSize.equals("Yes") ? R.dimen.xl_text_size_case : R.dimen.defoult_text_size);
        CaseName.setTextSize(TypedValue.COMPLEX_UNIT_PX, caseTextSize);
        CaseDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, caseTextSize);

        findViewById(R.id.buttonChooseCase).setOnClickListener(view ->
                startActivityForResult(new Intent(this, PopCaseSelectActivity.class), REQUEST_CODE_SELECT));

        editCase = findViewById(R.id.buttonEditCase);
        editCase.setOnClickListener(view -> {
            Intent intent = new Intent(this, CaseEditActivity.class);
            // The form is told which stored case to load by its id.
            intent.putExtra(APP_PREFERENCES_IDCASE, idCase);
            startActivity(intent);
        });

        // Starts with no extras; the tests show it edits the text stored for the current case and
        // date.
        findViewById(R.id.buttonCaseText).setOnClickListener(view ->
                startActivity(new Intent(this, EditCaseTextActivity.class)));

        deleteCase = findViewById(R.id.buttonDeleteCase);
        deleteCase.setOnClickListener(view -> makeAlertDialogDelete());

        listDates = findViewById(R.id.listDates);
        // Rows are the date strings themselves, so getItemAtPosition yields, for example,
        // "2024-02-20".
        listDates.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            // The picked date becomes the current one; the screens behind read it again on return.
            mSettings.edit().putString(APP_PREFERENCES_DATECASE, (String) parent.getItemAtPosition(position)).apply();
            finish();
        });
    }

    /**
     * Reloads on every return, so a case chosen in PopCaseSelectActivity (it stores the case
     * before answering) or renamed in CaseEditActivity is shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadCase();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up acts as Back, returning to whichever screen opened this one.
        onBackPressed();
        return true;
    }

    void loadCase() {
        // With no stored id, the default "0" shows the working case.
        idCase = mSettings.getString(APP_PREFERENCES_IDCASE, "0");
        TodayDate = mSettings.getString(APP_PREFERENCES_TODAY, "");
        if (idCase.equals("0")) {
            CaseName.setText(getString(R.string.no_name));
        } else {
            // Surname comes before name: id "3", surname "Smith", name "Ann" gives "3 Smith Ann".
            CaseName.setText(idCase + " " + mSettings.getString(APP_PREFERENCES_SURNAMECASE, "") + " " + mSettings.getString(APP_PREFERENCES_NAMECASE, ""));
        }
        // Case "0" has no record to edit or delete, so both buttons are removed from the layout
        // rather than disabled.
        int caseButtonsVisibility = idCase.equals("0") ? View.GONE : View.VISIBLE;
        editCase.setVisibility(caseButtonsVisibility);
        deleteCase.setVisibility(caseButtonsVisibility);
        CaseDate.setText(mSettings.getString(APP_PREFERENCES_DATECASE, ""));

        // zip waits for one list from each query. In the tests, symptom dates 2024-01-10 and
        // 2024-02-20 plus text dates 2024-02-20 and 2024-02-25, with today 2024-03-01, give
        // 2024-03-01, 2024-02-25, 2024-02-20, 2024-01-10: today first, then newest first, with the
        // shared date once.
        Observable.zip(cases_symp.getDatesForCaseId(idCase), cases_text.getDateForCase(idCase),
                (symps, texts) -> PopCaseSelectActivity.mergeDates(symps, texts, TodayDate))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<String>>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onNext(ArrayList<String> ListDate) {
                        // A new adapter replaces the old one on each load, so the rows always
                        // match the last query.
                        listDates.setAdapter(new ArrayAdapter<>(CasesActivity.this, XLTxtSize.equals("Yes") ? R.layout.item_listvew_xl : R.layout.item_listvew, ListDate));
                    }
                    @Override
                    public void onError(Throwable e) {
                        // On failure the list keeps whatever adapter it had.
                        Log.e("CasesActivity", "dates not loaded");
                    }
                });
    }

    void makeAlertDialogDelete() {
        AlertDialog ad = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.TitleD))
                .setMessage(getString(R.string.PromptDeleteCase))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(getString(R.string.ButtonOkD), (dialog, id) -> deleteCaseWithData(idCase))
                .setNegativeButton(getString(R.string.ButtonNoD), null)
                .setCancelable(true)
                .create();
        // The dialog's views exist only once it is shown, so the sizes are set after show().
        ad.show();
        float size = getResources().getDimension(XLTxtSize.equals("Yes") ? R.dimen.xl_text_size_case : R.dimen.defoult_text_size);
        ((TextView) ad.findViewById(android.R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        ad.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        ad.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * Deletes the case, its symptoms and its texts, then makes the working case "0" current on
     * today's date.
     */
    void deleteCaseWithData(String idDel) {
        // Each flatMap starts only after the previous deletion emits. If any step fails, the later
        // ones are skipped, onError logs, and the preferences stay as they were.
        cases.deleteCaseById(idDel)
                .flatMap(r -> cases_symp.delSympCaseId(idDel))
                .flatMap(r -> cases_text.deleteTextByCaseId(idDel))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onNext(Integer res) {
                        SharedPreferences.Editor editor = mSettings.edit();
                        editor.putString(APP_PREFERENCES_IDCASE, "0");
                        editor.putString(APP_PREFERENCES_NAMECASE, "");
                        // The working case keeps an empty name and the no-name string as its
                        // surname.
                        editor.putString(APP_PREFERENCES_SURNAMECASE, getString(R.string.no_name));
                        // The deleted case's dates are gone, so the current date falls back to
                        // today.
                        editor.putString(APP_PREFERENCES_DATECASE, TodayDate);
                        editor.apply();
                        // Reloading shows the working case, hides the edit and delete buttons, and
                        // lists the working case's dates.
                        loadCase();
                    }
                    @Override
                    public void onError(Throwable e) {
                        Log.e("CasesActivity", "case not deleted");
                    }
                });
    }
}

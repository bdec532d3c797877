/*
 * Lets the user view, save or clear a diagnosis text for one case on one date, with the case id,
 * date, today's date and a text-size flag read from the "rep_settings" preferences in onCreate.
 * onCreate sizes the text, fills the date label and loads any stored text through
 * get_diagnosis_text. The floating button opens a confirmation dialog: non-blank text leads
 * through AlertDFunc and check_case_exist to updateDiagnosis or insertDiagnosis, while blank text
 * leads through AlertDelText to deleteDiagnosis. Every database call is a cases_text observable
 * subscribed on the io scheduler, with its result delivered on the main thread. The fields set in
 * onCreate (mSettings, XLTxtSize, TodayDate) are shared with the callbacks and dialogs, so
 * onCreate must run before any of them.
 */
package evreren.repertory_en;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EditCaseTextActivity extends AppCompatActivity {

    /**
     * Opened in onCreate and reused by deleteDiagnosis to write the case date back.
     */
    SharedPreferences mSettings;
    public final static String APP_PREFERENCES_IDCASE = "idCase"; //поля в файле настроек
    public final static String APP_PREFERENCES_DATECASE = "dateCase"; //поля в файле настроек
    /**
     * The value stored under this key is what deleteDiagnosis copies into APP_PREFERENCES_DATECASE
     * after a one-row delete.
     */
    public final static String APP_PREFERENCES_TODAY = "todayDate";

    TextView selectedDate;
    /**
     * Falls back to "0" when no case id is stored; dateC and TodayDate fall back to an empty
     * string.
     */
    String idCase;
    String dateC;
    String TodayDate;

    AlertDialog.Builder builder;
    AlertDialog ad;
    Context contextCases;

    EditText diagnosisEdit;

    /**
     * Only the exact string "Yes" selects the extra-large sizes; the default "No" or any other
     * value selects the base sizes, both here and in the dialogs.
     */
    String XLTxtSize;

    @Override
    protected void onCreate (Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        contextCases=this;

        mSettings = getSharedPreferences("rep_settings", Context.MODE_PRIVATE);
        idCase=mSettings.getString(APP_PREFERENCES_IDCASE, "0");
        dateC=mSettings.getString(APP_PREFERENCES_DATECASE, "");
        TodayDate=mSettings.getString(APP_PREFERENCES_TODAY, "");
        XLTxtSize = mSettings.getString("XLTxtSize", "No");

        setContentView(R.layout.activity_edit_case_text);

        Toolbar toolbar = findViewById(R.id.toolbar);

        // For example, with XLTxtSize "Yes" both the editor and the date label get xl_text_size in
        // pixels; otherwise both get base_text_size.
        float textCaseSize;
        if (XLTxtSize.equals("Yes")) {
            textCaseSize = getResources().getDimension(R.dimen.xl_text_size);
        } else {
            textCaseSize = getResources().getDimension(R.dimen.base_text_size);
        }

        setSupportActionBar(toolbar);
        setTitle(getString(R.string.title_activity_text_edit));
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }



        diagnosisEdit = findViewById(R.id.editTextViev);
        // getDimension returns pixels, so the size is applied with COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        diagnosisEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textCaseSize);
        selectedDate = findViewById(R.id.selectedDate);
        selectedDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, textCaseSize); //Размер текста

        // Keeps the soft keyboard closed when the screen opens, until the user taps the editor.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
         FloatingActionButton fab = findViewById(R.id.fab);
         fab.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                            // Because of trim, text made only of spaces or
                                            // newlines counts as empty and leads to the delete
                                            // prompt rather than the save prompt.
                                            if (diagnosisEdit.getText().toString().trim().length() > 0) {
                                                AlertDFunc(idCase,dateC);
                                            } else {
                                                AlertDelText(idCase,dateC);
                                            }
                                    }
                                }
         );
        selectedDate.setText(dateC); // Задаем дату на форме
        // The load runs asynchronously, so the editor may briefly show its layout text before the
        // stored diagnosis arrives.
        get_diagnosis_text(idCase,dateC);
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        // The toolbar's up arrow behaves exactly like the system back button.
        onBackPressed();
        return true;
    }

    /**
     * Loads the stored text for this case and date into the editor; failures are only logged and
     * leave the editor unchanged.
     */
    void get_diagnosis_text(String IDCase, String DateCase) {
        cases_text.getTextForCaseToDate(IDCase,DateCase)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<cases_text>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("Ошибка getTextForCase==", "Данные не получены");
                    }

                    @Override
                    public void onNext(cases_text case_text) {
                        // A non-null item replaces the editor text only when its diagnosis is
                        // non-empty; a null item clears the editor.
                        if (case_text != null) {
                            if (case_text.diagnosis != null && case_text.diagnosis.length()>0) {
                                diagnosisEdit.setText(case_text.diagnosis);
                            }
                        } else { diagnosisEdit.setText("");}
                    }
                });
    }

    /**
     * Looks up the record for this case and date to choose between updating and inserting, so the
     * save path depends on this lookup finishing first.
     */
    void check_case_exist(String IDCase,String DateCase) {

        cases_text.checkTextExistCaseDate(IDCase,DateCase)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<cases_text>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("Ошибка checkTextExis==", "Данные не получены");
                    }

                    @Override
                    public void onNext(cases_text case_text) {
                        if (case_text != null) {
                            // Unlike get_diagnosis_text, this check trims the stored text, so a
                            // record holding only spaces does not lead to an update.
                            if (case_text.diagnosis != null && case_text.diagnosis.trim().length() > 0) {
                                updateDiagnosis(IDCase,DateCase);
                            }
                        } else {
                            insertDiagnosis(IDCase,DateCase);
                        }
                    }
                });
    }

    /**
     * Save confirmation: the positive button starts the save, the negative button closes the
     * screen without saving, and Back or an outside tap just dismisses the dialog and keeps the
     * editor open.
     */
    void AlertDFunc(final String IDCase,final String DateCase) { //Подтверждение сохранения текста диагноза

        builder = new AlertDialog.Builder(contextCases);
                builder
                .setTitle(getResources().getString(R.string.TitleD))
                .setMessage(getResources().getString(R.string.PromptInsertText))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(getResources().getString(R.string.ButtonOkD), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    // The editor text is read later, inside insertDiagnosis or updateDiagnosis, so
                    // the value saved is whatever the editor holds when the lookup completes.
                    check_case_exist(IDCase,DateCase);

                    }
                })
                .setNegativeButton(getResources().getString(R.string.ButtonNoD), new DialogInterface.OnClickListener() { //Если нет, то закрыть экран
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                })
                        .setCancelable(true)
                        .setOnCancelListener(new DialogInterface.OnCancelListener() { //Если диалог отменен кнопкой Back
                        @Override
                        public void onCancel(DialogInterface dialog) {

                        }

                    });
        // The dialog must be shown before resizing, because its message view and buttons are only
        // available after show.
        ad = builder.create();
        ad.show();
        changeAlerDialogueTextSize(ad);
    }

    /**
     * Clear confirmation, built like AlertDFunc: the positive button deletes the record, the
     * negative button closes the screen, and cancelling keeps the editor open.
     */
    void AlertDelText(final String IDCase,final String DateCase) { //Подтверждение очистки текста диагноза

        builder = new AlertDialog.Builder(contextCases);
        builder
                .setTitle(getResources().getString(R.string.TitleD))
                .setMessage(getResources().getString(R.string.PromptDeleteText))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(getResources().getString(R.string.ButtonOkD), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        deleteDiagnosis(IDCase,DateCase);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.ButtonNoD), new DialogInterface.OnClickListener() { //Если нет, то закрыть экран
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                })
                .setCancelable(true)
                .setOnCancelListener(new DialogInterface.OnCancelListener() { //Если диалог отменен кнопкой Back
                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }

                });
        ad = builder.create();
        ad.show();
        changeAlerDialogueTextSize(ad);
    }

    /**
     * Writes the trimmed editor text as a new record; the Integer result is ignored and errors are
     * only logged, so the user sees no feedback either way.
     */
    @SuppressLint("CheckResult")
    void insertDiagnosis(String IDCase,String DateCase) {

        cases_text.insert_diagnosis(IDCase,DateCase,diagnosisEdit.getText().toString().trim())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<Integer>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        Log.e("Ошибка insertDiagnos==", "Данные не получены");
                    }

                    @Override
                    public void onNext(Integer result) {

                    }
                });
    }
    /**
     * Deletes the record for the given case and date; the observer reacts only to the count it
     * emits.
     */
    @SuppressLint("CheckResult")
    void deleteDiagnosis(String DIDCase,String DDateCase) {

        cases_text.deleteTextByCaseIdDate(DIDCase,DDateCase)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<Integer>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        Log.e("Ошибка insertDiagnos==", "Данные не получены");
                    }

                    @Override
                    public void onNext(Integer result) {

                        // Only a result of exactly 1 moves the stored case date to TodayDate; 0 or
                        // any other count leaves the preference untouched. apply writes
                        // asynchronously, so the change is not guaranteed on disk at once.
                        if (result==1) {
                            SharedPreferences.Editor editor = mSettings.edit();
                            editor.putString(APP_PREFERENCES_DATECASE, TodayDate);
                            editor.apply();
                        }
                    }
                });
    }

    /**
     * Overwrites the stored text of an existing record with the trimmed editor text; the result
     * count is ignored and failures are only logged.
     */
    @SuppressLint("CheckResult")
    void updateDiagnosis(String DIDCase,String DDateCase) {

        cases_text.update_diagnosis(DIDCase,DDateCase,diagnosisEdit.getText().toString().trim())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<Integer>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("Ошибка updateDiagnos==", "Данные не получены");
                    }

                    @Override
                    public void onNext(Integer result) {

                    }
                });
    }

    /**
     * Must be called after show, since before that the message view and buttons may be null and
     * setTextSize would throw.
     */
    void changeAlerDialogueTextSize(AlertDialog alert){ //Изменения размера текстов в диалогах в зависимости от настройки
        TextView textView = alert.findViewById(android.R.id.message);
        Button btn2 = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button btn1 = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        // For example, with "Yes" the message and both buttons get xl_text_size_case in pixels;
        // otherwise all three get defoult_text_size.
        if (XLTxtSize.equals("Yes")) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
            btn1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
            btn2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));

        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
            btn2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
            btn1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
        }

    }
}

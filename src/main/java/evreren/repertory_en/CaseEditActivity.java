/*
 * Lets the user view, fill in and save the personal fields of one case record. onCreate takes the
 * case id from the launching intent, else from the "rep_settings" preferences, else uses "new",
 * and for an existing id it loads the record through cases.getCaseById into the form. Saving goes
 * through a confirmation dialog: a new case gets an id one above the last listed case through
 * getMaxCaseid and insertCase, while an existing one is rewritten by updateCaseData. After a
 * successful write, the id (on insert), name and surname are stored back to preferences. The
 * string flag isChanged is set by clicks on edit fields and cleared by other clicks, and it
 * decides whether leaving asks first. Database calls run on the io scheduler and deliver their
 * results on the main thread.
 */
package evreren.repertory_en;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CaseEditActivity extends AppCompatActivity{

    /**
     * A TextView, not an EditText: it only shows the case id or the new-case label.
     */
    TextView idEdit;
    EditText nameEdit, surnameEdit, birthEdit,
            addressEdit, occupationEdit, mobileEdit, emailEdit;
    TextView idText, nameText, surnameText, birthText,
            addressText, occupationText, mobileText, emailText;

    RadioGroup sexRGroup, marriedRgroup;
    RadioButton maleRButton, femaleRButton, marriedRButton, unmarriedRButton;
    FloatingActionButton fab;
    SharedPreferences mSettings;
    Context contextCaseEdit;
    /**
     * Holds either "new" or a decimal case id, which decides insert versus update on save; it is
     * replaced with the new id once an insert succeeds.
     */
    String idCaseEdit = "";
    String TodayDate;
    String XLTxtSize;
    AlertDialog.Builder builder;
    AlertDialog ad;
    /**
     * String flag: "1" means the form has edits that leaving should ask about, "0" means it does
     * not.
     */
    String isChanged = "0";

    /**
     * Keys in the "rep_settings" preferences file; savePreferenses writes the first three and
     * onCreate reads the id and date keys.
     */
    public static final String APP_PREFERENCES_IDCASE = "idCase";
    public static final String APP_PREFERENCES_NAMECASE = "nameCase";
    public static final String APP_PREFERENCES_SURNAMECASE = "surnameCase";
    public static final String APP_PREFERENCES_TODAY = "todayDate";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_case_edit);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        contextCaseEdit = this;

        mSettings = getSharedPreferences("rep_settings", Context.MODE_PRIVATE);
        TodayDate = mSettings.getString(APP_PREFERENCES_TODAY, "0");

        XLTxtSize = mSettings.getString("XLTxtSize", "No");

        // An explicit id in the intent wins over the stored active case; with neither present,
        // "new" is used and the form starts empty.
        if (getIntent().hasExtra("idCase")) {
            idCaseEdit = getIntent().getStringExtra("idCase");
        } else {
            idCaseEdit = mSettings.getString(APP_PREFERENCES_IDCASE, "new");
        }

        setTitle(getString(R.string.title_activity_case_edit));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        fab = findViewById(R.id.fab);

        fab.setOnClickListener(viewClickListener);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The keyboard is hidden at start, but if the input method still reports it is accepting
        // text, the form counts as changed and the save button is shown.
        InputMethodManager imm = (InputMethodManager) contextCaseEdit.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (imm.isAcceptingText() == true) {
                isChanged = "1";
            }
        }
        if (isChanged.equals("1")) {
            fab.show();
        }

        // getDimension returns pixels, so every setTextSize call here passes COMPLEX_UNIT_PX; the
        // default unit would scale the value a second time.
        float tSize;
        if (XLTxtSize.equals("Yes")) {
            tSize = getResources().getDimension(R.dimen.xl_text_size_case);
        } else {
            tSize = getResources().getDimension(R.dimen.base_text_size);
        }

        idEdit = findViewById(R.id.iDText);

        nameEdit = findViewById(R.id.nameText);
        surnameEdit = findViewById(R.id.surnameText);
        birthEdit = findViewById(R.id.birthText);
        addressEdit = findViewById(R.id.addressText);
        occupationEdit = findViewById(R.id.occupationText);
        mobileEdit = findViewById(R.id.mobileText);
        emailEdit = findViewById(R.id.emailText);

        idEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, tSize);
        nameEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, tSize);
        surnameEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, tSize);
        birthEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, tSize);
        addressEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, tSize);
        occupationEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, tSize);
        mobileEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, tSize);
        emailEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, tSize);

        idEdit.clearFocus();
        nameEdit.clearFocus();
        surnameEdit.clearFocus();
        birthEdit.clearFocus();
        addressEdit.clearFocus();
        occupationEdit.clearFocus();
        mobileEdit.clearFocus();
        emailEdit.clearFocus();

        sexRGroup = findViewById(R.id.radioGroupSex);
        marriedRgroup = findViewById(R.id.radioGroupMarried);
        maleRButton = findViewById(R.id.maleButton);
        femaleRButton = findViewById(R.id.femaleButton);
        marriedRButton = findViewById(R.id.radioMarried);
        unmarriedRButton = findViewById(R.id.radioUnmarried);

        // Each click goes through viewClickListener, which sets isChanged to "1" for edit fields
        // and to "0" for other views such as the radio buttons.
        nameEdit.setOnClickListener(viewClickListener);
        nameEdit.clearFocus();
        surnameEdit.setOnClickListener(viewClickListener);
        birthEdit.setOnClickListener(viewClickListener);
        addressEdit.setOnClickListener(viewClickListener);
        occupationEdit.setOnClickListener(viewClickListener);
        emailEdit.setOnClickListener(viewClickListener);
        sexRGroup.setOnClickListener(viewClickListener);
        marriedRgroup.setOnClickListener(viewClickListener);

        maleRButton.setOnClickListener(viewClickListener);
        maleRButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, tSize);
        femaleRButton.setOnClickListener(viewClickListener);
        femaleRButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, tSize);
        marriedRButton.setOnClickListener(viewClickListener);
        marriedRButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, tSize);
        unmarriedRButton.setOnClickListener(viewClickListener);
        unmarriedRButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, tSize);

        // "new" shows the localized new-case label and loads nothing; any other value is shown as
        // the id and its record is fetched asynchronously.
        if (idCaseEdit.equals("new")) {
            //ID Нового кейса
            idEdit.setText(getResources().getString(R.string.new_case));
        } else {
            //Загружаем данные по активному кейсу
            idEdit.setText(idCaseEdit);
            getCaseInfo(idCaseEdit);
        }
    }


    /**
     * Mode "save" or "back" gets the save prompt; any other Mode would give a dialog with only the
     * title. For "save", OK inserts or updates and the negative button just closes the dialog. For
     * "back", both buttons finish the activity, and OK does so without saving. Cancelling keeps
     * the screen open.
     */
    void AlertDFunc(String Mode) {
        builder = new AlertDialog.Builder(contextCaseEdit);
        builder.setTitle(getResources().getString(R.string.TitleD));

        if (Mode.equals("save") || Mode.equals("back")) {
            builder.setMessage(getResources().getString(R.string.PromptSaveChanges))
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(getResources().getString(R.string.ButtonOkD),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    if (Mode.equals("save")) {
                                        // Outside "new", idCaseEdit is passed to Integer.parseInt,
                                        // so it must hold a decimal id such as "12"; a non-numeric
                                        // value throws NumberFormatException.
                                        if (idCaseEdit.equals("new")) {
                                            //ID Нового кейса
                                            getMaxCaseid();
                                        } else {
                                            //Обновляем данные кейса
                                            updateCaseData(Integer.parseInt(idCaseEdit));
                                        }
                                    }
                                    if (Mode.equals("back")) finish();
                                }
                            })
                    .setNegativeButton(getResources().getString(R.string.ButtonNoD),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    if (Mode.equals("back")) finish();
                                }
                            })
                    .setCancelable(true).setOnCancelListener(
                    new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                        }
                    });
        }
        // The text is resized only after show(), since the message view and buttons are looked up
        // on the shown dialog.
        ad = builder.create();
        ad.show();
        changeAlerDialogueTextSize(ad);
    }

    /**
     * With "1", the back press opens the prompt and the activity stays open until a button is
     * chosen; with "0", it finishes at once. Only these two values are ever assigned.
     */
    @Override
    public void onBackPressed() {
        if (isChanged.equals("1")) {
            AlertDFunc("back");
        }

        if (isChanged.equals("0")) {
            finish();
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        //интерфейс запросит возврат в предыдущий Activity, как если бы была нажата системная кнопка Назад.
        onBackPressed();
        return true;
    }


    View.OnClickListener viewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The save button clears isChanged before anything else, so a later back press leaves
            // without a prompt. Surname is the one required field: after trimming it must be
            // non-empty, or a Snackbar shows the message at the base text size instead of the
            // dialog.
            if (v.getId() == R.id.fab) {
                isChanged = "0";
                if (surnameEdit.getText().toString().trim().length() > 0) {
                    AlertDFunc("save");
                } else {
                    Snackbar snackbar = Snackbar.make(fab, getResources().getString(R.string.cant_be_empty), Snackbar.LENGTH_LONG);
                    TextView textViewSnack = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                    textViewSnack.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.base_text_size));
                    snackbar.show();
                }
            } else {
                isChanged = "0";
            }

            // This check runs after the branches above, so a click on an EditText always ends with
            // isChanged "1" and a click on any other view ends with "0".
            if (v instanceof EditText) {
                isChanged = "1";
            }
        }//public void onClick(View v)
    };

    /**
     * The parameter hides the field of the same name. On error the failure is only logged and the
     * form stays empty.
     */
    void getCaseInfo(String idCaseEdit) {
        cases.getCaseById(idCaseEdit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<cases>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("Ошибка getCaseById==", "Данные не получены");
                    }

                    @Override
                    public void onNext(cases loadedCase) {
                        doEditDBCase(loadedCase);
                    }
                });
    }

    /**
     * The radio buttons are set by comparing the stored text with the current localized male and
     * married strings; any other stored value checks female or unmarried.
     */
    void doEditDBCase(cases active_Case) {
        surnameEdit.setText(active_Case.surname);
        nameEdit.setText(active_Case.name);
        birthEdit.setText(active_Case.birth);

        if (active_Case.sex.equals(getResources().getString(R.string.male)))
            maleRButton.setChecked(true);
        else femaleRButton.setChecked(true);

        if (active_Case.married.equals(getResources().getString(R.string.married)))
            marriedRButton.setChecked(true);
        else unmarriedRButton.setChecked(true);

        addressEdit.setText(active_Case.addres);
        occupationEdit.setText(active_Case.occupation);
        mobileEdit.setText(active_Case.mobile);
        emailEdit.setText(active_Case.email);
    }

    /**
     * Loads all cases and passes the _id of the list's last element to insertCase. Example: ids 3,
     * 7, 9 in that order give 9, so the new case gets 10. An empty list passes 1, so the first
     * case gets id 2.
     */
    void getMaxCaseid() {
        cases.getALLCases()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<cases>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("Ошибка getMaxCaseid==", "Данные не получены");
                    }

                    @Override
                    public void onNext(List<cases> allCases) {
                        int CaseCountExist = allCases.size();
                        if (CaseCountExist > 0) {
                            int maxCaseID = allCases.get(CaseCountExist - 1)._id;
                            insertCase(maxCaseID);
                        } else {
                            insertCase(1);
                        }

                    }
                });
    }

    /**
     * Reads every form field trimmed, turns the radio choices into the localized strings that
     * doEditDBCase compares against, and inserts the record under id maxCaseID + 1.
     */
    void insertCase(Integer maxCaseID) {

        // Declared final so the observer below can still read it when the insert reports back.
        final int _id = maxCaseID + 1;

        final String surname = surnameEdit.getText().toString().trim();
        final String name = nameEdit.getText().toString().trim();
        String birth = birthEdit.getText().toString().trim();
        String sex = maleRButton.isChecked()
                ? getResources().getString(R.string.male)
                : getResources().getString(R.string.female);
        String married = marriedRButton.isChecked()
                ? getResources().getString(R.string.married)
                : getResources().getString(R.string.unmarried);
        String addres = addressEdit.getText().toString().trim();
        String occupation = occupationEdit.getText().toString().trim();
        String mobile = mobileEdit.getText().toString().trim();
        String email = emailEdit.getText().toString().trim();

        cases.InsertCase(_id, surname, name, birth, sex, married, addres, occupation, mobile, email)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // One retry with id 2; a failure of that one is only logged.
                        if (maxCaseID != 1) insertCase(1);
                        Log.e("Ошибка InsertCase==", "Данные не получены");
                    }

                    @Override
                    public void onNext(Integer result) {
                        // The new id becomes the active case only after the insert reports
                        // success, and a later save on this screen updates it.
                        idCaseEdit = String.valueOf(_id);
                        savePreferenses(String.valueOf(_id), name, surname);
                    }
                });
        // Runs right after subscribing, before the insert result arrives, so the label shows the
        // computed id even if the insert later fails; the retry then sets the label again, to 2.
        idEdit.setText(String.valueOf(maxCaseID + 1));

    }

    /**
     * Writes the current form over the record with this id; here the int parameter hides the
     * String field. On success only name and surname go to preferences, because the stored id
     * stays the same.
     */
    void updateCaseData(int idCaseEdit) {
        final String surname = surnameEdit.getText().toString().trim();
        final String name = nameEdit.getText().toString().trim();
        String birth = birthEdit.getText().toString().trim();
        // The same resource strings as insertCase, which doEditDBCase compares against.
        String sex = maleRButton.isChecked()
                ? getResources().getString(R.string.male)
                : getResources().getString(R.string.female);
        String married = marriedRButton.isChecked()
                ? getResources().getString(R.string.married)
                : getResources().getString(R.string.unmarried);
        String addres = addressEdit.getText().toString().trim();
        String occupation = occupationEdit.getText().toString().trim();
        String mobile = mobileEdit.getText().toString().trim();
        String email = emailEdit.getText().toString().trim();

        cases.UpdateCase(idCaseEdit, surname, name, birth, sex, married, addres, occupation, mobile, email)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("Ошибка UpdatetCase==", "Данные не получены");
                    }

                    @Override
                    public void onNext(Integer result) {
                        savePreferenses(null, name, surname);
                    }
                });

    }

    /**
     * A null strIDCase leaves the stored active id untouched, while name and surname are always
     * overwritten. apply() updates the in-memory values at once and writes them to disk in the
     * background.
     */
    void savePreferenses(String strIDCase, String strName, String strSurname) {
        SharedPreferences.Editor editor = mSettings.edit();
        if (strIDCase != null) editor.putString(APP_PREFERENCES_IDCASE, strIDCase);
        editor.putString(APP_PREFERENCES_NAMECASE, strName);
        editor.putString(APP_PREFERENCES_SURNAMECASE, strSurname);
        editor.apply();

    }

    /**
     * Uses the XL case size when XLTxtSize is "Yes" and the default size otherwise, following the
     * same setting as the form fields.
     */
    void changeAlerDialogueTextSize(AlertDialog d) {
        TextView message = d.findViewById(android.R.id.message);
        Button btnNegative = d.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button btnPositive = d.getButton(AlertDialog.BUTTON_POSITIVE);

        if (XLTxtSize.equals("Yes")) {
            message.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
            btnPositive.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
            btnNegative.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
        } else {
            message.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
            btnNegative.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
            btnPositive.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
        }

    }
}

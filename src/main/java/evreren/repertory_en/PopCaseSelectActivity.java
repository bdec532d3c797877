/*
 * A popup-sized screen lists the stored cases and lets the user either make one the current case
 * or, when opened with selected symptoms, file those symptoms under a case and a date. Without a
 * SympList extra, a tap writes the case id, name and surname to the rep_settings preferences and
 * finishes with RESULT_OK. With that extra, a tap starts a chain of queries: symptom dates, then
 * text dates, then a merged date menu, then a check for symptoms already on the picked date, then
 * a confirm dialog and the save. Each query runs on the io scheduler and reports on the main
 * thread. The steps hand their state to each other through the fields ArrCase, SympList_forCase
 * and TextList_forCase, so each step depends on the one before it having set them. The floating
 * button opens the case form only while the number of cases stays below the stored limit.
 */
package evreren.repertory_en;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class  PopCaseSelectActivity extends AppCompatActivity {

    /**
     * Request code that links the case form's result back to onActivityResult, which reloads the
     * list only for this code.
     */
    final int REQUEST_CODE_CASE = 1;
    public static final String APP_PREFERENCES = "rep_settings";  // Файл настроек
    public static final String APP_PREFERENCES_IDCASE = "idCase";
    public static final String APP_PREFERENCES_NAMECASE = "nameCase";
    public static final String APP_PREFERENCES_SURNAMECASE = "surnameCase";
    public static final String APP_PREFERENCES_CASES_NUMBER = "casesNumber";
    public static final String APP_PREFERENCES_TODAY = "todayDate";
    public static final String APP_PREFERENCES_DATECASE = "dateCase";
    SharedPreferences mSettings;
    /**
     * Maximum number of cases allowed. onCreate parses it from a string preference and addNewCase
     * compares against it, so with the default "0" no case can be added.
     */
    int casesNumber = 0;

    TextView createCase;
    ListView CasesListView;
    /**
     * Parts of the tapped row's first line, split on spaces. Index 0 is the case id and index 1
     * the surname; selectDate and the save dialog read this field later.
     */
    String[] ArrCase;
    FloatingActionButton fabAddCase;
    /**
     * Chooses what a row tap does. "CasesActivity" stores the case as current, and
     * "SympListActivity" leads to saving symptoms; onCreate switches it from the intent.
     */
    String mode = "CasesActivity";
    String XLTxtSize;

    AlertDialog adSave;
    AlertDialog.Builder builder;

    String TodayDate;
    /**
     * SympList_forCase and TextList_forCase hold the two date query results between the chained
     * callbacks until createDateArr merges them.
     */
    List<cases_symp> SympList_forCase;
    List<cases_text> TextList_forCase;
    PopupMenu SelectDatePopup;
    /**
     * Symptom values passed in by the caller. This is set only in SympListActivity mode, and the
     * save runs only when it has at least one entry.
     */
    String[] SimpSelected;
    String case_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pop_case_select);

        createCase = findViewById(R.id.createNew);
        CasesListView = findViewById(R.id.listViewCases);

        mSettings = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        String defaultValue = "0";
        String casesNumb = mSettings.getString(APP_PREFERENCES_CASES_NUMBER, defaultValue);
        // The preference is stored as a string, so it is parsed here; a stored "5" sets a limit of
        // five cases.
        if (casesNumb !=null) {
            casesNumber = Integer.parseInt(casesNumb);
        }

        TodayDate = mSettings.getString(APP_PREFERENCES_TODAY,"");
        XLTxtSize = mSettings.getString("XLTxtSize", "No");

        // The XL preference only affects the "create new" prompt here; the list rows and dialogs
        // check it again when they are built.
        if (XLTxtSize !=null) {
            if (XLTxtSize.equals("Yes")) {
                createCase.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size));
            } else {
                createCase.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.base_text_size));
            }
        }

        // The window is sized to 80% of the screen width and 90% of its height. On a 1080 by 1920
        // screen that gives 864 by 1728 pixels, and the casts drop any fraction.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width=dm.widthPixels;
        int height=dm.heightPixels;
        double k = 0.8;
        double d = 0.9;
        getWindow().setLayout((int)(width*k),(int)(height*d));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        if (getIntent().hasExtra("currentCaseId")) {
            case_id = getIntent().getStringExtra("currentCaseId");
        }

        // The presence of the SympList extra alone switches the mode, so a caller that passes
        // symptoms gets the date-and-save chain instead of case selection.
        if (getIntent().hasExtra("SympList")){
            mode = "SympListActivity";
            SimpSelected = getIntent().getStringArrayExtra("SympList");
        }

        fabAddCase = findViewById(R.id.fabAddCase);
        fabAddCase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Counts the cases first, because the limit check needs the current number from
                // storage.
                getCasesQuant();
            }
        });

        getCasesList();

    }

    // Получаем список пациентов
    void getCasesList() {

        // Loads all cases off the main thread and builds the list on it. On error only a log line
        // is written, so the list keeps whatever it showed before.
        cases.getALLCases()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<cases>>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onNext(List<cases> ListCases) {
                        BuildListCases(ListCases);
                    }
                    @Override
                    public void onError(Throwable e) {
                        Log.e("Ошибка getCasesList===", "Данные не получены");
                    }
                });
    }

    // Cтроим список пациентов
    void BuildListCases(List<cases> ListCases) {
        if (ListCases.size() > 0) {

            // Nulls are removed after the size check, so a list holding only nulls still hides the
            // prompt and gets an empty adapter.
            ListCases.removeAll(Collections.singleton(null));
            createCase.setVisibility(View.INVISIBLE);
            String[] from = new String[]{"Case", "inf"};
            int[] to = new int[]{R.id.text1, R.id.text2};
            List<Map<String, String>> s2_data = new ArrayList<Map<String, String>>();
            Map<String, String> m_s2;
            for (cases CasesListItem : ListCases) {
                m_s2 = new HashMap<String, String>(2);
                // The first line is the id, surname and name joined by single spaces. The click
                // handler depends on this order when it splits the text back into ArrCase.
                m_s2.put("Case", CasesListItem._id + " " + CasesListItem.surname + " " + CasesListItem.name);
                m_s2.put("inf", CasesListItem.birth + " " + CasesListItem.sex + " " + CasesListItem.mobile);
                s2_data.add(m_s2);
            }
            SimpleAdapter sa_s2;
            if (XLTxtSize.equals("Yes")){
                sa_s2 = new SimpleAdapter(PopCaseSelectActivity.this, s2_data, R.layout.item_list_view_2_xl, from, to);
            }else {
                sa_s2 = new SimpleAdapter(PopCaseSelectActivity.this, s2_data, R.layout.item_list_view_2, from, to);
            }
            CasesListView.setAdapter(sa_s2);
            CasesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The id is read back from the row's displayed text rather than from the
                    // position, so it must stay in step with the format built above.
                    TextView txt1 = view.findViewById(R.id.text1);
                    String Call = txt1.getText().toString();
                    ArrCase = Call.split(" ");
                    String idCase = ArrCase[0];

                    // сохраняем пациента сразу или после выбора даты
                    if (mode.equals("CasesActivity")) {
                        // Missing parts fall back to empty strings, so a row showing only an id
                        // saves an empty name and surname.
                        String surname = ""; if (ArrCase.length>1) {surname=ArrCase[1];}
                        String name = ""; if (ArrCase.length>2) {name=ArrCase[2];}
                        SelectCase(idCase,name,surname);

                        // The result intent carries no extras; the chosen case reaches the caller
                        // through the preferences just written.
                        Intent newintent = new Intent(PopCaseSelectActivity.this, CasesActivity.class);
                        setResult(RESULT_OK, newintent);
                        finish();
                    }

                    if (mode.equals("SympListActivity")) {
                        // The row view is passed along so the date menu can anchor to the tapped
                        // row.
                        getDateListSymp(idCase, view);
                    }

                }
            });
        } else {
            createCase.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The action bar's up arrow follows the same path as the back key.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent newIntent=new Intent(this,CasesActivity.class);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_CANCELED, newIntent);
        finish();
    }

    // -----------------------ДЛЯ ДОБАВЛЕНИЯ ПАЦИЕНТА--------------------------------------------//

    void getCasesQuant(){
        // Добавляем пациента, если не превышен лимит
        cases.getALLCases()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<cases>>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onNext(List<cases> ListCases) {
                        // Only the size of the list is used, as the count checked against the
                        // limit.
                        addNewCase(ListCases.size());
                    }
                    @Override
                    public void onError(Throwable e) {
                        Log.e("Ошибка getCasesQuant===", "Данные не получены");
                    }
                });
    }

    void addNewCase(Integer CasesQuant){
        // For example, with a limit of 5, a count of 4 opens the case form, while a count of 5
        // shows the toast that states the limit.
        if (CasesQuant<casesNumber){
            Intent intent = new Intent(this, CaseEditActivity.class);
            // Passes "new" under the idCase key, which the form receives in place of a real case
            // id.
            intent.putExtra(APP_PREFERENCES_IDCASE, "new");
            startActivityForResult(intent, REQUEST_CODE_CASE);
        } else {
            Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_limited_number_case) + String.valueOf(casesNumber) + "." + getResources().getString(R.string.toast_remove_case), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result from the case form triggers a reload; a cancelled form or
        // another request code leaves the list unchanged.
        if ((resultCode == RESULT_OK) && (requestCode == REQUEST_CODE_CASE)) {
            // A new case was saved, so the list is loaded again.
            getCasesList();
        }

    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Back from the case form or from another app: the same screen reloads its list, so the
        // caller still gets this screen's result.
        getCasesList();
    }

    // Выбранный пациент - меняем в настройках !!!!!!!!!!!
    void SelectCase (String idCase, String nameCase, String surnameCase){

        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so later reads in the app see the new case right away.
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putString(APP_PREFERENCES_IDCASE, idCase);
        editor.putString(APP_PREFERENCES_NAMECASE, nameCase);
        editor.putString(APP_PREFERENCES_SURNAMECASE, surnameCase);
        editor.apply();
    }

    void getDateListSymp(String idCase, View v){
        // Получение списка дат для симптомов на выбранного пациента
        cases_symp.getDatesForCaseId(idCase)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<cases_symp>>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onNext(List<cases_symp> ListDates) {
                        // The symptom dates are kept in a field because the next query's callback,
                        // not this one, does the merging.
                        SympList_forCase = ListDates;
                        getDateListText(idCase, v);
                    }
                    @Override
                    public void onError(Throwable e) {
                        Log.e("Ошибка getCasesList===", "Данные не получены");
                    }
                });
    }

    private void getDateListText(String idCase, View v){
        // Получение списка дат для динамики на выбранного пациента
        cases_text.getDateForCase(idCase)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<cases_text>>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onNext(List<cases_text> ListTexts) {
                        TextList_forCase = ListTexts;
                        // This runs only after both queries have delivered, since the text query
                        // is started from inside the symptom callback.
                        createDateArr(v);
                    }
                    @Override
                    public void onError(Throwable e) {
                        Log.e("Ошибка CasesTextList===", "Данные не получены");
                    }
                });
    }

    private void createDateArr(View v){
        selectDate(mergeDates(SympList_forCase, TextList_forCase, TodayDate), v);
    }

    /** The case's dates for the date menu here and for CasesActivity's list. */
    static ArrayList<String> mergeDates(List<cases_symp> SympList_forCase, List<cases_text> TextList_forCase, String TodayDate){
        // Symptom dates are copied as they come, while text dates and today's date are added only
        // if not already present; null lists are skipped. The result is sorted in reverse string
        // order. For symptom dates B, B, text dates A, B and today C, the list grows to B, B, A, C
        // and is returned as C, B, B, A.
        ArrayList<String> ListDate = new ArrayList<>();

        if (SympList_forCase!=null && SympList_forCase.size()>0){
            for (cases_symp date : SympList_forCase){
                ListDate.add(date.date);
            }
        }

        if (TextList_forCase!=null && TextList_forCase.size()>0){
            for (cases_text date : TextList_forCase){
                if (!ListDate.contains(date.date)){
                    ListDate.add(date.date);
                }
            }
        }

        if (!ListDate.contains(TodayDate)){
            ListDate.add(TodayDate);
        }
        Collections.sort(ListDate, Collections.reverseOrder());
        return ListDate;
    }

    void selectDate(ArrayList<String> ListDate, View v) {

        Context wrapper = new ContextThemeWrapper(this, R.style.popupMenuStyleCase);
        SelectDatePopup = new PopupMenu(wrapper, v);

        for (int i = 0; i < ListDate.size(); i++) {
            // Each item's id is its index in ListDate, which lets the click listener map a picked
            // item straight back to its date string.
            SelectDatePopup.getMenu().add(0, i, i, ListDate.get(i));
        }

        SelectDatePopup.setOnMenuItemClickListener(item -> {
            String pickedDate = ListDate.get(item.getItemId());

            // The case id comes from ArrCase, which the row click filled in.
            checkExistSympForCase(ArrCase,pickedDate);
            // Returning false marks the click as not consumed; the lookup and dialog have already
            // been started by then.
            return false;
        });
        SelectDatePopup.show();
    }

    void checkExistSympForCase(String[] arrCase, String date){
        // Проверяем наличие симптомов для выбранного пациента на выбранную дату
        cases_symp.getSympCaseList(arrCase[0],date)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<cases_symp>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(List<cases_symp> res) {
                        // The result list goes to the dialog whether or not it is empty. The
                        // dialog chooses its message from the list's size, and the save receives
                        // the list as well.
                        if (res.size() == 0) {
                            // Если нет, сохраняем
                            makeAlertDialogSave(arrCase,date,res);
                        } else {
                            // Если есть, предупреждаем о переписывании
                            makeAlertDialogSave(arrCase,date,res);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("Ошибка getCountSymp====", "Данные не получены");
                    }
                });
    }

    void makeAlertDialogSave(String[] arrCase, String date, List<cases_symp> res){
        // Формируем и выводим диалоговое окно с подтверждением сохранения (+ информация о переписывании (если есть)
        // для симптомов с данным идентификатором пациента и датой
        builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.TitleD));
        // An empty result gives the plain save prompt. Otherwise the date and surname sit between
        // the ExistStart and ExistEnd prompt strings.
        if (res.size()==0){
            builder.setMessage(getResources().getString(R.string.PromptSaveForCase) + " " + date +" "+ arrCase[1]);
        } else {
            builder.setMessage(getResources().getString(R.string.PromptSaveForCaseExistStart) + " "+ date +" "+arrCase[1]+" "+ getResources().getString(R.string.PromptSaveForCaseExistEnd));
        }
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setPositiveButton(getResources().getString(R.string.ButtonOkD), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // With no symptoms selected, the OK button only closes the dialog and nothing is
                // stored.
                if (SimpSelected.length>0) {
                    SaveSymptomsForCase(arrCase, date, res);
                }
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.ButtonNoD), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Declining closes this screen without saving anything.
                finish();
            }
        });
        builder.setCancelable(true);
        // Cancelling with back or a tap outside only dismisses the dialog, so the user can pick
        // another row or date.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
            }
        });
        adSave = builder.create();
        adSave.show();
        // Sizes are set after show() because the dialog's message view and buttons only exist once
        // it is shown.
        changeAlerDialogueTextSize(adSave);
    }

    void SaveSymptomsForCase(String[] arrCase, String date, List<cases_symp>  res){
        // Добавляем выбранные симптомы для конкретного пациента
        cases_symp.addSympListToList(arrCase[0],date,SimpSelected,res)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onNext(Integer res) {
                        // Only a result of 1 counts as success; any other value leaves the screen
                        // open with no message.
                        if (res == 1) {

                            Snackbar snackbar = Snackbar.make(CasesListView, getResources().getString(R.string.PromptSaveOK), Snackbar.LENGTH_SHORT);
                            View snackbarView = snackbar.getView();
                            TextView txtv = snackbarView.findViewById(R.id.snackbar_text);
                            txtv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.base_text_size));
                            snackbar.show();
                            // CLEAR_TOP brings back an existing SympListActivity instance from the
                            // stack, and the intent carries the SavedForCase extra.
                            Intent intentMain = new Intent(PopCaseSelectActivity.this, SympListActivity.class);
                            intentMain.putExtra("SavedForCase", "Saved");
                            intentMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intentMain);
                            finish();
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        Log.e("Ошибка getCountSymp====", "Данные не получены");
                    }
                });
    }

    void changeAlerDialogueTextSize(AlertDialog ad){
        TextView txtv = ad.findViewById(android.R.id.message);
        Button bNeg = ad.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button bPos = ad.getButton(DialogInterface.BUTTON_POSITIVE);
        // The message and both buttons share one size: the XL case size when the preference is
        // "Yes", otherwise the default size.
        if ( XLTxtSize.equals("Yes")){
            txtv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
            bPos.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
            bNeg.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
        } else {
            txtv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
            bNeg.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
            bPos.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
        }
    }
}

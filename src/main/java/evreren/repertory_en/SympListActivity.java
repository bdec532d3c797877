/*
 * Shows the symptoms recorded for the current case as a column of checkboxes and lets the user act
 * on the checked ones: delete them, copy them to another case, view one, set one's weight, or open
 * the result screens. The case id, date, name, symptom counter and flags are read from the private
 * preferences file on creation, and they decide which case is queried. Loading is a two-step
 * asynchronous chain: the case's symptom rows are fetched on an I/O thread, then their full
 * repertory entries, and only then are checkboxes built on the main thread. The checkbox at
 * position i stands for SympFullList.get(i), so each action that scans checked boxes relies on the
 * view and that list keeping the same order. Before leaving the screen, most actions call
 * saveSelected so the checked state is written back to storage.
 */
package evreren.repertory_en;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SympListActivity extends AppCompatActivity {


    /**
     * Keys into the preferences file named by APP_PREFERENCES; onCreate reads all of them, and the
     * Yes/No flags are stored as the strings "Yes" and "No", not as booleans.
     */
    public static final String APP_PREFERENCES = "rep_settings";
    public static final String APP_PREFERENCES_IDCASE = "idCase";
    public static final String APP_PREFERENCES_COUNTER = "counter";
    public static final String APP_PREFERENCES_DATECASE = "dateCase";
    public static final String APP_PREFERENCES_SURNAMECASE = "surnameCase";
    public static final String APP_PREFERENCES_SUBSCRIBED = "Subscribed";
    public static final String APP_PREFERENCES_SELECTED = "Selected";
    public static final String APP_PREFERENCES_TODAY = "todayDate";

    /**
     * Holds this activity; the delete dialog's builder is created with it.
     */
    Context contextSL;

    SharedPreferences mSettings;

    TextView CaseName;
    TextView CaseDate;
    TextView CaseSymp;
    ImageView imageSel;
    ImageView imageStart;
    RelativeLayout CaseLayout;

    /**
     * Subscribed gates menu item 3 and the symptom-limit message; Selected records whether the
     * select-all toggle is in its "all checked" state.
     */
    String Subscribed;
    String Selected;
    String idCaseSL;
    String dateSL;
    String surnameSL;
    String TodayDate;

    String SelectedSymp_id;
    /**
     * Number of symptom rows for the case, mirrored into preferences by ChangeContSym; onCreate
     * and deleteSymp read it to decide whether to close or reload the screen.
     */
    Integer mCounter;


    LinearLayout SLView;
    ArrayList<String> SimpDescr = new ArrayList<String>();
    ArrayList<Integer> SimpCheck = new ArrayList<Integer>();
    /**
     * Ids of checked symptoms as strings, rebuilt from the checkboxes before each use;
     * startResultTable and startResultList compare its size against maxSympNumb.
     */
    ArrayList<String> SimpSelected = new ArrayList<>();
    /**
     * SympList holds the raw case rows (weight and checked flag); SympFullList holds the matching
     * full entries in the order the checkboxes are drawn.
     */
    List<cases_symp> SympList;
    List<full_rep_en> SympFullList;

    int maxSympNumb;
    int sympNumb;

    /**
     * ad and adDel are built once in onCreate; adWeight is rebuilt for each weight request;
     * builder is one shared field that each dialog-building method overwrites.
     */
    AlertDialog ad;
    AlertDialog adDel;
    AlertDialog adWeight;
    AlertDialog.Builder builder;
    /**
     * Checkbox count in SLView at the last scan; each scan stores it again before looping.
     */
    int ChildNumber;

    String XLTxtSize; //Увеличиваем текст для слабовидящих

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_symp_list);

        // Preferences are opened first because the case identity and every display flag used below
        // come from them.
        mSettings = getSharedPreferences(APP_PREFERENCES, MODE_PRIVATE);

        mCounter = mSettings.getInt(APP_PREFERENCES_COUNTER, 0);

        // Defaults when nothing is stored: id "0", name from a string resource, empty date, and
        // "No" for every flag.
        idCaseSL = mSettings.getString(APP_PREFERENCES_IDCASE, "0");
        surnameSL = mSettings.getString(APP_PREFERENCES_SURNAMECASE, getResources().getString(R.string.no_name));
        dateSL = mSettings.getString(APP_PREFERENCES_DATECASE, "");
        Subscribed = mSettings.getString(APP_PREFERENCES_SUBSCRIBED, "No");
        Selected = mSettings.getString(APP_PREFERENCES_SELECTED, "No");
        TodayDate = mSettings.getString(APP_PREFERENCES_TODAY, "");
        XLTxtSize = mSettings.getString("XLTxtSize", "No"); //увеличиваем текст для слабовидящих

        // When started with SavedForCase set to "Saved", a fresh copy is launched without extras
        // and this one is finished; finish does not return early, so the rest of onCreate still
        // runs for this instance.
        if (getIntent().hasExtra("SavedForCase")) {
            String SaveForCase = getIntent().getStringExtra("SavedForCase");
            if (SaveForCase != null && SaveForCase.equals("Saved")) {
                restartActivity(this);
            }
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

        }
        imageSel = findViewById(R.id.imageSel);

        contextSL = this;
        CaseLayout = findViewById(R.id.CaseLayout_sl);
        // Tapping the case header first saves the checked state, then opens the case list with
        // CLEAR_TOP and ModeSave "0".
        CaseLayout.setOnClickListener(v -> {
            saveSelected();
            Intent changeCase = new Intent(SympListActivity.this, CasesActivity.class);
            changeCase.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            changeCase.putExtra("ModeSave", "0");
            startActivity(changeCase);

        });

        imageStart = findViewById(R.id.imageStart);
        // Two separate checks: a value other than "Yes" or "No" leaves the icon from the layout.
        if (XLTxtSize.equals("Yes")) {
            imageStart.setImageResource(R.mipmap.play);
        }
        if (XLTxtSize.equals("No")) {
            imageStart.setImageResource(android.R.drawable.ic_media_play);
        }


        // saveSelected runs before the popup so that SimpSelected holds the current checks when a
        // result launcher compares its size with the limit.
        imageStart.setOnClickListener(v -> {
            saveSelected();
            showPopup(v);

        });

        // "Yes" shows the unchecked-box icon and "No" the checked one; selectedUnselected uses the
        // same pairing when it flips the flag.
        if (Selected.equals("Yes")) {
            imageSel.setImageResource(android.R.drawable.checkbox_off_background);
        }
        if (Selected.equals("No")) {
            imageSel.setImageResource(android.R.drawable.checkbox_on_background);
        }

        CaseName = findViewById(R.id.CaseName_sl);
        if (CaseName != null) {
            CaseName.setText(surnameSL);
        }
        CaseDate = findViewById(R.id.CaseDate_sl);
        if (CaseDate != null) {
            CaseDate.setText(dateSL);
        }
        SLView = findViewById(R.id.SLView);
        CaseSymp = findViewById(R.id.CaseSymp);
        if (XLTxtSize.equals("Yes")) {
            // Sizes are given in pixels because getDimension already converts the dimension
            // resource to pixels.
            CaseName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
            CaseDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
            CaseSymp.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
        } else {
            CaseName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
            CaseDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
            CaseSymp.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
        }

        // Separate query for the same rows as the list load; when it returns, it updates the
        // stored counter and the header text.
        getCountSymp(idCaseSL, dateSL);

        SelectedSymp_id = "";
        makeAlertDialog();
        prepareDelSelectedSymp();
        // The resource must hold an integer string; parseInt throws NumberFormatException
        // otherwise.
        maxSympNumb = Integer.parseInt(getResources().getString(R.string.max_symp_numb));

        // mCounter here is the value stored on an earlier run, because getCountSymp has not
        // returned yet; zero finishes the screen, but the list load below is still started.
        if (mCounter == 0) {
            finish();
        }
        getSympCaseforList(idCaseSL, dateSL);

        //создаем слушателя для SelectAll
        imageSel.setOnClickListener(v -> {
            selectedUnselected();
        });

    }

    /**
     * First step of the load: reads the case's symptom rows off the main thread and hands them to
     * createSympDescrList on the main thread; errors are only logged.
     */
    void getSympCaseforList(String idCase, String dataCase) {
        cases_symp.getSympCaseList(idCase, dataCase).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<List<cases_symp>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("Ошибка" + "getSympCaseList==", "Данные не получены");
                    }

                    @Override
                    public void onNext(List<cases_symp> cases_symps) {

                        // A null or empty result leaves SympList unchanged and builds no
                        // checkboxes, so the view stays as the layout left it.
                        if (cases_symps != null && cases_symps.size() > 0) {
                            SympList = cases_symps;
                            createSympDescrList(SympList);
                        }
                    }


                });
    }

    /**
     * Second step of the load: looks up the full entries for the given rows and draws the
     * checkboxes; it needs SympList already set, because ViewCheckBox reads weights and checked
     * flags from it.
     */
    void createSympDescrList(List<cases_symp> casesSymps) {

        full_rep_en.getFullSympListByList(casesSymps).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<List<full_rep_en>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("Ошибка" + " getSympListByL==", "Данные не получены");
                    }

                    @Override
                    public void onNext(List<full_rep_en> fullSympList) {
                        if (fullSympList != null && fullSympList.size() > 0) {
                            SympFullList = fullSympList;
                            ViewCheckBox(SympFullList, SympList);
                        } else {
                            // With no entries found, the stored case date is replaced by TodayDate
                            // before the screen closes.
                            SharedPreferences.Editor editor = mSettings.edit();
                            editor.putString(APP_PREFERENCES_DATECASE, TodayDate);
                            editor.apply();
                            finish();
                        }
                    }


                });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Each return from the stopped state replaces this instance with a new one started from the
     * same intent, so the list and counter are reloaded from storage.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        finish();
        startActivity(getIntent());
    }

//Подготовка диалога удаления симптомов
    void prepareDelSelectedSymp() {
        // The OK handler reads SimpSelected when it is clicked, not when the dialog is built, so
        // it deletes whatever the delete action collected just before showing the dialog; an empty
        // case id deletes nothing.
        builder = new AlertDialog.Builder(contextSL);
        builder.setTitle(getResources().getString(R.string.TitleD))
                .setMessage(getResources().getString(R.string.PromptTrank))

                .setIcon(android.R.drawable.ic_dialog_alert)

                .setPositiveButton(getResources().getString(R.string.ButtonOkD), (dialog, whichButton) -> {
                    if (idCaseSL.length() > 0)
                    deleteSymp(idCaseSL, dateSL, SimpSelected.toArray(new String[0]));
                })
                .setNegativeButton(getResources().getString(R.string.ButtonNoD), (dialog, whichButton) -> {
                })
                .setCancelable(true)
                .setOnCancelListener(dialog -> {
                });
        adDel = builder.create();

    }

//Создаем меню
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item 3 is found by position, so this depends on the item order in the menu resource; it
        // is enabled only for subscribers.
        getMenuInflater().inflate(R.menu.menu_symp_list, menu);
        if (Subscribed.equals("Yes")) {
            menu.getItem(3).setEnabled(true);
        } else {
            menu.getItem(3).setEnabled(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_settings) {
            // Shows the exit confirmation; text sizes are set after show because the dialog's
            // views exist only once it is shown.
            ad.show();
            changeAlerDialogueTextSize(ad);
            return true;
        } else if (id == R.id.action_info) {//смотрим YOUTUBE как работать
            // The YouTube app is tried first through its vnd.youtube scheme; if no activity
            // handles it, the ActivityNotFoundException is caught and the web watch page is opened
            // instead.
            String idYouTube = getResources().getString(R.string.idYouTube_about);
            saveSelected();
            Intent i_appeal = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + idYouTube));
            //если не найдено, откроем в браузере
            Intent b_appeal = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + idYouTube));
            try {
                startActivity(i_appeal);
            } catch (ActivityNotFoundException ex) {
                startActivity(b_appeal);
            }
            return true;

        } else if (id == R.id.action_cases) {
            saveSelected();
            Intent changeCase = new Intent(this, CasesActivity.class);
            changeCase.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            changeCase.putExtra("ModeSave", "0");
            startActivity(changeCase);
            return true;

        } else if (id == R.id.action_subscribe) {
            saveSelected();
            Intent viewSubScribe = new Intent(this, PopDonateActivity.class);
            viewSubScribe.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(viewSubScribe);
            return true;

        } else if (id == R.id.action_search) {
            saveSelected();
            Intent search = new Intent(this, SearchActivity.class);
            search.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(search);
            return true;

        } else if (id == R.id.action_delete) {
            // Collects the ids of all checked boxes by position: if boxes 0 and 2 are checked and
            // SympFullList holds ids 15 and 40 there, SimpSelected becomes "15","40" and the
            // confirmation dialog opens; no checks show a Snackbar; an empty list does nothing.
            ChildNumber = SLView.getChildCount();
            if (ChildNumber > 0) {
                SimpSelected.clear();
                for (int i = 0; i < ChildNumber; i++) {
                    CheckBox ch = (CheckBox) SLView.getChildAt(i);
                    if (ch.isChecked()) {
                        SimpSelected.add(String.valueOf(SympFullList.get(i)._id));
                    }
                }
                if (SimpSelected.size() > 0) {
                    adDel.show();
                    changeAlerDialogueTextSize(adDel);
                } else {
                    Snackbar snbarselectSymp = Snackbar.make(SLView, getResources().getString(R.string.PromptSelectForDel), Snackbar.LENGTH_LONG);
                    View sbView = snbarselectSymp.getView();
                    TextView textSB = sbView.findViewById(R.id.snackbar_text);
                    textSB.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.base_text_size));
                    snbarselectSymp.show();
                }
            }
            return true;

        } else if (id == R.id.action_save_for_case) {

            ChildNumber = SLView.getChildCount();
            if (ChildNumber > 0) {
                SimpSelected.clear();
                for (int i = 0; i < ChildNumber; i++) {
                    CheckBox ch = (CheckBox) SLView.getChildAt(i);
                    if (ch.isChecked()) {
                        SimpSelected.add(String.valueOf(SympFullList.get(i)._id));
                    }
                }
                if (SimpSelected.size() > 0) {
                    Intent selectCase = new Intent(this, PopCaseSelectActivity.class);
                    // The checked ids go as a String array extra named SympList; the checked state
                    // is not saved to storage on this path.
                    selectCase.putExtra("SympList", SimpSelected.toArray(new String[0]));
                    selectCase.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(selectCase);
                } else {
                    Snackbar snbarselectSymp = Snackbar.make(SLView, getResources().getString(R.string.PromptSelectForSave), Snackbar.LENGTH_LONG);
                    View sbView = snbarselectSymp.getView();
                    TextView textSB = sbView.findViewById(R.id.snackbar_text);
                    textSB.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.base_text_size));
                    snbarselectSymp.show();
                }
            }
            return true;

        } else if (id == R.id.action_view_symp) {

            // Only the first checked box in view order is used; any later checks are ignored. Its
            // id is passed as a one-element array.
            ChildNumber = SLView.getChildCount();
            if (ChildNumber > 0) {
                String SympRet = "";
                for (int i = 0; i < ChildNumber; i++) {
                    CheckBox ch = (CheckBox) SLView.getChildAt(i);
                    if (ch.isChecked()) {
                        SympRet = String.valueOf(SympFullList.get(i)._id);
                        break;
                    }
                }
                if (SympRet.length() > 0) {
                    saveSelected();
                    Intent SympView = new Intent(this, FullSimpActivity.class);
                    SympView.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    SympView.putExtra("SympRet", new String[]{SympRet});
                    startActivity(SympView);
                } else {
                    Snackbar snbarselectSymp = Snackbar.make(SLView, getResources().getString(R.string.PromptSelectForView), Snackbar.LENGTH_LONG);
                    View sbView = snbarselectSymp.getView();
                    TextView textSB = sbView.findViewById(R.id.snackbar_text);
                    textSB.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.base_text_size));
                    snbarselectSymp.show();
                }
            }
            return true;

        } else if (id == R.id.action_set_weight) {

            // Same first-checked rule as viewing; SelectWeight rebuilds adWeight for that symptom
            // before it is shown.
            ChildNumber = SLView.getChildCount();
            if (ChildNumber > 0) {
                String SympRet = "";
                for (int i = 0; i < ChildNumber; i++) {
                    CheckBox ch = (CheckBox) SLView.getChildAt(i);
                    if (ch.isChecked()) {
                        SympRet = String.valueOf(SympFullList.get(i)._id);
                        break;
                    }
                }
                if (SympRet.length() > 0) {
                    saveSelected();
                    SelectWeight(idCaseSL, dateSL, SympRet);
                    adWeight.show();
                    changeAlerDialogueTextSize(adWeight);
                } else {
                    Snackbar snbarselectSymp = Snackbar.make(SLView, getResources().getString(R.string.PromptSelectForSetWeight), Snackbar.LENGTH_LONG);
                    View sbView = snbarselectSymp.getView();
                    TextView textSB = sbView.findViewById(R.id.snackbar_text);
                    textSB.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.base_text_size));
                    snbarselectSymp.show();
                }
            }
            return true;


        }


        // Items not handled above, such as the home arrow, go to the superclass.
        return super.onOptionsItemSelected(item);
    }

//Диалог при выходе из акивити
    void makeAlertDialog() {

            // The confirmation's OK button calls AppExit; Cancel, back and outside taps only close
            // the dialog.
            builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.TitleD))
                    .setMessage(getResources().getString(R.string.PromptD))

                    .setIcon(android.R.drawable.ic_dialog_alert)

                    .setPositiveButton(getResources().getString(R.string.ButtonOkD), (dialog, whichButton) -> {
                        AppExit();
                    })
                    .setNegativeButton(getResources().getString(R.string.ButtonNoD), (dialog, whichButton) -> {
                    })
                    .setCancelable(true)
                    .setOnCancelListener(dialog -> {
                    });
            ad = builder.create();
    }



    //Выходим из приложения
    public void AppExit() {
        // Starts MainActivity with CLEAR_TOP and an EXIT extra; this activity does not finish
        // itself, since CLEAR_TOP removes activities above an existing MainActivity in the task.
        Intent main = new Intent(getApplicationContext(), MainActivity.class);
        main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        main.putExtra("EXIT", "exit");
        startActivity(main);
    }

    //Отмечаем все назад даем возможность отметить все
    void selectedUnselected() {

        // Builds one flag per entry, all 1 or all 0, flips the stored Selected value and redraws.
        // Both checks test the field's old value, which is re-read only at the end, so one branch
        // runs per call; any other stored value fills nothing, and the redraw leaves every box
        // unchecked.
        if (SympFullList != null && SympFullList.size() > 0) {

            ArrayList<Integer> sel = new ArrayList<>();
            if (Selected.equals("No")) {

                for (full_rep_en s : SympFullList) {
                    sel.add(1);
                }
                SharedPreferences.Editor editor = mSettings.edit();
                editor.putString(APP_PREFERENCES_SELECTED, "Yes");
                editor.apply();
                imageSel.setImageResource(android.R.drawable.checkbox_off_background);
            }
            if (Selected.equals("Yes")) {
                for (full_rep_en s : SympFullList) {
                    sel.add(0);
                }
                SharedPreferences.Editor editor = mSettings.edit();
                editor.putString(APP_PREFERENCES_SELECTED, "No");
                editor.apply();
                imageSel.setImageResource(android.R.drawable.checkbox_on_background);
            }
            ViewCheckBoxSelAll(SympFullList, sel);
            // apply updates the in-memory preferences at once, so this read already sees the value
            // just written.
            Selected = mSettings.getString(APP_PREFERENCES_SELECTED, "No");
        }

    }

    //создаем чекбоксы выделяя отмеченные
    private void ViewCheckBox(List<full_rep_en> fullSympList, List<cases_symp> casesSymps) {
        // Clears earlier boxes so a redraw does not duplicate them, then adds one box per entry
        // with its position as view id, which is what the scans rely on.
        SLView.removeAllViewsInLayout();
        for (int i = 0; i < fullSympList.size(); i++) {
            CheckBox checkBox = new CheckBox(this);
            if (XLTxtSize.equals("Yes"))
                checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size));
            else
                checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.base_text_size));
            checkBox.setTextColor(Color.BLACK);
            //вставляем символ веса
            String symp_weight = "";
            // Finds the case row with the same symptom id: weight 2 gives the prefix "(II) " and
            // weight 3 gives "(III) "; any other weight gives no prefix; if several rows match,
            // the last one with weight 2 or 3 wins.
            for (int j = 0; j< casesSymps.size(); j++) {
                if (casesSymps.get(j).symp_id.equals(String.valueOf(fullSympList.get(i)._id))) {
                    if (casesSymps.get(j).symp_weight == 2) {
                        symp_weight = "(II)" +" ";
                    }
                    if (casesSymps.get(j).symp_weight == 3) {
                        symp_weight = "(III)" +" ";
                    }
                }
            }
            checkBox.setText(symp_weight + FullSympDescr(fullSympList.get(i)));
            checkBox.setId(i);
            checkBox.setBackgroundResource(R.drawable.back_check);
            SLView.addView(checkBox);
            // A box starts checked when any matching row has symp_elemin equal to 1; the order of
            // rows does not matter.
            int check = 0;
            for (int j = 0; j< casesSymps.size(); j++) {
                if (casesSymps.get(j).symp_elemin == 1) {
                    if (casesSymps.get(j).symp_id.equals(String.valueOf(fullSympList.get(i)._id))) check = 1;
                }
            }
            checkBox.setChecked(check == 1);
        }
        SLView.setVisibility(View.VISIBLE);

    }

    /**
     * Redraw used by select-all: no weight prefixes, and the text colour comes from the theme
     * instead of black.
     */
    private void ViewCheckBoxSelAll(List<full_rep_en> fullSympList, ArrayList<Integer> sel) {
        SLView.removeAllViewsInLayout();
        for (int i = 0; i < fullSympList.size(); i++) {
            CheckBox checkBox = new CheckBox(this);
            if (XLTxtSize.equals("Yes"))
                checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size));
            else
                checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.base_text_size));

            TypedValue typedValue = new TypedValue();
            // Resolves the theme's primary text colour; when the attribute points at a resource,
            // that colour resource is used.
            getTheme().resolveAttribute(android.R.attr.textColorPrimaryNoDisable, typedValue, true);
            if (typedValue.resourceId != 0) {
                checkBox.setTextColor(getResources().getColor(typedValue.resourceId));
            } else {
                checkBox.setTextColor(getResources().getColor(typedValue.data));
            }

            checkBox.setText(FullSympDescr(fullSympList.get(i)));
            checkBox.setId(i);
            checkBox.setBackgroundResource(R.drawable.back_check);
            SLView.addView(checkBox);
            // Each pass sets the same box again, so its final state is the last value in sel;
            // since sel is all 1s or all 0s, every box gets that value.
            for (Integer s : sel) {
                checkBox.setChecked(s == 1);
            }
        }
        SLView.setVisibility(View.VISIBLE);
    }



    /**
     * Clears the checked flag for all symptoms of the case in storage; the result count is ignored
     * and failures are only logged.
     */
    void unselectAll(String idCase, String dataCase) {
        cases_symp.unselectAll(idCase, dataCase).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<Integer>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("Ошибка" + " unselectAll==", "Данные не получены");
                    }

                    @Override
                    public void onNext(Integer integer) {

                    }


                });
    }
    /**
     * Writes the given ids as checked for the case in storage; the result is ignored.
     */
    void setSelected(String idCase, String dataCase, ArrayList<String> symp_id) {
        cases_symp.setSelected(idCase, dataCase, symp_id).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<Integer>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("Ошибка" + " setSelected==", "Данные не получены");
                    }

                    @Override
                    public void onNext(Integer intgr) {

                    }


                });
    }

    //Изпользуем для счетчика количества отмеченных симптомов
    private void getCountSymp(String idCase, String dateCase) {
        // Counts the case's rows with the same query the list uses and passes the size to
        // ChangeContSym on the main thread.
        cases_symp.getSympCaseList(idCase, dateCase).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<List<cases_symp>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("Ошибка" + " getCountSymp====", "Данные не получены");
                    }

                    @Override
                    public void onNext(List<cases_symp> symps) {
                        ChangeContSym(symps.size());
                    }


                });
    }

    /**
     * Stores the count, reads it back into mCounter, and shows it in the header through a
     * formatted string resource.
     */
    void ChangeContSym(Integer contSimp) {
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putInt(APP_PREFERENCES_COUNTER, contSimp);
        editor.apply();
        mCounter = mSettings.getInt(APP_PREFERENCES_COUNTER, 0);
        if (CaseSymp != null) CaseSymp.setText(getString(R.string.ShowSimButtonTextS, String.valueOf(mCounter)));
    }

    void deleteSymp(String idCase, String dateCase, String[] symp_id) {

        // Deletes the given symptom ids from the case, then asks for a new count; while the stored
        // counter is above zero, the screen restarts from the same intent so the list is rebuilt.
        cases_symp.delListSympCase(idCase, dateCase, symp_id).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<Integer>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("Ошибка" + " getCountSymp====", "Данные не получены");
                    }

                    @Override
                    public void onNext(Integer integer) {
                        getCountSymp(idCaseSL, dateSL);
                        mCounter = mSettings.getInt(APP_PREFERENCES_COUNTER, 0);
                        if (mCounter > 0) {
                            Intent intent = getIntent();
                            finish();
                            startActivity(intent);
                        }
                    }
                });
    }

    //кнопка возврата
    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves like the back button.
        onBackPressed();
        return true;
    }

    void startResultTable() {
        // Non-subscribers with at least maxSympNumb checked symptoms see a Snackbar naming the
        // limit; if the limit were 5, five checked ids would show it. TableActivity opens in every
        // branch.
        if (Subscribed.equals("No")) {
            if (SimpSelected.size() >= maxSympNumb) {
                Snackbar snbarselectSymp = Snackbar.make(SLView, getResources().getString(R.string.max_symp_numb) + " " + getResources().getString(R.string.PromptSympWithoutSucskr), Snackbar.LENGTH_LONG);
                View sbView = snbarselectSymp.getView();
                TextView textSB = sbView.findViewById(R.id.snackbar_text);
                textSB.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.base_text_size));
                snbarselectSymp.show();
                Intent table = new Intent(this, TableActivity.class);
                startActivity(table);
            } else {
                Intent table = new Intent(this, TableActivity.class);
                startActivity(table);
            }
        } else {
            Intent table = new Intent(this, TableActivity.class);
            startActivity(table);
        }
    }

    void startResultList() {
        // Same limit message as startResultTable, but it opens ResultListActivity.
        if (Subscribed.equals("No")) {
            if (SimpSelected.size() >= maxSympNumb) {
                Snackbar snbarselectSymp = Snackbar.make(SLView, getResources().getString(R.string.max_symp_numb) + " " + getResources().getString(R.string.PromptSympWithoutSucskr), Snackbar.LENGTH_LONG);
                View sbView = snbarselectSymp.getView();
                TextView textSB = sbView.findViewById(R.id.snackbar_text);
                textSB.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.base_text_size));
                snbarselectSymp.show();
                Intent list = new Intent(this, ResultListActivity.class);
                startActivity(list);
            } else {
                Intent list = new Intent(this, ResultListActivity.class);
                startActivity(list);
            }
        } else {
            Intent list = new Intent(this, ResultListActivity.class);
            startActivity(list);
        }
    }

    //для рестарта активити
    public static void restartActivity(Activity act) {
        // The new intent names only the class and carries no extras, so the restarted copy does
        // not see SavedForCase and does not restart again.
        Intent intent = new Intent();
        intent.setClass(act, act.getClass());
        act.startActivity(intent);
        act.finish();
    }

//Pop Up меню
    private void showPopup(View v) {
        // The themed wrapper applies popupMenuStyle to the popup; its two items open the table or
        // list results, and any other item is left unhandled by returning false.
        Context wrapper = new ContextThemeWrapper(this, R.style.popupMenuStyle);
        PopupMenu popup = new PopupMenu(wrapper, v);
        MenuInflater inf = popup.getMenuInflater();
        inf.inflate(R.menu.popup_result_menu, popup.getMenu());

        popup.setOnMenuItemClickListener(item-> {
            if (item.getItemId() == R.id.action_view_table) {
                startResultTable();
                return true;
            }
            if (item.getItemId() == R.id.action_view_list) {
                startResultList();
                return true;
            }
            return false;

        });

        popup.show();
    }

    //увеличиваем текст для слабовидящих
    void changeAlerDialogueTextSize(AlertDialog alertDialog) {
        // Must run after show, because before that the dialog views and buttons are not created
        // yet. Each view is null-checked, so dialogs without a message, such as the weight
        // chooser, are handled.
        TextView messageText;
        messageText = alertDialog.findViewById(android.R.id.message);
        TextView messageTitle;
        messageTitle = alertDialog.findViewById(android.R.id.title);
        TextView messageText1;
        messageText1 = alertDialog.findViewById(android.R.id.text1);
        Button nButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button pButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (XLTxtSize.equals("Yes")) {
            if (messageText != null)
                messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
            if (messageTitle != null)
                messageTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
            if (messageText1 != null)
                messageText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
            if (pButton != null)
                pButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
            if (nButton != null)
                nButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
        } else {
            if (messageText != null)
                messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
            if (messageTitle != null)
                messageTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
            if (messageText1 != null)
                messageText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
            if (nButton != null)
                nButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
            if (pButton != null)
                pButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
        }

    }

    String FullSympDescr(full_rep_en fullSimp){
        // Joins section_main and section1, then appends sections 2 to 7 in order with ", ",
        // stopping at the first null or empty one: with section2 "A", section3 empty and section4
        // "B", the result ends at "A" and "B" is dropped.
        String FulldescrSymp = fullSimp.section_main + ", " + fullSimp.section1;
        if (fullSimp.section2 != null && fullSimp.section2.length() > 0) {
            FulldescrSymp = FulldescrSymp + ", " + fullSimp.section2;
            if (fullSimp.section3 != null && fullSimp.section3.length() > 0) {
                FulldescrSymp = FulldescrSymp + ", " + fullSimp.section3;
                if (fullSimp.section4 != null && fullSimp.section4.length() > 0) {
                    FulldescrSymp = FulldescrSymp + ", " + fullSimp.section4;
                    if (fullSimp.section5 != null && fullSimp.section5.length() > 0) {
                        FulldescrSymp = FulldescrSymp + ", " + fullSimp.section5;
                        if (fullSimp.section6 != null && fullSimp.section6.length() > 0) {
                            FulldescrSymp = FulldescrSymp + ", " + fullSimp.section6;
                            if (fullSimp.section7 != null && fullSimp.section7.length() > 0) {
                                FulldescrSymp = FulldescrSymp + ", " + fullSimp.section7;
                            }

                        }

                    }

                }

            }

        }
        return  FulldescrSymp;
    }

//Сохраняем Отмеченное
    void saveSelected() {
        // Rebuilds SimpSelected from the checkboxes and stores it: some checked writes those ids,
        // none checked clears all flags, and an empty view writes nothing and leaves SimpSelected
        // as it was.
        ChildNumber = SLView.getChildCount();
        if (ChildNumber > 0) {
            SimpSelected.clear();
            for (int i = 0; i < ChildNumber; i++) {
                CheckBox ch = (CheckBox) SLView.getChildAt(i);
                if (ch.isChecked()) {
                    SimpSelected.add(String.valueOf(SympFullList.get(i)._id));
                }
            }
            if (SimpSelected.size() > 0) {
                setSelected(idCaseSL, dateSL, SimpSelected);
            } else{
                unselectAll(idCaseSL, dateSL);
            }
        }
    }

    void setSympWeigth(String idCase, String dateCase, String symp_id, int inWeight) {
        // Stores the weight for one symptom; on success the screen restarts from the same intent,
        // so the new weight prefix is drawn.
        cases_symp.setWeight(idCase, dateCase, symp_id, inWeight).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<Integer>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("Ошибка" + " setSelected==", "Данные не получены");
                    }

                    @Override
                    public void onNext(Integer intgr) {
                        Intent intent = getIntent();
                        finish();
                        startActivity(intent);
                    }


                });
    }

    //Диалог отметки веса
    void SelectWeight(String idCase, String dateCase, String symp_id) {

        // Three choices, with item 0 checked at first and selectedPosition starting at 1 to match;
        // picking item k stores k + 1, so the stored weight is 1 to 3. Picking the third gives 3
        // and the prefix "(III) " after the reload.
        final CharSequence[] Weight = {getString(R.string.set_weight1), getString(R.string.set_weight2), getString(R.string.set_weight3)};
        //создаем переменную для хранения индекса выбраной строки
        final int[] selectedPosition = {1};
        // With large text on, the builder uses the XL dialog theme through a ContextThemeWrapper.
        if (XLTxtSize.equals("Yes")) {
            Context contextDial = new ContextThemeWrapper(this, R.style.AlertDialogThemeXL);
            builder = new AlertDialog.Builder(contextDial);
        } else {
            builder = new AlertDialog.Builder(this);
        }

        builder.setTitle(getResources().getString(R.string.Title_select_weight))
                .setSingleChoiceItems(Weight, 0, (dialog, item) -> selectedPosition[0] = item + 1)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(getResources().getString(R.string.ButtonOkD), (dialog, whichButton) -> {
                    setSympWeigth(idCase, dateCase, symp_id, selectedPosition[0]);
                })
                .setNegativeButton(getResources().getString(R.string.ButtonNoD), (dialog, whichButton) -> {
                })
                .setCancelable(true)
                .setOnCancelListener(dialog -> {
                });
        adWeight = builder.create();
    }

}

/*
 * Shows the rubrics listed for one remedy and lets the user narrow them with three toggles and
 * with typed text. The remedy name comes from the launching intent. Its full name and its rubric
 * list are fetched through RxJava on an io thread and delivered to the main thread, where
 * buildList turns each record into a comma-joined description. Flipping a toggle rebuilds a mode
 * string and runs a new query, and tapping a row resolves that row's id and opens FullSimpActivity
 * with the id and the remedy name. Text sizes for views, rows and the exit dialog follow the
 * "XLTxtSize" preference, read once in onCreate.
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
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Registered as the change listener of all three toggles, so a flip of any of them lands in
 * onCheckedChanged.
 */
public class PrepListActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {

    public static final String APP_PREFERENCES_MODE_BR1 = "ModeBackRep1";                // Режим отображения
    public static final String APP_PREFERENCES_MODE_BR2 = "ModeBackRep2";
    public static final String APP_PREFERENCES_MODE_BR3 = "ModeBackRep3";

    public static final String APP_PREFERENCES_SUBSCRIBED = "Subscribed";
    SharedPreferences mSettings;
    AlertDialog.Builder builder;
    android.app.AlertDialog ad;

    /**
     * XLTxtSize holds "Yes" when large text is chosen; any other stored value, including the "No"
     * default, selects the default size.
     */
    String Subscribed, XLTxtSize;     // Для оформления по нужому размеру

    ToggleButton Button1,Button2,Button3;
    /**
     * Three-character mode built in onCheckedChanged, one position per toggle, with "0" where that
     * toggle is off.
     */
    String buttonMode;
    ListView lvPrepSymp;
    TextView RemedyName = null;
    /**
     * Used for both queries and passed on to FullSimpActivity; onCreate sets it from whichever
     * intent extra is present.
     */
    String remedyName;                         // Полученый препарат
    String[] remedyNamePlus;
    String remedyFullName;                     // Полученый полный препарат
    TextView RemedyFullName, Grade, sympSearch;           // Для введения препарата полностю
    String[] ArrSympList;               // Массив описаний
    List<full_rep_en> RemedySympList;
    ArrayAdapter<String> adapter;
    String retId = "";
    Handler handler;
    /**
     * Stays null until the first non-empty list is built, and is then used to attach the search
     * listener only once.
     */
    TextWatcher sympWatcher;
    android.content.Context contextList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prep_list);

        Toolbar toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);

        contextList = this;

        // Настройки (сохраненные) из SharedPreferences
        mSettings = getSharedPreferences("rep_settings", Context.MODE_PRIVATE);
        Subscribed = mSettings.getString(APP_PREFERENCES_SUBSCRIBED, "No");
        // Both preferences are read only here, so a later change of settings is not seen until the
        // activity is created again.
        XLTxtSize = mSettings.getString("XLTxtSize", "No");

        setTitle(getString(R.string.title_bar_back_rep));
        if(getSupportActionBar()!=null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Получаем данные из предыдущих Activity
        if (getIntent().hasExtra("remedyName")) {
            remedyName = getIntent().getStringExtra("remedyName");
        }
        else remedyName = null;

        // Array extra used as the fallback when "remedyName" is absent; only its last element is
        // read.
        if (getIntent().hasExtra("remedyName+")) {
            remedyNamePlus = getIntent().getStringArrayExtra("remedyName+");
        }

        // Built now but shown only from the settings menu item.
        makeAlertDialog();

        RemedyName = findViewById(R.id.remedyName);
        RemedyFullName = findViewById(R.id.remedyFullName);
        Grade = findViewById(R.id.grade);

        // Убираем клаву из EditText
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The search field starts unfocused with the keyboard hidden, so the list is visible on
        // entry.
        sympSearch = findViewById(R.id.sympSearch);
        sympSearch.clearFocus();

        // All four views share one size: xl_text_size_case when the preference is "Yes",
        // defoult_text_size otherwise.
        if (XLTxtSize.equals("Yes")) {
            RemedyName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
            RemedyFullName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
            Grade.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
            sympSearch.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
        }

        else {
            RemedyName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
            RemedyFullName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
            Grade.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
            sympSearch.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
        }

        Button1 = findViewById(R.id.Button1);
        Button2 = findViewById(R.id.Button2);
        Button3 = findViewById(R.id.Button3);
        Button1.setOnCheckedChangeListener(this);
        Button2.setOnCheckedChangeListener(this);
        Button3.setOnCheckedChangeListener(this);
        lvPrepSymp = findViewById(R.id.lvPrepSymp);

        if (remedyName!=null) {
            RemedyName.setText(remedyName);
        } else {
            // Shown text is what the full-name lookup below is keyed on, whichever extra it came
            // from; the rubric queries and the rows' clicks use the same name.
            remedyName = remedyNamePlus[remedyNamePlus.length - 1];
            RemedyName.setText(remedyName);
        }

        // The full name fills in asynchronously, so RemedyFullName keeps its laid-out text until
        // the query answers.
        getFullRemedyName(RemedyName.getText().toString());

        handler = new Handler();

        // Вывод списка
        getSympListWithMode("123", remedyName);

    }

    /**
     * Reads all three toggles rather than only the one that changed, so the mode always reflects
     * the full current state. For example, Button1 and Button3 on with Button2 off gives "103",
     * which is passed to the query, while all off gives "000", which clears the list without
     * querying. The first load in onCreate uses "123" without reading the toggles.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        boolean mButton1;
        boolean mButton2;
        boolean mButton3;
        mButton1 = Button1.isChecked();
        mButton2 = Button2.isChecked();
        mButton3 = Button3.isChecked();

        buttonMode = (mButton1 ? "1" : "0") + (mButton2 ? "2" : "0") + (mButton3 ? "3" : "0");
        if (!buttonMode.equals("000")) {

            getSympListWithMode(buttonMode, remedyName);

        } else {
            lvPrepSymp.setAdapter(null);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            ad.show();
            // The message view and the buttons of an AlertDialog exist only after show(), so the
            // sizing has to follow it.
            changeAlerDialogueTextSize(ad);
            return true;
        }

        if (id == R.id.action_info) {
            String idYouTube = getResources().getString(R.string.idYouTube_about);
            // The app URI is tried first; the web URL is the fallback when no installed app
            // handles the vnd.youtube scheme.
            Intent PromptVideoAuthor = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + idYouTube));
            Intent PromptVideoAuthorWeb = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + idYouTube));
            try {
                startActivity(PromptVideoAuthor);
            } catch (ActivityNotFoundException ex) {
                startActivity(PromptVideoAuthorWeb);
            }
            return true;
        }

        if (id == R.id.action_subscribe) {
            Intent PopDonate = new Intent(this, PopDonateActivity.class);
            // CLEAR_TOP reuses an existing PopDonateActivity in the task and finishes whatever
            // sits above it.
            PopDonate.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(PopDonate);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Alert dialog для выхода - готовим
    void makeAlertDialog() {

        // The dialog is created once and reused on every settings tap. Only its positive button
        // acts; the negative button and cancelling just close it.
        builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.TitleD))
                    .setMessage(getResources().getString(R.string.PromptD))
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(getResources().getString(R.string.ButtonOkD),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    AppExit();
                                }
                            })
                    .setNegativeButton(getResources().getString(R.string.ButtonNoD),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            })
                    .setCancelable(true)
                    .setOnCancelListener(
                            new DialogInterface.OnCancelListener() {
                                public void onCancel(DialogInterface dialog) {

                                }
                            });

        ad = builder.create();

    }//******* makeAlertDialog()

    // Выход через MainActivity по подтверждению в диалоге
    public void AppExit() {
        // Returns to MainActivity, finishing the activities above it in the task, and leaves the
        // handling of the "EXIT" extra to MainActivity.
        Intent MainActivity = new Intent(getApplicationContext(), MainActivity.class);
        MainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        MainActivity.putExtra("EXIT", "exit");
        startActivity(MainActivity);
    }

    // Возврат по кнопке BACK - замена
    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow takes the same path as the back key.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour: super is not called, so instead of finishing
        // directly, this brings TableActivity forward with CLEAR_TOP, which finishes this activity
        // when TableActivity sits below it in the task.
        Intent TableActivity = new Intent(this, TableActivity.class);
        TableActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(TableActivity);
    }

    /**
     * Looks up the full name off the main thread and writes it into RemedyFullName on the main
     * thread. A null result clears the field, and a failure only logs, leaving the field
     * unchanged.
     */
    void getFullRemedyName(String Remedy) {
        work_prep.getRemedyFullNameEn(Remedy).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("Ошибка FullRemedyName==", "Данные не получены");
                    }

                    @Override
                    public void onNext(String n) {
                        if (n != null) {
                            RemedyFullName.setText(n);
                        } else {
                            RemedyFullName.setText("");
                        }
                    }//onNext

                });
    }

    /**
     * Each call starts a new query whose results go straight to buildList on the main thread,
     * while errors are only logged and leave the current list in place. Overlapping calls are not
     * cancelled, so the list shows whichever answer is delivered last.
     */
    void getSympListWithMode(String Mode, String Remedy) {
        full_rep_en.getSympWithRemedy123(Remedy, Mode).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<full_rep_en>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("Ошибка SympRemedy123==", "Данные не получены");
                    }

                    @Override
                    public void onNext(List<full_rep_en> n) {
                        buildList(n);
                    }//onNext

                });
    }

    /**
     * Turns each record into one display string and keeps a parallel list of ids at the same
     * index, which getSympId relies on. A null or empty result returns without touching the list
     * view, so the previous rows stay visible.
     */
    public void buildList(List<full_rep_en> buffList) {

        ArrayList<String> ArrDescrSymp = new ArrayList<>();
        ArrayList<String> ArrIdSymp = new ArrayList<>();

        if (buffList != null) {
            for (full_rep_en f : buffList) {
                StringBuilder Descr = new StringBuilder();
                    // Sections 1 to 7 are appended in order, each prefixed by ", ", and a null
                    // section or one equal to "..." adds nothing. For example, main "Head",
                    // section1 "Pain" and section2 "..." give "Head, Pain".
                    Descr.append(f.section_main);
                if (f.section1 != null) {
                    Descr.append(f.section1.equals("...") ? "" : ", " + f.section1);
                }
                if (f.section2 != null) {
                    Descr.append(f.section2.equals("...") ? "" : ", " + f.section2);
                }
                if (f.section3 != null) {
                    Descr.append(f.section3.equals("...") ? "" : ", " + f.section3);
                }
                if (f.section4 != null) {
                    Descr.append(f.section4.equals("...") ? "" : ", " + f.section4);
                }
                if (f.section5 != null) {
                    Descr.append(f.section5.equals("...") ? "" : ", " + f.section5);
                }
                if (f.section6 != null) {
                    Descr.append(f.section6.equals("...") ? "" : ", " + f.section6);
                }
                if (f.section7 != null) {
                    Descr.append(f.section7.equals("...") ? "" : ", " + f.section7);
                }
                ArrDescrSymp.add(Descr.toString());
                // The id is stored as text at the same index as its description.
                ArrIdSymp.add(String.valueOf(f._id));
            }
        }

            if (ArrDescrSymp.size() > 0) {

                final ArrayList<String> Descr = ArrDescrSymp;
                final ArrayList<String> idSymp = ArrIdSymp;
                Descr.removeAll(Collections.singleton(null));
                String[] SympList = Descr.toArray(new String[]{});
                if (SympList.length > 0) {
                    // Rows use the large item layout only when the preference is "Yes".
                    if (XLTxtSize.equals("Yes")) {
                        adapter = new ArrayAdapter <> (this, R.layout.item_listvew_xl, SympList);
                    }
                    else adapter = new ArrayAdapter <> (this, R.layout.item_listvew, SympList);

                    lvPrepSymp.setAdapter(adapter);
                } else {
                    lvPrepSymp.setAdapter(null);
                }

                // Added once: the listener filters whichever adapter is current.
                if (sympWatcher == null) sympSearch.addTextChangedListener(sympWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // ArrayAdapter's default filter runs asynchronously and, for plain
                        // strings, keeps the rows whose text, or any word in it, starts with the
                        // typed prefix, ignoring case.
                        adapter.getFilter().filter(s);

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                // The listener is replaced on every non-empty build, so each click resolves ids
                // against that build's Descr and idSymp.
                lvPrepSymp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // The tapped row's text is looked up rather than its position, because
                        // after filtering the position indexes the filtered rows, not Descr.
                        String str = ((TextView) view).getText().toString();
                        String ret = getSympId(Descr, idSymp, str);
                        // The extra carries the id first and the remedy name second as one String
                        // array under "SympRet"; the id is null when the text matches no row.
                        String[] SympRet = new String[2];
                        SympRet[0] = ret;
                        SympRet[1] = remedyName;
                        Intent FullSimpActivity = new Intent(PrepListActivity.this, FullSimpActivity.class);
                        FullSimpActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        FullSimpActivity.putExtra("SympRet", SympRet);// Передаем все готово
                        startActivity(FullSimpActivity);
                    }
                });
            }
    }//buildList(List<full_rep_en> buffList)

    /**
     * Linear scan with 1000000 as the not-found marker. It keeps scanning after a hit, so when two
     * rubrics read the same, the id of the later one is returned; with no match it returns null.
     */
    private String getSympId(ArrayList<String> Descr, ArrayList<String> idSymp, String str) {
        int ir = 1000000;
        for (int i = 0; i < Descr.size(); i++) {
            if (Descr.get(i).equals(str)) {
                ir = i;
            }
        }
        if (ir != 1000000) {
            return idSymp.get(ir);
        }
        return null;
    }

    /**
     * Must run after the dialog is shown, since the message view and both buttons are looked up
     * from the live dialog.
     */
    void changeAlerDialogueTextSize(android.app.AlertDialog ad) {

        TextView textView = ad.findViewById(android.R.id.message);
        Button bn = ad.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button bp = ad.getButton(AlertDialog.BUTTON_POSITIVE);

        if (XLTxtSize.equals("Yes")) {

            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
            bp.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
            bn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
        }
        else {

            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
            bn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
            bp.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
        }
    }

    /**
     * Starts a fresh instance of the given activity's own class and then finishes the current one,
     * so the new instance runs onCreate again and re-reads its settings.
     */
    public static void restartActivity(Activity AppCurActivity) {

        Intent intent = new Intent();
        intent.setClass(AppCurActivity, AppCurActivity.getClass());
        AppCurActivity.startActivity(intent);
        AppCurActivity.finish();
    }
}

/*
 * Shows the entries one level below a four-heading path and lets the user move down, back up, or
 * into the current case. The path arrives as a string array in the "ArrHdr" or "ArrRet" extra and
 * is shown as four tappable breadcrumbs. getSHeaderList3 loads the distinct next-level entries
 * from full_rep_en on an IO thread and hands them to makeHeaderList on the main thread. Tapping an
 * entry runs checkFullSymph, and NextDo then opens SHeader4Activity for several matching symptoms
 * or FullSimpActivity for exactly one. The header row shows the case name, date and
 * selected-symptom count from the "rep_settings" preferences; onResume recounts the cases_symp
 * rows, which also shows or hides the play button.
 */
package evreren.repertory_en;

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
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Holds the current path in ArrHdr and the case state read from preferences; all database results
 * are observed on the main thread, so every view update happens there.
 */
public class SHeader3Activity extends AppCompatActivity {

    Context context;
    Calendar calander;
    DateFormat df;
    /**
     * Heading path for this screen; indexes 0 to 3 are read throughout, so it must hold at least
     * four entries once onCreate has set it.
     */
    String[] ArrHdr;
    /**
     * Entry to reselect when returning from a deeper screen, taken from ArrRet[4]; it stays null
     * when the screen is opened through "ArrHdr".
     */
    String SHeader3Ret = null;
    /**
     * Index in the loaded list of the entry equal to SHeader3Ret, or null if there is no match.
     */
    Integer ShdrPos = null;
    AlertDialog.Builder builder;
    /**
     * ad confirms leaving through MainActivity, and adTrunk confirms deleting all symptoms of the
     * case; both are built once in onCreate.
     */
    AlertDialog ad, adTrunk;
    TextView CaseName, CaseDate, CaseSymp, region, hdr, shdr1, shdr2, TextHeaders;
    /**
     * XLTxtSize holds the string "Yes" or "No", and it is compared as text rather than parsed.
     */
    String surnameH3, idCaseH3, dateH3, TodayDate, Subscribed, XLTxtSize;
    RelativeLayout CaseLayout;
    ImageView imageStart;
    ListView lvHeader;
    /**
     * Cached symptom count: it is first read from preferences, then replaced by ChangeContSym
     * after each recount.
     */
    Integer mCounter;

    SharedPreferences mSettings;

    public static final String APP_PREFERENCES = "rep_settings";
    public static final String APP_PREFERENCES_COUNTER = "counter";
    public static final String APP_PREFERENCES_IDCASE = "idCase";
    public static final String APP_PREFERENCES_SURNAMECASE = "surnameCase";
    public static final String APP_PREFERENCES_DATECASE = "dateCase";
    public static final String APP_PREFERENCES_SUBSCRIBED = "Subscribed";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sheader3);
        // Инициализация Toolbar
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        myToolbar.setTitleTextColor(Color.WHITE);
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        context = this;
        // Получаем дату
        calander = Calendar.getInstance();
        df = android.text.format.DateFormat.getDateFormat(context);
        // Today's date in the device's short date format; deleteAllSymptoms writes it as the new
        // case date.
        TodayDate = df.format(calander.getTime());

        // регистрируем настройки
        mSettings = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        // Defaults apply when nothing is stored yet: a count of 0, case id "0", the no_name string
        // and an empty date.
        mCounter = mSettings.getInt(APP_PREFERENCES_COUNTER, 0);
        idCaseH3 = mSettings.getString(APP_PREFERENCES_IDCASE, "0");
        surnameH3 = mSettings.getString(APP_PREFERENCES_SURNAMECASE, getResources().getString(R.string.no_name));
        dateH3 = mSettings.getString(APP_PREFERENCES_DATECASE, "");
        Subscribed = mSettings.getString(APP_PREFERENCES_SUBSCRIBED, "No");
        XLTxtSize = mSettings.getString("XLTxtSize", "No");

        // Установка значений на первую строку таблицы
        CaseName = findViewById(R.id.CaseName_h3);
        CaseDate = findViewById(R.id.CaseDate_h3);
        CaseSymp = findViewById(R.id.CaseSymp);
        CaseName.setText(surnameH3);
        CaseDate.setText(dateH3);
        // Запуск кейса
        CaseLayout = findViewById(R.id.CaseLayout_h3);
        CaseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SHeader3Activity.this, CasesActivity.class);
                // With CLEAR_TOP, an existing CasesActivity in the task is brought forward and the
                // screens above it are removed, instead of a second copy being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("ModeSave", "0");
                startActivity(intent);
            }
        });
        // Id шапок
        region = findViewById(R.id.region_h3);
        hdr = findViewById(R.id.hdr_h3);
        shdr1 = findViewById(R.id.shdr1_h3);
        shdr2 = findViewById(R.id.shdr2_h3);
        // Any value other than "Yes" falls to the base sizes, so a missing preference behaves like
        // "No".
        if(XLTxtSize.equals("Yes")) {
            region.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size));
            hdr.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size));
            shdr1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size));
            shdr2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size));
            CaseName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
            CaseDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
            CaseSymp.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
        }
        else {
            region.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.base_text_size));
            hdr.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.base_text_size));
            shdr1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.base_text_size));
            shdr2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.base_text_size));
            CaseName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
            CaseDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
            CaseSymp.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));

        }

        // Подготовка AlertDialog окна
        prepareAdTrank();
        prepareAlertDialogue();

        // из предыдущей категории
        if (getIntent().hasExtra("ArrRet")) {
            ArrHdr = getIntent().getStringArrayExtra("ArrRet");
            if (ArrHdr != null) {
                SHeader3Ret = ArrHdr[4];
                region.setText(ArrHdr[0]);
                region.setOnClickListener(viewClickListener);
                hdr.setText(ArrHdr[1]);
                hdr.setOnClickListener(viewClickListener);
                shdr1.setText(ArrHdr[2]);
                shdr1.setOnClickListener(viewClickListener);
                shdr2.setText(ArrHdr[3]);
                shdr2.setOnClickListener(viewClickListener);
                setTitle(ArrHdr[3]);
            }
        }
        // из активити шапок
        if (getIntent().hasExtra("ArrHdr")) {
            ArrHdr = getIntent().getStringArrayExtra("ArrHdr");
            if (ArrHdr != null) {
                region.setText(ArrHdr[0]);
                region.setOnClickListener(viewClickListener);
                hdr.setText(ArrHdr[1]);
                hdr.setOnClickListener(viewClickListener);
                shdr1.setText(ArrHdr[2]);
                shdr1.setOnClickListener(viewClickListener);
                shdr2.setText(ArrHdr[3]);
                shdr2.setOnClickListener(viewClickListener);
                setTitle(ArrHdr[3]);
            }
        }
        // Получение списка подшапок3
        if (ArrHdr != null) {
            getSHeaderList3(ArrHdr[0], ArrHdr[1], ArrHdr[2], ArrHdr[3]);
        }

        // Запуск списка симптомов
        imageStart = findViewById(R.id.imageStart);
        // This uses the count stored by an earlier screen; onResume then recounts and calls
        // ChangeContSym, which repeats the same visibility logic.
        if (mCounter > 0) {
            imageStart.setVisibility(View.VISIBLE);
            if(XLTxtSize.equals("No")) {
                imageStart.setImageResource(android.R.drawable.ic_media_play);
            }
            if(XLTxtSize.equals("Yes")) {
                imageStart.setImageResource(R.mipmap.play);
            }
            imageStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SHeader3Activity.this, SympListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
        } else{
            imageStart.setVisibility(View.INVISIBLE);
        }
    }

    // Список shdr3
    void makeHeaderList(String[] shdr3Array) {
        // The loop has no break, so the last equal entry wins: for ["a","b","a"] with SHeader3Ret
        // "a", ShdrPos ends as 2.
        if ((SHeader3Ret != null ) && (shdr3Array != null)) {
           for (int i = 0; i < shdr3Array.length; i++) {
                if (shdr3Array[i].equals(SHeader3Ret))
                    ShdrPos = i;
            }
        }
        // находим список
        lvHeader = findViewById(R.id.listHeader_h3);
        // создаем адаптер
        ArrayAdapter<String> adapter = null;
        if (shdr3Array != null) {
            if (XLTxtSize.equals("Yes")) {
                adapter = new ArrayAdapter<>(this, R.layout.item_listvew_xl, shdr3Array);
            } else {
                adapter = new ArrayAdapter<>(this, R.layout.item_listvew, shdr3Array);
            }
        }
        // устанавливаем для списка адаптер
        lvHeader.setAdapter(adapter);
        // слушатель выбора в списке
        lvHeader.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // получаем выбранный пункт
                String sHeader3 = ((TextView) view).getText().toString();
                checkFullSymph(ArrHdr[0], ArrHdr[1], ArrHdr[2], ArrHdr[3], sHeader3);

            }
        });
        // setSelection scrolls the list so the entry the user came back from is at the top.
        if (ShdrPos != null) lvHeader.setSelection(ShdrPos);
    }


    // Переход по шапкам
    View.OnClickListener viewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view instanceof TextView) {
                TextHeaders = (TextView) view;
                // The tapped breadcrumb flashes for 200 ms; the Runnable resets whichever view
                // TextHeaders refers to when it runs.
                TextHeaders.setBackgroundResource(R.color.table_background);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TextHeaders.setBackgroundResource(R.color.white);
                    }
                }, 200);
                // Each breadcrumb sends a prefix of ArrHdr as "ArrRet": two entries to
                // HeaderActivity, three to SHeader1Activity and four to SHeader2Activity, which
                // matches how this screen reads its own ArrRet with one entry past the path.
                switch (TextHeaders.getId()) {
                    case (R.id.shdr1_h3):
                        String[] arr1 = {ArrHdr[0], ArrHdr[1], ArrHdr[2]};
                        Intent intentsh1 = new Intent(SHeader3Activity.this, SHeader1Activity.class);
                        intentsh1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intentsh1.putExtra("ArrRet", arr1);
                        startActivity(intentsh1);
                        break;
                    case (R.id.shdr2_h3):
                        String[] arr2 = {ArrHdr[0], ArrHdr[1], ArrHdr[2],ArrHdr[3]};
                        Intent intentsh2 = new Intent(SHeader3Activity.this, SHeader2Activity.class);
                        intentsh2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intentsh2.putExtra("ArrRet", arr2);
                        startActivity(intentsh2);
                        break;
                    case (R.id.hdr_h3):
                        String[] arrmain = {ArrHdr[0], ArrHdr[1]};
                        Intent intenthdr = new Intent(SHeader3Activity.this, HeaderActivity.class);
                        intenthdr.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intenthdr.putExtra("ArrRet", arrmain);
                        startActivity(intenthdr);
                        break;
                    case (R.id.region_h3):
                        Intent intentRegion = new Intent(SHeader3Activity.this,
                                MainActivity.class);
                        intentRegion.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // The region level gets only the first heading, under the key "ShdrPos"
                        // instead of "ArrRet".
                        intentRegion.putExtra("ShdrPos", ArrHdr[0]);
                        startActivity(intentRegion);
                        break;
                }
            }
        }

    };

    @Override
    protected void onResume() {
        super.onResume();
        // Счетчик выбранных симптомов
        getCountSymp(idCaseH3,dateH3);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // RESULT_CANCELED with an empty intent goes to any caller that started this screen for a
        // result, and the parent level is then started explicitly rather than left to the back
        // stack.
        Intent returnIntent = new Intent();
        setResult(RESULT_CANCELED, returnIntent);
        finish();
        // This needs ArrHdr with at least four entries, as set in onCreate. The parent screen is
        // reopened with "ArrRet", so it reselects the row this screen was opened from.
        String[] arr = {ArrHdr[0], ArrHdr[1],ArrHdr[2],ArrHdr[3]};
        Intent intentH3 = new Intent(SHeader3Activity.this, SHeader2Activity.class);
        intentH3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentH3.putExtra("ArrRet", arr);
        startActivity(intentH3);
    }

    // Привязываем меню из файла menu/menu_main.xml
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            // The dialog is shown before its text is resized because its message view and buttons
            // only exist once it has been created; before that, findViewById and getButton return
            // null.
            ad.show();
            changeAlerDialogueTextSize(ad);
            return true;
        }
        if (id == R.id.action_info) {
            String idYouTube = getResources().getString(R.string.idYouTube_about);
            // The YouTube app scheme is tried first, and if no app handles it,
            // ActivityNotFoundException falls back to the web URL for the same video id.
            Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + idYouTube));
            Intent webIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://www.youtube.com/watch?v=" + idYouTube));
            try {
                startActivity(appIntent);
            } catch (ActivityNotFoundException ex) {
                startActivity(webIntent);
            }
            return true;
        }
        if (id == R.id.action_subscribe) {
            Intent intentSubscribe = new Intent(this, PopDonateActivity.class);
            intentSubscribe.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intentSubscribe);
            return true;
        }
        // Вход в кейсы
        if (id == R.id.action_cases) {
            Intent intentCases = new Intent(this, CasesActivity.class);
            intentCases.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intentCases.putExtra("ModeSave", "0");
            startActivity(intentCases);
        }
        // Вход в поиск
        if (id == R.id.action_search) {
            Intent intentSearch = new Intent(this, SearchActivity.class);
            intentSearch.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intentSearch);
        }
        if (id == R.id.action_delete) {
            // The delete prompt is offered only when the cached count shows at least one symptom.
            if (mCounter > 0) {
                adTrunk.show();
                changeAlerDialogueTextSize(adTrunk);
            }
        }
        // Энции
        if (id == R.id.action_rem) {
            Intent intentRemedies = new Intent(this, RemediesActivity.class);
            intentRemedies.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intentRemedies);
            return true;
        }
        // Новые приложения
        if (id == R.id.action_new_app) {
            final String appPackageName = getPackageName();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Finishing and restarting with the original intent runs onCreate again with the same
        // extras, so case name, date and dialogs are rebuilt from current preferences.
        finish();
        startActivity(getIntent());
    }

    // Подготовка диалогового сообщения для удаления всех симптомов из кейса
    void prepareAdTrank() {
        // подготавливаем данные для диалога
        builder = new AlertDialog.Builder(context);
        // The date is fixed into the message when the dialog is built, so it shows dateH3 as it
        // stood in onCreate.
        builder.setTitle(getResources().getString(R.string.TitleD))
                .setMessage(getResources().getString(R.string.PromptTrank) + " on " + dateH3)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(getResources().getString(R.string.ButtonOkD), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Removes the case's symptoms for that date, then requests a recount that
                        // updates the header and the play button.
                        deleteAllSymptoms(idCaseH3, dateH3);
                        getCountSymp(idCaseH3,dateH3);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.ButtonNoD), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //прячем диалоговое окно
                    }
                })
                .setCancelable(true)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        // прячем диалоговое окно, если область вне окна нажата
                    }
                });
        // создаём диалоговое окно
        adTrunk = builder.create();
    }

    /**
     * Builds the exit confirmation; it reuses the shared builder field, which after onCreate holds
     * this dialog's builder.
     */
    void prepareAlertDialogue() {
        // подготавливаем данные для диалога
        builder = new AlertDialog.Builder(context);
        builder.setTitle(getResources().getString(R.string.TitleD))
                .setMessage(getResources().getString(R.string.PromptD))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(getResources().getString(R.string.ButtonOkD), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        AppExit();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.ButtonNoD), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //прячем диалоговое окно
                    }
                })
                .setCancelable(true)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        // прячем диалоговое окно, если область вне окна нажата
                    }
                });
        // создаём диалоговое окно
        ad = builder.create();
    }

    /**
     * Sends MainActivity an "EXIT" extra with CLEAR_TOP, so if MainActivity is already in the
     * task, every screen above it, this one included, is removed.
     */
    public void AppExit() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EXIT", "exit");
        startActivity(intent);
    }

    @Override
    public boolean onSupportNavigateUp() {
        this.onBackPressed();
        return true;
    }

    /**
     * Starts the deletion without waiting for it, then moves the case date in preferences and in
     * the header to today; dateH3 itself keeps the old date.
     */
    private void deleteAllSymptoms(String idCase, String DateCase) {
        delSympCaseIdDate (idCase, DateCase);
        if (CaseDate != null) {
            SharedPreferences.Editor editor = mSettings.edit();
            editor.putString(APP_PREFERENCES_DATECASE, TodayDate);
            editor.apply();
            CaseDate.setText(TodayDate);
        }
    }

    private void getSHeaderList3(String obl1, String obl2, String obl3, String obl4) {
        // The query runs on Schedulers.io and results come back on the main thread, so
        // makeHeaderList can touch views directly.
        full_rep_en.getDistinctSHeader3(obl1,obl2,obl3,obl4).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<full_rep_en>>() {
                    @Override
                    public void onNext(List<full_rep_en> sHeaderList) {
                        // Removes every null element, not just the first: [x, null, y, null]
                        // becomes [x, y]; this needs the returned list to be mutable.
                        sHeaderList.removeAll(Collections.singleton(null));
                        String[] shdr3Array = listToArr(sHeaderList);
                        makeHeaderList(shdr3Array);
                    }
                    @Override
                    public void onError(Throwable e) {
                        // On error only a log line is written, and the list stays without entries.
                        Log.e("Ошибка SHeaderList1===", "Данные не получены");
                    }
                    @Override
                    public void onCompleted() {
                    }
                });
    }

    private void delSympCaseIdDate(String idCase, String DateCase) {
        // The Integer emitted by the delete is ignored; failures are only logged.
        cases_symp.delSympCaseIdDate(idCase, DateCase)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onNext(Integer id) {
                    }
                    @Override
                    public void onError(Throwable e) {
                        Log.e("Ошибка delSympCasedate=", "Данные не получены");
                    }
                    @Override
                    public void onCompleted() {
                    }
                });
    }

    /**
     * The parameters are final so the anonymous Observer can pass the full five-part path on to
     * NextDo.
     */
    void checkFullSymph(final String obl1, final String obl2, final String obl3, final String obl4, final String obl5) {
        full_rep_en.getSympFromSHeader3(obl1,obl2,obl3,obl4, obl5)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<full_rep_en>>() {
                    @Override
                    public void onNext(List<full_rep_en> sympList) {
                         NextDo(sympList, obl1 , obl2 ,obl3 , obl4,  obl5);
                    }
                    @Override
                    public void onError(Throwable e) {
                        Log.e("Ошибка checkFullSH===", "Данные не получены");
                    }
                    @Override
                    public void onCompleted() {
                    }
                });
    }

    /**
     * Maps each row to its section4 value in list order, so the array index equals the list
     * position used by makeHeaderList.
     */
    private String[] listToArr(List<full_rep_en> list) {
        String[] arrShdr3 = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            arrShdr3[i] = list.get(i).section4;
        }
        return arrShdr3;
    }

    private void getCountSymp(String idCase, String DateCase) {
        // Only the size of the returned list is used, as the symptom count for this case id and
        // date.
        cases_symp.getSympCaseList(idCase, DateCase)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<cases_symp>>() {
                    @Override
                    public void onNext(List<cases_symp> rep_selected_list) {
                        // Получаем счетчик и меняем состояние
                        ChangeContSym(rep_selected_list.size());

                    }
                    @Override
                    public void onError(Throwable e) {
                        Log.e("Ошибка getCountSymp====", "Данные не получены");
                    }
                    @Override
                    public void onCompleted() {
                    }
                });
    }


    /**
     * Stores the new count, reloads mCounter, and updates the counter text and the play button
     * together.
     */
    void ChangeContSym(Integer ContSym) {
            // Записываем счетчик симптомов
            SharedPreferences.Editor editor = mSettings.edit();
            editor.putInt(APP_PREFERENCES_COUNTER, ContSym);
            editor.apply();
            // проверяем обновление
            mCounter = mSettings.getInt(APP_PREFERENCES_COUNTER, 0);
            // Обновляеем счетчик
            CaseSymp.setText(getString(R.string.ShowSimButtonTextS, String.valueOf(mCounter)));
            // запуск просмотра списка
            if (mCounter > 0) {
                imageStart.setVisibility(View.VISIBLE);
                if(XLTxtSize.equals("No")) {
                    imageStart.setImageResource(android.R.drawable.ic_media_play);
                }
                if(XLTxtSize.equals("Yes")) {
                    imageStart.setImageResource(R.mipmap.play);
                }
                imageStart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(SHeader3Activity.this, SympListActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                });
            } else{
                imageStart.setVisibility(View.INVISIBLE);
            }
    }

    /**
     * Chooses the next screen by match count: with two or more symptoms, SHeader4Activity gets the
     * five-part path under "ArrHdr"; with exactly one, FullSimpActivity gets its _id as a
     * one-element string array; with none, nothing opens.
     */
    void NextDo(List<full_rep_en> sympList, String obl1, String obl2, String obl3, String obl4, String obl5) {
            // Несколько симптомов - переход к следующему уровню шапок
            if (sympList.size() > 1) {
                String[] arrPath = {obl1, obl2, obl3,obl4, obl5};
                Intent intent = new Intent(SHeader3Activity.this, SHeader4Activity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("ArrHdr", arrPath);
                startActivity(intent);
            }
            // Симптом сразу, если один
            if (sympList.size() == 1) {
                // Переход в полное отображение симптома
                String[] arrSympId = {String.valueOf(sympList.get(0)._id)};
                Intent intent = new Intent(SHeader3Activity.this, FullSimpActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("SympID", arrSympId);
                startActivity(intent);
            }
    }


    /**
     * Must be called after show, since the message view and buttons are looked up on the created
     * dialog; "Yes" uses the case XL size, and anything else uses the default size.
     */
    void changeAlerDialogueTextSize(AlertDialog mAd) {
        TextView textView = mAd.findViewById(android.R.id.message);
        Button bi1 = mAd.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button bp1 = mAd.getButton(AlertDialog.BUTTON_POSITIVE);
        if (XLTxtSize.equals("Yes")) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
            bp1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
            bi1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
            bi1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
            bp1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));

        }
    }

}

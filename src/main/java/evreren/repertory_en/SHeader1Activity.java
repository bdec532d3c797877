/*
 * Shows the second level of a region, header and subheader hierarchy. The region and header arrive
 * in the launching intent, and the distinct subheaders for that pair are loaded off the UI thread
 * into a list with a live text filter. Tapping a subheader runs a second query and, depending on
 * how many symptom rows match, opens either a deeper subheader screen or the single symptom's full
 * view. The current case's id, surname, date and symptom counter come from the "rep_settings"
 * preferences. The counter is recounted from the database on every resume, and the recount shows
 * or hides the start button. ArrHdr is filled in onCreate before the list query starts, and the
 * tap handlers, back navigation and list clicks all read it afterwards.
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

public class SHeader1Activity extends AppCompatActivity {

    /**
     * Cached symptom count for the current case, first read from preferences and then replaced by
     * ChangeContSym with the stored fresh count; a value above zero shows the start button and
     * lets the delete menu item open its dialog.
     */
    Integer mCounter;
    public final static String APP_PREFERENCES_COUNTER="counter";
    /**
     * Name of the private preferences file opened in onCreate; every APP_PREFERENCES_* key below
     * is looked up in it.
     */
    public final static String APP_PREFERENCES = "rep_settings";
    public final static String  APP_PREFERENCES_SUBSCRIBED="Subscribed";
    String Subscribed;
    Context context;

    //для выбора с помощью onBackPressed
    String SHeader1Ret =null;
    /**
     * Header path from the intent: [0] region, [1] header, and in the "ArrRet" form also [2], a
     * previously chosen subheader.
     */
    String[] ArrHdr;
    /**
     * Index of SHeader1Ret in the loaded subheader array, found in makeHeaderList so the list can
     * scroll to it.
     */
    Integer ShdrPos=null;


    //переменные для формирования <<дела>>
    SharedPreferences mSettings;
    public final static String APP_PREFERENCES_IDCASE="idCase";
    public final static String APP_PREFERENCES_SURNAMECASE="surnameCase";
    public final static String APP_PREFERENCES_DATECASE="dateCase";

    /**
     * Case id, surname and date read once in onCreate; the id defaults to "0" and the date to an
     * empty string, and both are passed as keys to the count and delete queries.
     */
    String idCaseH1,surnameH1,dateH1;
    TextView CaseName,CaseDate,CaseSymp,hdr,region,SheaderSearch; //параметры пациента
    /**
     * Last tapped header view, kept in a field so the delayed runnable can reset its background.
     */
    TextView TextHeaders;

    RelativeLayout CaseLayout;

    /**
     * Built in makeHeaderList from the subheader array; the search field's watcher drives its
     * filter.
     */
    ArrayAdapter<String> adapter;

    ListView lvHeader;

    //для работы АlertDialog
    AlertDialog ad,adTrunk;
    /**
     * Shared by both prepare methods; each one reassigns it before creating its own dialog, so the
     * two stored dialogs stay independent.
     */
    AlertDialog.Builder builder;

    //Дата
    String TodayDate;
    Calendar calander;
    /**
     * Device short date format, used to turn the current time into TodayDate, the date a case gets
     * after all its symptoms are deleted.
     */
    DateFormat df;

    //пусковая кнопка
    ImageView imageStart;

    //для выбора шрифтов
    String XLTxtSize;


    //Обработчик TextView
    View.OnClickListener viewClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Views that are not TextViews are ignored.
            if (v instanceof TextView){
                TextHeaders=(TextView)v;
                TextHeaders.setBackgroundResource(R.color.table_background);

                // A Handler created here is bound to the main looper, so the background reset runs
                // on the UI thread 200 ms later.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TextHeaders.setBackgroundResource(R.color.white);
                    }
                }, 200);

                //Обработка касаний
                int id = TextHeaders.getId();
                // Region tap returns to MainActivity with the region as "ShdrPos";
                // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing MainActivity in
                // the task.
                if (id == R.id.region_h1) {
                    Intent i=new Intent(SHeader1Activity.this,MainActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("ShdrPos",ArrHdr[0]);
                    startActivity(i);
                } else if (id == R.id.hdr_h1) {

                    // Header tap sends [region, header] as "ArrRet", the same two-element shape
                    // onBackPressed builds.
                    String[] ArrSHeader={ArrHdr[0],ArrHdr[1]};

                    Intent i=new Intent(SHeader1Activity.this,HeaderActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("ArrRet",ArrSHeader);
                    startActivity(i);

                }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sheader1);
        // заголовок - тулбар
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        if (getSupportActionBar()!=null){
            // The up arrow is routed through onSupportNavigateUp to onBackPressed, so both lead to
            // the same navigation.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);}

        context=this;

        //параметры <<дела>>
        mSettings = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        // Defaults to 0 when nothing is stored, which keeps the start button hidden below.
        mCounter=mSettings.getInt(APP_PREFERENCES_COUNTER, 0);
        //параметры пациента
        idCaseH1=mSettings.getString(APP_PREFERENCES_IDCASE,"0");
        surnameH1=mSettings.getString(APP_PREFERENCES_SURNAMECASE,getResources().getString(R.string.no_name));
        dateH1=mSettings.getString(APP_PREFERENCES_DATECASE,"");

        //Субскайб
        Subscribed=mSettings.getString(APP_PREFERENCES_SUBSCRIBED,"No");

        //размер шрифта
        XLTxtSize=mSettings.getString("XLTxtSize","No");

        //показ инф о Деле
        CaseName=findViewById(R.id.CaseName_h1);
        CaseDate=findViewById(R.id.CaseDate_h1);
        CaseSymp=findViewById(R.id.CaseSymp);
        CaseName.setText(surnameH1);
        CaseDate.setText(dateH1);

        //Переход на него
        CaseLayout=findViewById(R.id.CaseLayout_h1);
        // Tapping the case summary opens the case list with ModeSave "0", the same intent the
        // cases menu item builds.
        CaseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(SHeader1Activity.this,CasesActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("ModeSave","0");
                startActivity(i);

            }
        });


        //заголовки и поиск
        region=findViewById(R.id.region_h1);
        hdr=findViewById(R.id.hdr_h1);
        SheaderSearch=findViewById(R.id.SheaderSearch_h1);
        // Clearing focus here, together with the hidden soft input mode below, keeps the keyboard
        // closed when the screen opens.
        if (SheaderSearch!=null) SheaderSearch.clearFocus();

        //устанавливаем шрифт
    if (XLTxtSize.equals("Yes")){


        region.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size));
        hdr.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size));
        SheaderSearch.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size));

        CaseName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
        CaseDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
        CaseSymp.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));


    }
    else {

        region.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.base_text_size));
        hdr.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.base_text_size));
        SheaderSearch.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.base_text_size));

        CaseName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
        CaseDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
        CaseSymp.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
        }

        //отменяем автоматическое появление клавиатуры
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


        // The "ArrRet" form needs at least three elements, and its third becomes SHeader1Ret for
        // preselection; if both extras are present, "ArrHdr" is read second and replaces ArrHdr,
        // while SHeader1Ret keeps its value.
        if (getIntent().hasExtra("ArrRet")) {
            ArrHdr=getIntent().getStringArrayExtra("ArrRet");
            if (ArrHdr!=null){
                SHeader1Ret=ArrHdr[2];
                region.setText(ArrHdr[0]);
                //Установка слушателей
                region.setOnClickListener(viewClickListener);
                hdr.setText(ArrHdr[1]);
                hdr.setOnClickListener(viewClickListener);

                //установка Заголовка
                setTitle(ArrHdr[1]);

            }
        }
        // The "ArrHdr" form uses only the first two elements, and no subheader is preselected.
        if (getIntent().hasExtra("ArrHdr")) {
            ArrHdr=getIntent().getStringArrayExtra("ArrHdr");
            if (ArrHdr!=null){
                region.setText(ArrHdr[0]);
                //Установка слушателей
                region.setOnClickListener(viewClickListener);
                hdr.setText(ArrHdr[1]);
                hdr.setOnClickListener(viewClickListener);

                //установка Заголовка
                setTitle(ArrHdr[1]);

            }
        }


        //дата сейчас для финальной очистки <<дела>>
        calander=Calendar.getInstance();
        df= android.text.format.DateFormat.getDateFormat(context);
        TodayDate=df.format(calander.getTime());

        //пусковая кнопка в зависимости от наличия симптомов
        imageStart=findViewById(R.id.imageStart);


        // Same start-button logic as ChangeContSym, run here with the stored counter so the button
        // shows before the fresh count from onResume arrives.
        if (mCounter>0){
            //сама кнопка
            //на случай, если из дела убрали последний симптом и вернулись назад - активируем
            imageStart.setVisibility(View.VISIBLE);

            // "No" gets the platform play icon and "Yes" the app's own; any other value leaves the
            // layout's image.
            if (XLTxtSize.equals("No")) imageStart.setImageResource(android.R.drawable.ic_media_play);
            if (XLTxtSize.equals("Yes")) imageStart.setImageResource(R.mipmap.play);

            imageStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i=new Intent(SHeader1Activity.this,SympListActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);

                }
            });
        }else   imageStart.setVisibility(View.INVISIBLE);


        //подготовка диалогов
        prepareTrankateDialogue();
        prepareAlertDialog();

        //получаем список подзаголовков для отображения в ListView
        getSHeaderList1(ArrHdr[0],ArrHdr[1]);

    }

    /**
     * Builds the adapter and selection from the loaded subheaders. For example, with {"A","B","C"}
     * and SHeader1Ret "B", ShdrPos becomes 1 and the list scrolls to "B"; with duplicates, the
     * loop keeps the last match.
     */
    void makeHeaderList(String[] ArrExtSheader1) {

        //прорисовка списка для выбора
        //при возврате - выбор позиции по значению
        if (SHeader1Ret!=null && ArrExtSheader1!=null){
            for (int i = 0; i < ArrExtSheader1.length; i++) {
                if (ArrExtSheader1[i].equals(SHeader1Ret)) ShdrPos=i;
            }
        }

        lvHeader=findViewById(R.id.listHeader_h1);
        // The adapter is built only for a non-null array; the xl layout is used when XLTxtSize is
        // "Yes".
        if (ArrExtSheader1!=null){
            //берем шрифты в зависимости от выбора
            if (XLTxtSize.equals("Yes"))
                adapter=new ArrayAdapter<String>(this,R.layout.item_listvew_xl,ArrExtSheader1);
            else
                adapter=new ArrayAdapter<String>(this,R.layout.item_listvew,ArrExtSheader1);

        }
        // Uses ArrayAdapter's built-in filter, which ignores case and keeps items whose text, or
        // one of its space-separated words, starts with the typed text.
        SheaderSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //фильтрация списка слов
                adapter.getFilter().filter(s);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        lvHeader.setAdapter(adapter);
        // прослушка списка, проверка и переход

        lvHeader.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The subheader is read from the tapped row's text rather than by position,
                // because positions shift once the list is filtered.
                String sHdr2=((TextView) view).getText().toString();//for check for full
                checkFullSymph(ArrHdr[0],ArrHdr[1],sHdr2);
            }
        });

        //выбор по значению
        if (ShdrPos!=null) lvHeader.setSelection(ShdrPos);

    }

    /**
     * Builds the confirmation shown by the settings menu item: the positive button calls AppExit,
     * while the negative button and cancelling only close the dialog.
     */
    void prepareAlertDialog() {

        builder=new AlertDialog.Builder(context);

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

                .setCancelable(true).setOnCancelListener(
                new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface arg0) {
                    }
                });
        ad=builder.create();

    }

    /**
     * Recounts symptoms each time the screen resumes, so the counter and start button follow the
     * database instead of the stored value.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //обновляем кол-во
        getCountSymp(idCaseH1,dateH1);
    }



    /**
     * Finishes this screen with RESULT_CANCELED and opens HeaderActivity with [region, header]
     * under "ArrRet".
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();

        String[] ArrSHeader=new String[2];
        ArrSHeader[0]=ArrHdr[0];
        ArrSHeader[1]=ArrHdr[1];

        this.setResult(RESULT_CANCELED,new Intent());
        this.finish();

        Intent i=new Intent(SHeader1Activity.this,HeaderActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("ArrRet",ArrSHeader);
        startActivity(i);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();

        // Text sizes are changed after show(), because the dialog's message view and buttons exist
        // only once it has been shown.
        if (itemId == R.id.action_settings) {
            ad.show();
            changeAlerDialogueTextSize(ad);
            return true;
        }

        // Tries the YouTube app's URI scheme first; when no activity handles it, the web address
        // is opened instead.
        if (itemId == R.id.action_info) {
            //подробная информация на YouTube

            String IdYouTube=getResources().getString(R.string.idYouTube_about);
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + IdYouTube));
            Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" +IdYouTube));
            try { startActivity(i); }
            catch (ActivityNotFoundException ex) {  startActivity(in);}

            return true;
        }
        //пожертвования и подписка
        if (itemId == R.id.action_subscribe) {
            Intent i=new Intent(SHeader1Activity.this,PopDonateActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            return true;
        }

        if (itemId == R.id.action_cases) {
            Intent i=new Intent(SHeader1Activity.this,CasesActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("ModeSave","0");
            startActivity(i);
        }

        if (itemId == R.id.action_search) {
            Intent i=new Intent(SHeader1Activity.this,SearchActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }

        // The truncate dialog opens only when the case has at least one symptom.
        if (itemId == R.id.action_delete) {
            if (mCounter>0) {
                adTrunk.show();
                changeAlerDialogueTextSize(adTrunk);
            }
        }

        if (itemId == R.id.action_rem) {
            Intent i=new Intent(SHeader1Activity.this,RemediesActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            return true;
        }

        // Opens this app's store page through the market scheme, and falls back to the web store
        // page when no app handles that scheme.
        if (itemId == R.id.action_new_app) {
            final String appPackageName=getPackageName();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id="+appPackageName)));
            }catch (android.content.ActivityNotFoundException e){
                startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id="+appPackageName)));
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Finishes and relaunches with the same intent, so onCreate re-reads preferences and reloads
     * the list whenever the screen comes back from the stopped state.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        finish();
        startActivity(getIntent());
    }

    /**
     * Builds the dialog that deletes every symptom of the current case on dateH1; the positive
     * button deletes and then recounts, so the counter and start button are refreshed.
     */
    void prepareTrankateDialogue() {
        builder=new AlertDialog.Builder(context);

        builder.setTitle(getResources().getString(R.string.TitleD))
                .setMessage(getResources().getString(R.string.PromptTrank)+" on "+dateH1)

                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(getResources().getString(R.string.ButtonOkD),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                deleteAllSymptoms(idCaseH1,dateH1);
                                //показ сколько симптомов - требуется для кнопки пуска
                                getCountSymp(idCaseH1,dateH1);

                            }
                        })
                .setNegativeButton(getResources().getString(R.string.ButtonNoD),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        })

                .setCancelable(true).setOnCancelListener(
                new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface arg0) {
                    }
                });
        adTrunk=builder.create();

    }

    /**
     * Closes the activities above MainActivity in the task and hands it an "EXIT" extra.
     */
    public void AppExit(){
        Intent i=new Intent(getApplicationContext(),MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("EXIT","exit");
        startActivity(i);
    }

    //кнопка вверху
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    //Удаляем все симптомы для данного дела, дату выставляем сегодняшнюю
    private void deleteAllSymptoms(String idCas,String dat){
        delSympCaseIdDate(idCas,dat);

        if (CaseDate !=null){
            SharedPreferences.Editor editor = mSettings.edit();
            editor.putString(APP_PREFERENCES_DATECASE, TodayDate);
            editor.apply();
            CaseDate.setText(TodayDate);
        }
    }

    //РАБОТА С БД
    private void getSHeaderList1(String reg,String hdr1){

        full_rep_en.getDistinctSHeader1(reg,hdr1)
                // выполняем запрос и все что ниже в другом потоке (экономит время UI тред)
                .subscribeOn(Schedulers.io())
                // все что ниже выполняем в UI треде(нельзя выполнять запросы)
                .observeOn(AndroidSchedulers.mainThread())
                // создаем подписчика
                .subscribe(new Observer<List<full_rep_en>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("Ошибка SHeaderList1===", "Данные не получены");						}

                    @Override
                    public void onNext(List<full_rep_en> sHeaderList) {
                        // Removes the null list entries themselves, so listToArr can read section2
                        // from every remaining row.
                        sHeaderList.removeAll(Collections.singleton(null));
                        makeHeaderList(listToArr(sHeaderList));
                    }
                });
    }

    /**
     * Runs the delete on the IO scheduler; the returned Integer is ignored and errors are only
     * logged.
     */
    private void delSympCaseIdDate(String idCas,String dat){
        cases_symp.delSympCaseIdDate(idCas,dat)
                // выполняем запрос и все что ниже в другом потоке (экономит время UI тред)
                .subscribeOn(Schedulers.io())
                // все что ниже выполняем в UI треде(нельзя выполнять запросы)
                .observeOn(AndroidSchedulers.mainThread())
                // создаем подписчика
                .subscribe(new Observer<Integer>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("Ошибка delSympCasedate=", "Данные не получены");
                    }

                    @Override
                    public void onNext(Integer aVoid_) {

                    }
                });

    }

    /**
     * Loads the symptom rows under region, header and subheader, and passes them with the path to
     * NextDo on the main thread.
     */
    void checkFullSymph(final String reg, final String hdr1, final String hdr2){
        full_rep_en.getSympFromSHeader1(reg,hdr1,hdr2)
                // выполняем запрос и все что ниже в другом потоке (экономит время UI тред)
                .subscribeOn(Schedulers.io())
                // все что ниже выполняем в UI треде(нельзя выполнять запросы)
                .observeOn(AndroidSchedulers.mainThread())
                // создаем подписчика
                .subscribe(new Observer<List<full_rep_en>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("Ошибка checkFullSH===", "Данные не получены");						}

                    @Override
                    public void onNext(List<full_rep_en> sympList) {
                        SHeader1Activity.this.NextDo(sympList,reg,hdr1,hdr2);
                    }
                });
    }

    /**
     * Maps each row to its section2 value in list order; three rows give a three-element array.
     */
    private String[] listToArr(List<full_rep_en> fr){

        String[] ArrPack=new String[fr.size()];
        for(int i=0;i<fr.size();i++) ArrPack[i]= fr.get(i).section2;
        return ArrPack;
    }

    /**
     * Loads the symptom rows for the case id and date, and passes only their number to
     * ChangeContSym.
     */
    private void getCountSymp(String idCas,String dat){
        cases_symp.getSympCaseList(idCas,dat)
                // выполняем запрос и все что ниже в другом потоке (экономит время UI тред)
                .subscribeOn(Schedulers.io())
                // все что ниже выполняем в UI треде(нельзя выполнять запросы)
                .observeOn(AndroidSchedulers.mainThread())
                // создаем подписчика
                .subscribe(new Observer<List<cases_symp>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("Ошибка getCountSymp====", "Данные не получены");						}

                    @Override
                    public void onNext(List<cases_symp> caseSympList) {
                        ChangeContSym(caseSympList.size());
                    }
                });
    }

    /**
     * Stores the count, then reads it back, so mCounter always matches the preference; with 3
     * symptoms the label receives "3" and the start button becomes visible.
     */
    void ChangeContSym(Integer mCsym){
        //показ колличества симптомов
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putInt(APP_PREFERENCES_COUNTER,mCsym);
        editor.apply();
        mCounter=mSettings.getInt(APP_PREFERENCES_COUNTER, 0);
        CaseSymp.setText(getString(R.string.ShowSimButtonTextS,String.valueOf(mCounter)));

        if (mCounter>0){
            //сама кнопка
            //на случай, если из дела убрали последний симптом и вернулись назад - активируем
            imageStart.setVisibility(View.VISIBLE);

            if (XLTxtSize.equals("No")) imageStart.setImageResource(android.R.drawable.ic_media_play);
            if (XLTxtSize.equals("Yes")) imageStart.setImageResource(R.mipmap.play);

            imageStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i=new Intent(SHeader1Activity.this,SympListActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);

                }
            });
        }else   imageStart.setVisibility(View.INVISIBLE);

    }

    /**
     * More than one row opens SHeader2Activity with the three-element path; exactly one opens
     * FullSimpActivity with that row's _id as a one-element String array; zero rows start nothing.
     */
    void NextDo(final List<full_rep_en> full_rep_s,final String reg, final String hdr1, final String hdr2){
        //переход после проверки:) к показу симптомов - дальше или на полный показ
        if (full_rep_s.size()>1){

            String[] ArrHdr={reg,hdr1,hdr2};
            Intent i= new Intent( SHeader1Activity.this,SHeader2Activity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("ArrHdr", ArrHdr);
            startActivity(i);
        }
        if (full_rep_s.size()==1){

            String[] ArrPack={String.valueOf(full_rep_s.get(0)._id)};
            Intent i= new Intent( SHeader1Activity.this,FullSimpActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("SympID", ArrPack);
            startActivity(i);
        }
    }

    /**
     * Must be called after show(), since the message view and buttons are looked up from the shown
     * dialog.
     */
    void changeAlerDialogueTextSize(AlertDialog AD){
        //меняем размер текста в диалоге
        TextView AlertMessage =AD.findViewById(android.R.id.message);
        Button btnN=AD.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button btnP=AD.getButton(DialogInterface.BUTTON_POSITIVE);
        //меняем шрифт
        if (XLTxtSize.equals("Yes")){
            AlertMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
            btnN.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
            btnP.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
        }
        else{
            AlertMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
            btnN.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
            btnP.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
        }
    }



}

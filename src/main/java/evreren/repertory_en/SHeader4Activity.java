/*
 * Shows one level of a drill-down browser over rows of full_rep_en. It takes a five-element
 * heading path (region, header and three subheaders) from the intent, shows it as tappable
 * breadcrumbs, and lists the distinct next-level section5 values for that path. Tapping a list
 * entry queries the matching rows. If there are several, it opens SHeader5Activity with the path
 * plus the entry; if there is exactly one, it opens FullSimpActivity with that row's id. The
 * "rep_settings" preferences supply the current case's id, name and date, a stored counter and a
 * text-size flag. Every database call runs on an io thread and delivers its result on the main
 * thread.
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
 * Keeps the current path in ArrHdr. Breadcrumb taps and back navigation rebuild shorter prefixes
 * of that path for the earlier levels, each started with CLEAR_TOP.
 */
public class SHeader4Activity extends AppCompatActivity{

    TextView hdr, shdr1, shdr2, shdr3, region, TextHeaders, CaseName, CaseDate, CaseSymp;
    ListView lvHeader;
    String idCaseH4,surnameH4,dateH4,TodayDate,Subscribed,XLTxtSize;
    ImageView imageStart;

    DateFormat df;
    /**
     * Index 0 is the region and 1 to 4 are the header levels. When the array arrives under
     * "ArrRet", index 5 holds the list entry to reselect.
     */
    String[] ArrHdr; //Массив для переходов (исходные заголовки и переход вниз)
    /**
     * Taken from ArrRet[5]. makeHeaderList compares it with each list entry to find the row to
     * scroll to.
     */
    String SHeader4Ret=null;
    /**
     * Stays null when no entry matches, so no selection is applied.
     */
    Integer ShdrPos=null;
    SharedPreferences mSettings;
    /**
     * Cached copy of the stored counter. It decides whether the play button is visible and whether
     * the delete dialog may open.
     */
    Integer mCounter;
    public static final String APP_PREFERENCES_COUNTER = "counter";
    public static final String APP_PREFERENCES = "rep_settings";
    public static final String APP_PREFERENCES_IDCASE = "idCase";
    public static final String APP_PREFERENCES_SURNAMECASE = "surnameCase";
    public static final String APP_PREFERENCES_DATECASE = "dateCase";
    public static final String APP_PREFERENCES_SUBSCRIBED = "Subscribed";
    RelativeLayout CaseLayout;
    Calendar calander;
    Context context;
    AlertDialog.Builder builder;
    AlertDialog ad;
    AlertDialog adTrunk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sheader4);
   Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setTitleTextColor(Color.WHITE);

        if (getSupportActionBar() != null) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Stored first because the dialog builders in prepareAdTrank and prepareAlertDialogue use
        // this context.
        context=this;

        calander = Calendar.getInstance();
        // Uses the device locale's short date pattern, so TodayDate matches how dates are shown to
        // the user. It becomes the new case date after a clear.
        df = android.text.format.DateFormat.getDateFormat(context);
        TodayDate=df.format(calander.getTime());

        // определение настроек
        mSettings = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);


        //восстановление количества симптомов
        mCounter = mSettings.getInt(APP_PREFERENCES_COUNTER, 0);

        // получаем данные из настроек
        idCaseH4 = mSettings.getString(APP_PREFERENCES_IDCASE, "0");
        // Defaults apply when no case was saved yet: a localized no-name label, an empty date and
        // "No" for the flags.
        surnameH4 = mSettings.getString(APP_PREFERENCES_SURNAMECASE, getResources().getString(R.string.no_name));
        dateH4 = mSettings.getString(APP_PREFERENCES_DATECASE, "");
        Subscribed = mSettings.getString(APP_PREFERENCES_SUBSCRIBED, "No");
        XLTxtSize = mSettings.getString("XLTxtSize", "No");
        // извлекаем ссылки на элементы плаката
        CaseName = findViewById(R.id.CaseName_h4);
        CaseDate = findViewById(R.id.CaseDate_h4);
        CaseName.setText(surnameH4);
        CaseDate.setText(dateH4);

        // извлекаем ссылки на элементы интерфейса
        region = findViewById(R.id.region_h4);
        CaseSymp = findViewById(R.id.CaseSymp);
        hdr = findViewById(R.id.hdr_h4);
        shdr1  = findViewById(R.id.shdr1_h4);
        shdr2  = findViewById(R.id.shdr2_h4);
        shdr3  = findViewById(R.id.shdr3_h4);

// меняем размер текста
        if (XLTxtSize.equals("Yes")) {
            region.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size));
            hdr.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size));
            shdr1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size));
            shdr2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size));
            shdr3.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size));
            CaseName.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.xl_text_size_case));
            CaseDate.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.xl_text_size_case));
            CaseSymp.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.xl_text_size_case));
        }
        else {
            region.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.base_text_size));
            hdr.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.base_text_size));
            shdr1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.base_text_size));
            shdr2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.base_text_size));
            shdr3.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.base_text_size));
            CaseName.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.defoult_text_size));
            CaseDate.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.defoult_text_size));
            CaseSymp.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.defoult_text_size));
        }

        CaseLayout = findViewById(R.id.CaseLayout_h4);
        // Tapping the case banner opens the case list with ModeSave "0", clearing activities above
        // it if it is already in the stack.
        CaseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //поехали в карты
                Intent intent = new Intent(SHeader4Activity.this,CasesActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("ModeSave","0");
                startActivity(intent);
            }
        });
        // Both dialogs are built once, here. prepareAdTrank must run after dateH4 is read because
        // its message embeds that date at build time.
        prepareAdTrank();
        prepareAlertDialogue();

        // This path is used when returning from a deeper level. The array must hold at least six
        // elements, because index 5 is read as the entry to reselect.
        if (getIntent().hasExtra("ArrRet")) {
            ArrHdr=getIntent().getStringArrayExtra("ArrRet");
            if (ArrHdr!=null) {
                SHeader4Ret=ArrHdr[5];
                region.setText(ArrHdr[0]);
                region.setOnClickListener(viewClickListener);
                hdr.setText(ArrHdr[1]);
                hdr.setOnClickListener(viewClickListener);
                shdr1.setText(ArrHdr[2]);
                shdr1.setOnClickListener(viewClickListener);
                shdr2.setText(ArrHdr[3]);
                shdr2.setOnClickListener(viewClickListener);
                shdr3.setText(ArrHdr[4]);
                shdr3.setOnClickListener(viewClickListener);
                setTitle(ArrHdr[4]);
            }
        }

        // This path is used when arriving from the level above, with exactly the five path
        // elements. If both extras were present, this one is read second and replaces the texts,
        // while SHeader4Ret keeps its value from ArrRet.
        if (getIntent().hasExtra("ArrHdr")) {
            ArrHdr=getIntent().getStringArrayExtra("ArrHdr");
            if (ArrHdr!=null) {
                region.setText(ArrHdr[0]);
                region.setOnClickListener(viewClickListener);
                hdr.setText(ArrHdr[1]);
                hdr.setOnClickListener(viewClickListener);
                shdr1.setText(ArrHdr[2]);
                shdr1.setOnClickListener(viewClickListener);
                shdr2.setText(ArrHdr[3]);
                shdr2.setOnClickListener(viewClickListener);
                shdr3.setText(ArrHdr[4]);
                shdr3.setOnClickListener(viewClickListener);
                setTitle(ArrHdr[4]);
            }
        }
        // With neither extra present, ArrHdr stays null, so no list is requested and the
        // breadcrumbs keep their layout text.
        if (ArrHdr!=null){
            getSHeaderList4(ArrHdr[0],ArrHdr[1],ArrHdr[2], ArrHdr[3], ArrHdr[4]);
        }

        imageStart=findViewById(R.id.imageStart);

        // Sets the initial state from the stored counter. onResume recounts the rows and
        // ChangeContSym applies the same rule again with the fresh value.
        if (mCounter>0){
            imageStart.setVisibility(View.VISIBLE);
            if (XLTxtSize.equals("No")){ imageStart.setImageResource(android.R.drawable.ic_media_play); }
            if (XLTxtSize.equals("Yes")){ imageStart.setImageResource(R.mipmap.play); }
            imageStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent startIntent=new Intent(SHeader4Activity.this,SympListActivity.class);
                    startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(startIntent);
                }
            });
        }
        else {imageStart.setVisibility(View.INVISIBLE);}
    }

    /**
     * Fills the list with the given entries, wires taps to checkFullSymph, and scrolls to the
     * entry named by SHeader4Ret if there is one.
     */
    void makeHeaderList(String[] ret){
        // номер строки, на которой надо поставить выделение
        if (SHeader4Ret!=null && ret!=null){
            // The loop does not stop at the first match, so the last duplicate wins. For example,
            // with entries {"a","b","a"} and SHeader4Ret "a", ShdrPos ends as 2.
            for(int i=0;i<ret.length;i++){
                if (ret[i].equals(SHeader4Ret)){
                    ShdrPos=i;
                }
            }
        }


        lvHeader = findViewById(R.id.listHeader_h4);

        // The adapter stays null when ret is null, and setAdapter(null) leaves the list empty.
        ArrayAdapter<String> adapter = null;
        if (ret!=null) {
            if (XLTxtSize.equals("Yes")){
                adapter = new ArrayAdapter<String>(this, R.layout.item_listvew_xl, ret);
            }
            else {
                adapter = new ArrayAdapter<String>(this, R.layout.item_listvew, ret);
            }
        }

        lvHeader.setAdapter(adapter);

        // Each row's text is a section5 value. Together with the five-element path it forms the
        // six-part key for the next query.
        lvHeader.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View itemClicked, int position,
                                    long id) {
                // Отработка нажатий на детали клиники
                TextView textView = (TextView) itemClicked;
                String strText = textView.getText().toString();

                checkFullSymph(ArrHdr[0],ArrHdr[1],ArrHdr[2], ArrHdr[3], ArrHdr[4], strText );
            }
        });

        // Scrolls the list so the previously chosen entry is visible again after coming back.
        if (ShdrPos!=null){
            lvHeader.setSelection(ShdrPos);
        }
    }

    /**
     * Recounts on every return to the foreground, so the counter and play button reflect changes
     * made in other screens or by the clear dialog.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getCountSymp(idCaseH4,dateH4);
    }

    /**
     * Besides the normal back handling, this reopens SHeader3Activity with CLEAR_TOP and the
     * five-element path under the "ArrRet" key. That way the previous level is rebuilt from this
     * path with its last entry reselected.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED, new Intent());
        this.finish();
        String[] startArr = new String[5];
        startArr[0]=ArrHdr[0];
        startArr[1]=ArrHdr[1];
        startArr[2]=ArrHdr[2];
        startArr[3]=ArrHdr[3];
        startArr[4]=ArrHdr[4];
        Intent intent = new Intent(SHeader4Activity.this, SHeader3Activity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("ArrRet", startArr);
        startActivity(intent);
    }

    // инициализация меню
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Обработка нажатий на элементы меню активити
        int id = item.getItemId();

        // Text sizes are changed only after show(), when the dialog's message view and buttons
        // exist.
        if (id == R.id.action_settings) {
            ad.show();
            changeAlerDialogueTextSize(ad);
            return true;
        }

        if (id == R.id.action_info)
        {
            // Tries the YouTube app's URI scheme first. If no activity handles it,
            // ActivityNotFoundException triggers the web URL for the same video id.
            String idYouTube = getResources().getString(R.string.idYouTube_about);
            Intent IntentYoutybe = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + idYouTube));
            Intent IntentBrows = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + idYouTube));
            try {
                startActivity(IntentYoutybe);
            } catch (ActivityNotFoundException ex) {
                startActivity(IntentBrows);
            }
            return true;
        }

        if (id == R.id.action_subscribe) {
            Intent startPopDonate = new Intent(SHeader4Activity.this, PopDonateActivity.class);
            startPopDonate.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(startPopDonate);
            return true;
        }

        // This branch and the two that follow do not return. After them the method falls through
        // to super.onOptionsItemSelected for its return value.
        if (id == R.id.action_cases) {
            Intent intent = new Intent(SHeader4Activity.this,CasesActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("ModeSave","0");
            startActivity(intent);
        }

        if (id == R.id.action_search) {
            Intent intent = new Intent(SHeader4Activity.this,SearchActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        if (id == R.id.action_delete) {
            // The clear dialog opens only when the counter is positive; with zero nothing is
            // shown.
            if (mCounter>0) {adTrunk.show();
            changeAlerDialogueTextSize(adTrunk);}
        }

        if (id == R.id.action_rem) {
            Intent intent = new Intent(SHeader4Activity.this,RemediesActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;
        }

        // Opens this app's own store page by package name, using the market scheme first and the
        // https page if no store app is installed.
        if (id == R.id.action_new_app) {
            Intent intentURL;

            //переход в Play Маркет
            String link = getPackageName();
            try {
                intentURL=new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+link));
                startActivity(intentURL);
            } catch (ActivityNotFoundException ex) {
                intentURL = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+link));
                startActivity(intentURL);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //реагируем на верхние микроменю
    View.OnClickListener viewClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v instanceof TextView) {
                // Kept in a field so the delayed runnable can restore the background. The tapped
                // view flashes the table color for 200 ms and then turns white.
                TextHeaders = (TextView) v;
                TextHeaders.setBackgroundResource(R.color.table_background);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        TextHeaders.setBackgroundResource(R.color.white);
                    }
                }, 200);

                // The prefix length equals the level plus one. For example, tapping shdr2 sends
                // {region, hdr, shdr1, shdr2} to SHeader2Activity, which can reselect shdr2 from
                // the last element.
                switch (TextHeaders.getId()) {

                    case R.id.region_h4:
                        // The region level goes to MainActivity with the region text under
                        // "ShdrPos" instead of an array.
                        Intent startIntent = new Intent(SHeader4Activity.this, MainActivity.class); // Ключ - это заголовок верхней строки
                        startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startIntent.putExtra("ShdrPos",ArrHdr[0]);
                        startActivity(startIntent);
                        break;

                    case R.id.hdr_h4:
                        String[] startArrH = new String[2];
                        startArrH[0]=ArrHdr[0];
                        startArrH[1]=ArrHdr[1];

                        Intent startIntentH = new Intent(SHeader4Activity.this, HeaderActivity.class);
                        startIntentH.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        startIntentH.putExtra("ArrRet", startArrH);

                        startActivity(startIntentH);
                        break;

                    case R.id.shdr1_h4:
                        String[] startArr1 = new String[3];
                        startArr1[0]=ArrHdr[0];
                        startArr1[1]=ArrHdr[1];
                        startArr1[2]=ArrHdr[2];

                        Intent startIntent1 = new Intent(SHeader4Activity.this, SHeader1Activity.class);
                        startIntent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        startIntent1.putExtra("ArrRet", startArr1);

                        startActivity(startIntent1);
                        break;

                    case R.id.shdr2_h4:
                        String[] startArr2 = new String[4];
                        startArr2[0]=ArrHdr[0];
                        startArr2[1]=ArrHdr[1];
                        startArr2[2]=ArrHdr[2];
                        startArr2[3]=ArrHdr[3];

                        Intent startIntent2 = new Intent(SHeader4Activity.this, SHeader2Activity.class);
                        startIntent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        startIntent2.putExtra("ArrRet", startArr2);

                        startActivity(startIntent2);
                        break;

                    // Sends the same five elements as the back handler does.
                    case R.id.shdr3_h4:
                        String[] startArr3 = new String[5];
                        startArr3[0]=ArrHdr[0];
                        startArr3[1]=ArrHdr[1];
                        startArr3[2]=ArrHdr[2];
                        startArr3[3]=ArrHdr[3];
                        startArr3[4]=ArrHdr[4];

                        Intent startIntent3 = new Intent(SHeader4Activity.this, SHeader3Activity.class);
                        startIntent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        startIntent3.putExtra("ArrRet", startArr3);

                        startActivity(startIntent3);
                        break;
                }
            }
        }
    };

    /**
     * Restarting with the original intent reruns onCreate. It rereads the case name, date and
     * counter from preferences and reloads the list after another screen changed them.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        finish();
        startActivity(getIntent());
    }

    // диалог очистки симптомов текущей карты
    void prepareAdTrank(){
        // Builds the clear dialog. Its positive button requests deletion of the rows for this case
        // id and date, then requests a recount to refresh the counter and button.
        builder = new AlertDialog.Builder(context);
        // заголовок
        builder.setTitle(getResources().getString(R.string.TitleD))
                .setMessage(getResources().getString(R.string.PromptTrank)+" on "+dateH4)// сообщение
                .setIcon(android.R.drawable.ic_dialog_alert) // иконка
                .setPositiveButton(getResources().getString(R.string.ButtonOkD), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) { deleteAllSymptoms(idCaseH4,dateH4); // обработчик положительной кнопки
                                getCountSymp(idCaseH4,dateH4);
                            }
                        })// кнопка
                .setNegativeButton(getResources().getString(R.string.ButtonNoD),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                .setCancelable(true)
                .setOnCancelListener(
                        new DialogInterface.OnCancelListener() {// обработка выхода из диалога
                            public void onCancel(DialogInterface dialog) {
                            }
                        });
        adTrunk = builder.create();



    }

    /**
     * Builds the dialog opened from the settings menu item. Only its positive button acts, by
     * calling AppExit; the negative button and cancel just close it.
     */
    void prepareAlertDialogue() {


        builder = new AlertDialog.Builder(context);
        // заголовок
        builder.setTitle(getResources().getString(R.string.TitleD))
                // сообщение
                .setMessage(getResources().getString(R.string.PromptD))
                // иконка
                .setIcon(android.R.drawable.ic_dialog_alert)
                // кнопка
                .setPositiveButton(getResources().getString(R.string.ButtonOkD),
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                // обработчик положительной кнопки: выход из приложения
                                AppExit();
                            }
                        })
                // кнопка
                .setNegativeButton(getResources().getString(R.string.ButtonNoD),
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                            }
                        })
                .setCancelable(true)
                .setOnCancelListener(
                        new DialogInterface.OnCancelListener() {
                            public void onCancel(
                                    DialogInterface dialog) {
                            }
                        });
        ad = builder.create();
    }

    /**
     * Brings MainActivity to the top with CLEAR_TOP and passes the extra EXIT = "exit".
     */
    public void AppExit (){
        Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class );
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mainIntent.putExtra("EXIT", "exit");
        startActivity(mainIntent);
    }

    /**
     * The toolbar's up arrow runs the same path as the back button, so it also reopens
     * SHeader3Activity with the current path.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * After requesting the deletion, moves the stored case date to today and shows it. The dateH4
     * field itself keeps its old value.
     */
    private void deleteAllSymptoms(String idCase, String dateCase) {
        delSympCaseIdDate(idCase, dateCase);
        if (CaseDate != null) {
            SharedPreferences.Editor editor = mSettings.edit();
            editor.putString(APP_PREFERENCES_DATECASE, TodayDate);
            editor.apply();
            CaseDate.setText(TodayDate);
        }
    }

    /**
     * Loads the next-level list for the five-part path. Null rows are dropped and each remaining
     * row is reduced to its section5 text before being shown.
     */
    private void getSHeaderList4(String reg,String hdr1,String hdr2, String hdr3, String hdr4){
        full_rep_en.getDistinctSHeader4(reg,hdr1,hdr2,hdr3,hdr4)
                // запускаемся в background потоке.
                .subscribeOn(Schedulers.io())
                // ждём результат в UI потоке.
                .observeOn(AndroidSchedulers.mainThread())
                // подписываемся.
                .subscribe(new Observer<List<full_rep_en>>(){

                    @Override
                    public void onNext(List<full_rep_en> sHeader5) {
                        // удаляем возможные нули (случайные)!!!!
                        sHeader5.removeAll(Collections.singleton(null));
                        makeHeaderList(listToArr(sHeader5));
                    }
                    @Override
                    public void onError(Throwable e) {
                        Log.e("Ошибка SHeaderList1===", "Данные не получены");
                    }
                    @Override
                    public void onCompleted() {}
                });
    }

    /**
     * The deleted-row count passed to onNext is ignored, and a failure is only logged.
     */
    private void delSympCaseIdDate(String mIdCase,String mDateCase) {

        cases_symp.delSympCaseIdDate(mIdCase, mDateCase)
                // запускаемся в background потоке.
                .subscribeOn(Schedulers.io())
                // ждём результат в UI потоке.
                .observeOn(AndroidSchedulers.mainThread())
                // подписываемся.
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onError(Throwable e) {
                        Log.e("Ошибка delSympCasedate=", "Данные не получены");
                    }
                    @Override
                    public void onCompleted() {}
                    @Override
                    public void onNext(Integer id) {}
                });
    }

    /**
     * Looks up rows matching the full six-part key. NextDo decides where to go based on how many
     * rows come back.
     */
    void checkFullSymph(String reg,String hdr1,String hdr2, String hdr3, String hdr4, String hdr5){
        full_rep_en.getSympFromSHeader4(reg,hdr1,hdr2,hdr3,hdr4, hdr5)
                // запускаемся в background потоке.
                .subscribeOn(Schedulers.io())
                        // ждём результат в UI потоке.
                .observeOn(AndroidSchedulers.mainThread())
                        // подписываемся.
                        .subscribe(new Observer<List<full_rep_en>>() {

                            @Override
                            public void onNext(List<full_rep_en> sHeader5) {
                                NextDo(sHeader5,reg,hdr1,hdr2,hdr3,hdr4,hdr5);

                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e("Ошибка checkFullSH===", "Данные не получены");
                            }

                            @Override
                            public void onCompleted() {}
                        });

    }

    // в этом методе расфасуем данные в зависимости от количества записей
    void NextDo(List<full_rep_en> sHeader5,String reg,String hdr1,String hdr2, String hdr3, String hdr4, String hdr5){

        // More than one row means a deeper level exists, so the six-element path goes to
        // SHeader5Activity under "ArrHdr".
        if (sHeader5.size()>1) {
            String[] startArr = {reg,hdr1,hdr2,hdr3,hdr4,hdr5};
            Intent startIntent = new Intent(SHeader4Activity.this, SHeader5Activity.class);
            startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startIntent.putExtra("ArrHdr", startArr);
            startActivity(startIntent);
        }

        // Exactly one row goes straight to FullSimpActivity. An empty result matches neither
        // branch, so the tap does nothing.
        if (sHeader5.size()==1) {
            // The id is converted to text and wrapped in a one-element array under "SympID".
            String[] startInt = {String.valueOf(sHeader5.get(0)._id)};
            Intent startFull = new Intent(SHeader4Activity.this, FullSimpActivity.class);
            startFull.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startFull.putExtra("SympID", startInt);
            startActivity(startFull);
        }
    }

    /**
     * Only the size of the returned list is used; it becomes the new counter through
     * ChangeContSym.
     */
    private void getCountSymp(String Case, String mDate){
        cases_symp.getSympCaseList(Case, mDate)
                // запускаемся в background потоке.
                .subscribeOn(Schedulers.io())
                // ждём результат в UI потоке.
                .observeOn(AndroidSchedulers.mainThread())
                // подписываемся.
                .subscribe(new Observer<List<cases_symp>>() {
                    @Override
                    public void onNext(List<cases_symp> symphList) {
                        ChangeContSym(symphList.size());
                    }
                    @Override
                    public void onError(Throwable e) {
                        Log.e("Ошибка getCountSymp====", "Данные не получены");
                    }
                    @Override
                    public void onCompleted() {}
                });
    }

    /**
     * Keeps the list order, so row positions in the ListView match indexes in the returned array.
     */
    private String[] listToArr(List<full_rep_en> ret){
        String[] arr=new String[ret.size()];
        for (int i=0;i<ret.size();i++){
            arr[i]=ret.get(i).section5;
        }
        return arr;
    }


    // обновляем счётчик симптомов и кнопку запуска
    void ChangeContSym(Integer count){
        // запоминаем уже новое количество симптомов
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putInt(APP_PREFERENCES_COUNTER, count);
        editor.apply();
        // восстановление количества симптомов
        mCounter = mSettings.getInt(APP_PREFERENCES_COUNTER, 0);
        CaseSymp.setText(getString(R.string.ShowSimButtonTextS,String.valueOf(mCounter)));
        if (mCounter>0){
            imageStart.setVisibility(View.VISIBLE);
            if (XLTxtSize.equals("No")){ imageStart.setImageResource(android.R.drawable.ic_media_play); }
            if (XLTxtSize.equals("Yes")){ imageStart.setImageResource(R.mipmap.play); }
            // A fresh listener replaces any earlier one, so repeated recounts leave a single
            // handler on the button.
            imageStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent startIntent=new Intent(SHeader4Activity.this,SympListActivity.class);
                    startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(startIntent);
                }
            });
        }
        else {imageStart.setVisibility(View.INVISIBLE);}
    }

    /**
     * Called right after show(), when the message view and both buttons exist. It applies the
     * enlarged case text size when the flag is "Yes" and the default size otherwise.
     */
    void changeAlerDialogueTextSize(AlertDialog aleDialog){
        TextView dialogMsg = aleDialog.findViewById(android.R.id.message);

        Button neg = aleDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button pos = aleDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (XLTxtSize.equals("Yes")){
            dialogMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.xl_text_size_case));
            pos.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.xl_text_size_case));
            neg.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.xl_text_size_case));
        }
        else {
            dialogMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.defoult_text_size));
            neg.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.defoult_text_size));
            pos.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.defoult_text_size));
        }
    }
}

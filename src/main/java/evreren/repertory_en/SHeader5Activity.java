/*
 * Shows the fifth subheading level of a hierarchical symptom catalogue: it receives a six-title
 * path (region, header and four subheaders) through an intent extra, shows it as tappable
 * breadcrumbs, and lists the distinct next-level titles fetched from full_rep_en. Tapping a listed
 * title runs a seven-level query, and NextDo then opens either SHeader6Activity or
 * FullSimpActivity. A case block shows the current patient's name, date and symptom count; the
 * count is kept in the shared preferences and refreshed in onResume. Database calls run on the io
 * scheduler and deliver results on the main thread, so list and counter updates arrive after
 * onCreate has returned.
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

public class SHeader5Activity extends AppCompatActivity {

    /**
     * Preference file and keys: the counter is written by ChangeContSym, the case date by
     * deleteAllSymptoms, and the rest are only read here.
     */
    public static final String APP_PREFERENCES = "rep_settings";
    public static final String APP_PREFERENCES_COUNTER = "counter";
    public static final String APP_PREFERENCES_IDCASE = "idCase";
    public static final String APP_PREFERENCES_SURNAMECASE = "surnameCase";
    public static final String APP_PREFERENCES_DATECASE = "dateCase";
    public static final String APP_PREFERENCES_SUBSCRIBED = "Subscribed";

    DateFormat df;
    Calendar calander;
    /**
     * Today's date in the device's short date format, computed once in onCreate; it becomes the
     * new case date after the case is cleared.
     */
    String TodayDate;
    /**
     * Shared by both prepare methods, each of which replaces it with a new builder before creating
     * its dialog.
     */
    AlertDialog.Builder builder;
    /**
     * ad asks to exit the app; adTrunk asks to delete all of the case's symptoms for dateH5.
     */
    AlertDialog ad, adTrunk;
    Context context;
    SharedPreferences mSettings;
    ListView lvHeader;
    /**
     * mCounter mirrors the stored symptom count; ShdrPos is the list index to scroll to, and it
     * stays null when no entry matches SHeader5Ret.
     */
    Integer mCounter, ShdrPos = null;
    /**
     * SHeader5Ret is set only from element 6 of an ArrRet extra and names the list entry to
     * reselect.
     */
    String idCaseH5, surnameH5, dateH5, Subscribed, SHeader5Ret = null;
    /**
     * "Yes" selects the larger text and icon sizes; the stored default is "No".
     */
    String XLTxtSize;
    TextView CaseName, CaseDate, CaseSymp, TextHeaders, region, hdr, shdr1, shdr2, shdr3, shdr4;
    RelativeLayout CaseLayout;
    ImageView imageStart;
    /**
     * Holds the breadcrumb path with at least six entries; it stays null if neither extra arrives,
     * and then no list query is started.
     */
    String[] ArrHdr;
    /**
     * One listener is shared by all six breadcrumb views; the tapped view's id decides which level
     * opens.
     */
    View.OnClickListener viewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view instanceof TextView) {
                TextHeaders = (TextView) view;
                // Flashes the tapped crumb for 200 ms, then resets it to white through the shared
                // TextHeaders field.
                TextHeaders.setBackgroundResource(R.color.table_background);
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        TextHeaders.setBackgroundResource(R.color.white);
                    }}, 200L);
                // Each level receives the path up to and including the tapped crumb; tapping
                // shdr2, for example, sends the four entries ArrHdr[0] to ArrHdr[3] under ArrRet.
                switch (TextHeaders.getId()) {
                    case R.id.region_h5:
                        // действие для регионов
                        Intent int_main = new Intent(SHeader5Activity.this, MainActivity.class);
                        //закрываем все открытые ранее активити
                        int_main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // The region level gets only the region title as a single string under
                        // ShdrPos, not an array.
                        int_main.putExtra("ShdrPos",ArrHdr[0]);
                        startActivity(int_main);
                        break;

                    case R.id.hdr_h5:
                        // действие для заголовков
                        String[] Arr_h5 = new String[]{ArrHdr[0], ArrHdr[1]};
                        Intent Intent_h5 = new Intent(SHeader5Activity.this, HeaderActivity.class);
                        //закрываем все открытые ранее активити
                        Intent_h5.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        Intent_h5.putExtra("ArrRet", Arr_h5);
                        startActivity(Intent_h5);
                        break;

                    case R.id.shdr1_h5:
                        // действие для подзаголовков 1 уровня
                        String[] Arr_shdr1 = new String[]{ArrHdr[0], ArrHdr[1], ArrHdr[2]};
                        Intent Int_shdr1 = new Intent(SHeader5Activity.this, SHeader1Activity.class);
                        //закрываем все открытые ранее активити
                        Int_shdr1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        Int_shdr1.putExtra("ArrRet", Arr_shdr1);
                        startActivity(Int_shdr1);
                        break;

                    case R.id.shdr2_h5:
                        // действие для подзаголовков 2 уровня
                        String[] Arr_shdr2 = new String[]{ArrHdr[0], ArrHdr[1], ArrHdr[2], ArrHdr[3]};
                        Intent Int_shdr2 = new Intent(SHeader5Activity.this, SHeader2Activity.class);
                        //закрываем все открытые ранее активити
                        Int_shdr2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        Int_shdr2.putExtra("ArrRet", Arr_shdr2);
                        startActivity(Int_shdr2);
                        break;

                    case R.id.shdr3_h5:
                        // действие для подзаголовков 3 уровня
                        String[] Arr_shdr3 = new String[]{ArrHdr[0], ArrHdr[1], ArrHdr[2], ArrHdr[3], ArrHdr[4]};
                        Intent Int_shdr3 = new Intent(SHeader5Activity.this, SHeader3Activity.class);
                        //закрываем все открытые ранее активити
                        Int_shdr3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        Int_shdr3.putExtra("ArrRet", Arr_shdr3);
                        startActivity(Int_shdr3);
                        break;
                    case R.id.shdr4_h5:
                        // действие для подзаголовков 4 уровня
                        String[] Arr_shdr4 = new String[]{ArrHdr[0], ArrHdr[1], ArrHdr[2], ArrHdr[3], ArrHdr[4], ArrHdr[5]};
                        Intent Int_shdr4 = new Intent(SHeader5Activity.this, SHeader4Activity.class);
                        //закрываем все открытые ранее активити
                        Int_shdr4.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        Int_shdr4.putExtra("ArrRet", Arr_shdr4);
                        startActivity(Int_shdr4);
                        break;
                }// end switch
            }
        }
    };

    // при запуске активити
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sheader5);

        // получаем форматы и данные пользователей
        mSettings = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        // The stored count sets the play icon in onCreate before onResume refreshes it from the
        // database.
        mCounter = mSettings.getInt(APP_PREFERENCES_COUNTER, 0);
        idCaseH5 = mSettings.getString(APP_PREFERENCES_IDCASE, "0");
        // With no saved case, the id falls back to "0" and the surname to the no_name string.
        surnameH5 = mSettings.getString(APP_PREFERENCES_SURNAMECASE, getResources().getString(R.string.no_name));
        dateH5 = mSettings.getString(APP_PREFERENCES_DATECASE, "");
        Subscribed = mSettings.getString(APP_PREFERENCES_SUBSCRIBED, "No");
        XLTxtSize = mSettings.getString("XLTxtSize","No");

        // инициализируем новый action bar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        // getSupportActionBar can return null, so the up arrow is enabled only when the toolbar
        // was installed.
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // получаем сегодняшнюю дату и текущий формат
        context = this;
        calander = Calendar.getInstance();
        // Uses the user's system date format, so the text of TodayDate depends on the locale
        // setting.
        df = android.text.format.DateFormat.getDateFormat(context);
        TodayDate = df.format(calander.getTime());

        // инициализируем блок кейса
        CaseName = findViewById(R.id.CaseName_h5);
        CaseDate = findViewById(R.id.CaseDate_h5);
        CaseSymp = findViewById(R.id.CaseSymp);
        CaseName.setText(surnameH5);
        CaseDate.setText(dateH5);
        CaseLayout = findViewById(R.id.CaseLayout_h5);
        // Tapping the case block opens the case list with ModeSave "0".
        CaseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent int_case = new Intent(SHeader5Activity.this, CasesActivity.class);
                //закрываем все открытые ранее активити
                int_case.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                //относительно возвращаемся к ответу
                int_case.putExtra("ModeSave","0");
                startActivity(int_case);
            }
        });

        region = findViewById(R.id.region_h5);
        hdr = findViewById(R.id.hdr_h5);
        shdr1 = findViewById(R.id.shdr1_h5);
        shdr2 = findViewById(R.id.shdr2_h5);
        shdr3 = findViewById(R.id.shdr3_h5);
        shdr4 = findViewById(R.id.shdr4_h5);

        // установим шрифты для текущей активити
        if (XLTxtSize.equals("Yes")) {
            region.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size));
            hdr.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size));
            shdr1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size));
            shdr2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size));
            shdr3.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size));
            shdr4.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size));
            CaseName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
            CaseDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
            CaseSymp.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
        } else {
            region.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.base_text_size));
            hdr.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.base_text_size));
            shdr1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.base_text_size));
            shdr2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.base_text_size));
            shdr3.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.base_text_size));
            shdr4.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.base_text_size));
            CaseName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
            CaseDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
            CaseSymp.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
        }

        // подготовим диалоговые окна AlertDialogue
        prepareAdTrank();
        prepareAlertDialogue();

        // варианты работы
        // если передан Intent с массивом
        // Читаем Arr пришедший с параметром ArrRet
        if (getIntent().hasExtra("ArrRet")){
            ArrHdr = getIntent().getStringArrayExtra("ArrRet");
            if (ArrHdr != null) {
                // Element 6 is the title to reselect in the list once it loads.
                SHeader5Ret = ArrHdr[6];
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
                shdr4.setText(ArrHdr[5]);
                shdr4.setOnClickListener(viewClickListener);
                // The activity title is the deepest breadcrumb, the fourth subheader.
                this.setTitle(ArrHdr[5]);
            }
        }
        // Читаем Arr пришедший с параметром ArrHdr
        if (getIntent().hasExtra("ArrHdr")){
            // This extra needs at least six entries and does not set SHeader5Ret, so no entry is
            // preselected.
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
                shdr3.setText(ArrHdr[4]);
                shdr3.setOnClickListener(viewClickListener);
                shdr4.setText(ArrHdr[5]);
                shdr4.setOnClickListener(viewClickListener);
                this.setTitle(ArrHdr[5]);
            }
        }

        // запуск работы с БД
        if (ArrHdr != null) {getSHeaderList5(ArrHdr[0], ArrHdr[1], ArrHdr[2], ArrHdr[3], ArrHdr[4], ArrHdr[5]);}

        imageStart = findViewById(R.id.imageStart);
        if (mCounter>0){
            imageStart.setVisibility(View.VISIBLE);
            // Any XLTxtSize value other than "No" or "Yes" keeps the icon set in the layout.
            if (XLTxtSize.equals("No")) {imageStart.setImageResource(android.R.drawable.ic_media_play);}
            if (XLTxtSize.equals("Yes")) {imageStart.setImageResource(R.mipmap.play);}
            imageStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent int_shdr5 = new Intent(SHeader5Activity.this, SympListActivity.class);
                    //закрываем все открытые ранее активити
                    int_shdr5.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(int_shdr5);
                }
            });
        } else {
            imageStart.setVisibility(View.INVISIBLE);
        }
    }

    // Метод для формирования списка для выбора симптома
    void makeHeaderList(String Arr[]){

        // When Arr is null the adapter stays null, which clears the ListView.
        ArrayAdapter<String> adp = null;
        // The last match wins: for Arr {"a","b","a"} and SHeader5Ret "a", ShdrPos becomes 2.
        if (SHeader5Ret != null) {if (Arr != null){for (int i=0; i<Arr.length; i++){if (Arr[i].equals(SHeader5Ret)){ShdrPos = i;}}}}
        lvHeader = findViewById(R.id.listHeader_h5);
        // Выставляем размер шрифта в зависиммости от нстроек пользователя
        if (Arr!=null) {
            if (XLTxtSize.equals("Yes")){adp = new ArrayAdapter<>(this, R.layout.item_listvew_xl, Arr);} else {adp = new ArrayAdapter<>(this, R.layout.item_listvew, Arr);}
        }
        lvHeader.setAdapter(adp);
        // прописываем слушателя для ListView
        lvHeader.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped title becomes the seventh level, after the six path entries, in the
                // symptom query.
                String Patch = ((TextView) view).getText().toString();
                checkFullSymph(ArrHdr[0], ArrHdr[1], ArrHdr[2], ArrHdr[3], ArrHdr[4], ArrHdr[5], Patch);
            }
        });
        // Scrolls so the reselected entry is at the top of the visible list.
        if (ShdrPos!=null){lvHeader.setSelection(ShdrPos);}
    }

    // При возврате к активити обновляем счётчик симптомов
    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs after onCreate, so the counter is refreshed on the first start as
        // well.
        getCountSymp(idCaseH5, dateH5);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED, new Intent());
        finish();
        // Requires ArrHdr to hold six entries. The parent level gets the full path under ArrRet and
        // reselects its last entry.
        String[] Arr_h6 = new String[]{ArrHdr[0], ArrHdr[1],  ArrHdr[2], ArrHdr[3], ArrHdr[4], ArrHdr[5]};
        // Started after finish(), so the fourth level replaces this screen instead of stacking
        // above it.
        Intent Int_h5 = new Intent(SHeader5Activity.this, SHeader4Activity.class);
        //закрываем все открытые ранее активити
        Int_h5.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Int_h5.putExtra("ArrRet", Arr_h6);
        startActivity(Int_h5);

    }

    // настраиваем ActionBar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Every action comes from the shared menu_main menu; onOptionsItemSelected handles its
        // items.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            // The settings item shows the exit confirmation rather than a settings screen.
            ad.show();
            // Устанавливаем текст кнопок в зависимости от размера шрифта
            changeAlerDialogueTextSize(ad);
            return true;
        }
        // запуск инструкции
        if (id == R.id.action_info) {
            String IdYoutUrl = getResources().getString(R.string.idYouTube_about);
            // Tries the YouTube app through the vnd.youtube scheme and falls back to the browser
            // URL with the same video id when no activity handles it.
            Intent youtubeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + IdYoutUrl));
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + IdYoutUrl));
            try {
                startActivity(youtubeIntent);
            } catch (ActivityNotFoundException ex) {
                startActivity(webIntent);
            }

            return true;
        }
        // запуск подписки
        if (id == R.id.action_subscribe) {
            Intent int_donate = new Intent(SHeader5Activity.this, PopDonateActivity.class);
            //закрываем все открытые ранее активити
            int_donate.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(int_donate);
            return true;
        }
        // запуск сохраненных пациентов
        if (id == R.id.action_cases) {
            Intent int_cases = new Intent(SHeader5Activity.this, CasesActivity.class);
            //закрываем все открытые ранее активити
            int_cases.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            //относительно возвращаемся к ответу
            int_cases.putExtra("ModeSave","0");
            startActivity(int_cases);
        }
        // запуск поиска
        if (id == R.id.action_search) {
            Intent int_search = new Intent(SHeader5Activity.this, SearchActivity.class);
            //закрываем все открытые ранее активити
            int_search.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(int_search);
            return true;
        }
        // запуск корзины пациента
        if (id == R.id.action_delete) {
            // The delete dialog appears only when the case has symptoms; otherwise the item is
            // consumed silently.
            if (mCounter>0){
                adTrunk.show();
                // Устанавливаем текст кнопок в зависимости от размера шрифта
                changeAlerDialogueTextSize(adTrunk);
            }
            return true;
        }
        // запуск списка средств
        if (id == R.id.action_rem) {
            Intent int_remedies = new Intent(SHeader5Activity.this, RemediesActivity.class);
            //закрываем все открытые ранее активити
            int_remedies.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(int_remedies);
            return true;
        }

        // new app
        if (id == R.id.action_new_app) {
            // Opens this app's own store page, first through the market scheme and then through
            // the https store URL if no store app handles it.
            String NewAppPackName = this.getPackageName();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + NewAppPackName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + NewAppPackName)));
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // Перезагрузка активити при перезапуске
    @Override
    public void onRestart() {
        super.onRestart();
        // Rebuilds the screen from the same intent, so onCreate reads the preferences again and
        // reloads the list, for example after text size or case data changed on another screen.
        finish();
        startActivity(getIntent());
    }

    // Прописываем AlertDialog чистки данных кейса от симптомов
    void prepareAdTrank() {
        // Reassigns the shared builder, so the order of the two prepare calls does not matter.
        builder = new AlertDialog.Builder(context);
        builder.setTitle(getResources().getString(R.string.TitleD))
                .setMessage(getResources().getString(R.string.PromptTrank)+" on "+dateH5)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(getResources().getString(R.string.ButtonOkD),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletes the symptoms, then asks for the count again, which
                                // updates the stored counter and the play icon.
                                deleteAllSymptoms(idCaseH5, dateH5);
                                getCountSymp(idCaseH5, dateH5);
                            }
                        })
                .setNegativeButton(getResources().getString(R.string.ButtonNoD),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                .setCancelable(true)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                    }
                });
        adTrunk = builder.create();
    }

    // Прописываем AlertDialog выхода из программы
    void prepareAlertDialogue() {
        // Builds the exit confirmation shown from the settings menu item.
        builder = new AlertDialog.Builder(context);
        builder.setTitle(getResources().getString(R.string.TitleD))
                .setMessage(getResources().getString(R.string.PromptD))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(getResources().getString(R.string.ButtonOkD),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                AppExit();
                            }
                        })
                .setNegativeButton(getResources().getString(R.string.ButtonNoD),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                .setCancelable(true)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                    }
                });
        ad = builder.create();
    }

    // выходим из приложения
    public void AppExit() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Sends the EXIT marker to MainActivity; CLEAR_TOP removes the activities above it from
        // the back stack.
        intent.putExtra("EXIT", "exit");
        startActivity(intent);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves exactly like the back key.
        onBackPressed();
        return true;
    }

    // Удаление всех симптомов у пациента
    private void deleteAllSymptoms(String IdCase, String DateCase) {
        // The delete runs asynchronously, and the date below is updated at once without waiting
        // for it.
        delSympCaseIdDate(IdCase, DateCase);
        if (!(CaseDate == null)) {
            SharedPreferences.Editor editor = mSettings.edit();
            // The case date moves to today, while idCaseH5 and dateH5 keep their old values in
            // this activity.
            editor.putString(APP_PREFERENCES_DATECASE, TodayDate);
            editor.apply();
            CaseDate.setText(TodayDate);
        }
    }
    //Получаем уникальный список подзаголовков
    private void getSHeaderList5(String shdrr1, String shdrr2, String shdrr3, String shdrr4, String shdrr5, String shdrr6) {
        // Queries the distinct titles that follow the six-level path; on error only a log entry is
        // written and the list stays empty.
        full_rep_en.getDistinctSHeader5(shdrr1, shdrr2, shdrr3, shdrr4, shdrr5, shdrr6)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<full_rep_en>>() {
                    @Override public void onCompleted() {
                    }
                    @Override public void onError(Throwable e) {
                        Log.e("Ошибка SHeaderList1===","Данные не получены");
                    }
                    @Override public void onNext(List<full_rep_en> sHeaderList) {
                        // removeAll with a singleton null removes every null element, not just the
                        // first one.
                        sHeaderList.removeAll(Collections.singleton(null));
                        makeHeaderList(listToArr(sHeaderList));
                    }
                });
    }
    // Удаление симптомов кейса за дату
    private void delSympCaseIdDate(String IdCase, String DateCase) {
        // Deletes the case's symptom rows for the given date; the number of deleted rows is
        // ignored.
        cases_symp.delSympCaseIdDate(IdCase, DateCase)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override public void onCompleted() {
                    }
                    @Override public void onError(Throwable e) {
                        Log.e("Ошибка delSympCasedate=","Данные не получены");
                    }
                    @Override public void onNext(Integer deleteCS) {
                    }
                });
    }

    // Проверка на наличие полных симптомов с таким подзаголовком
    void checkFullSymph(final String shdrr1, final String shdrr2, final String shdrr3, final String shdrr4, final String shdrr5, final String shdrr6, final String chapter6) {
        // The parameters are final so the anonymous observer can pass them on to NextDo.
        full_rep_en.getSympFromSHeader5(shdrr1, shdrr2, shdrr3, shdrr4, shdrr5, shdrr6, chapter6)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<full_rep_en>>() {
                    @Override public void onCompleted() {
                    }

                    @Override public void onError(Throwable e) {
                        Log.e("Ошибка checkFullSH===","Данные не получены");
                    }

                    @Override public void onNext(List<full_rep_en> sympList) {
                        NextDo(sympList, shdrr1, shdrr2, shdrr3, shdrr4, shdrr5, shdrr6, chapter6);
                    }
                });
    }

    // конвертируем List в Arr
    private String []listToArr(List<full_rep_en> listObject){
        // выделяем память массиву
        String []Arr = new String[listObject.size()];
        for (int i = 0; i < listObject.size(); i++) {
            // получаем данные
            Arr[i] = listObject.get(i).section6;
        }
        return Arr;
    }

    //Получаем количество симптомов кейса
    private void getCountSymp(String idCase, String dateCase) {
        // Only the size of the returned list is used, as the case's symptom count.
        cases_symp.getSympCaseList(idCase, dateCase)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<cases_symp>>() {
                    @Override public void onCompleted() {
                    }
                    @Override public void onError(Throwable e) {
                        Log.e("Ошибка getCountSymp====","Данные не получены");
                    }
                    @Override public void onNext(List<cases_symp> cases_temp_list) {
                        ChangeContSym(cases_temp_list.size());
                    }
                });
    }
    void ChangeContSym(Integer Count){
        // Stores the new count so other screens reading the counter key see it.
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putInt(APP_PREFERENCES_COUNTER, Count);
        editor.apply();
        // apply() updates the in-memory preferences immediately, so this read returns Count.
        mCounter = mSettings.getInt(APP_PREFERENCES_COUNTER, 0);
        // With three symptoms, for example, the ShowSimButtonTextS format receives "3".
        CaseSymp.setText(getString(R.string.ShowSimButtonTextS, String.valueOf(mCounter)));
        if (mCounter>0){
            imageStart.setVisibility(View.VISIBLE);
            if (XLTxtSize.equals("No")) {imageStart.setImageResource(android.R.drawable.ic_media_play);}
            if (XLTxtSize.equals("Yes")) {imageStart.setImageResource(R.mipmap.play);}
            // Same play action as in onCreate: it opens the symptom list of the current case.
            imageStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent int_shdr5 = new Intent(SHeader5Activity.this, SympListActivity.class);
                    //закрываем все открытые ранее активити
                    int_shdr5.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(int_shdr5);
                }
            });
        } else {
            imageStart.setVisibility(View.INVISIBLE);
        }
    }

    // если найдено несколько записей идем на следующий уровень подзаголовков, если одна то к полному симптому
    void NextDo(List<full_rep_en> sympList, String ShrdrC1, String ShrdrC2, String ShrdrC3, String ShrdrC4, String ShrdrC5, String ShrdrC6, String ShrdrC7){

        // если есть еще один подзаголовок
        if (sympList.size()>1){
            // Seven entries are sent under the ArrHdr key: the six-level path plus the tapped
            // title.
            String[] Arr_h8 = new String[]{ShrdrC1, ShrdrC2, ShrdrC3, ShrdrC4, ShrdrC5, ShrdrC6, ShrdrC7};
            Intent Int_h6 = new Intent(SHeader5Activity.this, SHeader6Activity.class);
            //закрываем все открытые ранее активити
            Int_h6.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Int_h6.putExtra("ArrHdr", Arr_h8);
            startActivity(Int_h6);
        }
        // если нет заголовков но есть симптом
        if (sympList.size()==1) {
            // The symptom id is passed as a one-element string array under SympID.
            String[] Arr_Symps = new String[]{String.valueOf(sympList.get(0)._id)};
            Intent Int_Symps = new Intent(SHeader5Activity.this, FullSimpActivity.class);
            //закрываем все открытые ранее активити
            Int_Symps.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Int_Symps.putExtra("SympID", Arr_Symps);
            startActivity(Int_Symps);
        }
    }

    // установка размера шрифтов в зависимости от настроек
    void changeAlerDialogueTextSize(AlertDialog alertDialog){
        // These lookups need a dialog that has already been shown; before that, getButton returns
        // null.
        TextView textView = alertDialog.findViewById(android.R.id.message);
        // extract buttons
        Button buttonN = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button buttonP = alertDialog.getButton(android.app.Dialog.BUTTON_POSITIVE);
        // The message and both buttons use the case-block text size, either xl or default.
        if (XLTxtSize.equals("Yes")) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
            buttonP.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
            buttonN.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
            buttonN.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
            buttonP.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
        }
    }
}

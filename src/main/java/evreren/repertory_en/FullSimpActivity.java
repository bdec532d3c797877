/*
 * Shows the full text of one repertory symptom, looked up by the id passed in the starting intent,
 * and lets the user add it to the current case or jump to the listing for any level of its rubric
 * chain. Settings and the current case (id, date, symptom counter, large-text flag, subscription
 * flag) come from the "rep_settings" preferences in onCreate. onCreate then fires three RxJava
 * queries: the case count, the symptom record and whether the symptom is already in the case. Each
 * runs on the io scheduler and updates views on the main thread. Views that depend on the record
 * are filled only in fillTextFilds, after the record arrives; the count query and ChangeContSym
 * keep the stored counter and the play button in step.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The Symptom field stays null until the record query delivers, so code that reads sections
 * (fillTextFilds, the header click listener, onBackPressed) depends on that query having
 * completed.
 */
public class FullSimpActivity extends AppCompatActivity {

    /**
     * Captured in onCreate and used as the base for both AlertDialog.Builder instances and for the
     * locale date format.
     */
    Context context; // контекст для диалогового окна
    AlertDialog.Builder builder; // диалоговое окно
    AlertDialog ad; //диалоговое окно
    /**
     * Confirmation dialog for clearing every symptom of the current case on its date; built once
     * by prepareAdTrank and shown from the delete menu item.
     */
    AlertDialog adTrunk; //диалоговое окно чистка списка симптомов

    /**
     * Name of the shared preferences file; the keys below are the entries this activity reads, and
     * it writes the counter, the splash counter and the case date.
     */
    public static final String APP_PREFERENCES = "rep_settings";
    public static final String APP_PREFERENCES_COUNTER = "counter";
    public static final String APP_PREFERENCES_IDCASE = "idCase";
    public static final String APP_PREFERENCES_SURNAMECASE = "surnameCase";
    public static final String APP_PREFERENCES_DATECASE = "dateCase";
    public static final String APP_PREFERENCES_SUBSCRIBED = "Subscribed";
    public static final String APP_PREFERENCES_SPLASH_C_FULL = "SplashCounterFullSimp";
    public static final String APP_PREFERENCES_XL_TXT_SIZE = "XLTxtSize";

    ImageView imageStart; //кнопка перехода на список симптом-кейса
    ImageView imageAdd; //кнопка ДЛЯ добавления синдрома в case

    RelativeLayout CaseLayout;

    /**
     * The loaded symptom record; its section_main and section1..section7 form the rubric chain
     * from the top level down, and prp1..prp3 are extra lines shown below it.
     */
    full_rep_en Symptom;

    /**
     * Case identity used by every case query; it defaults to "0" and an empty date when nothing is
     * stored, and stays fixed for the life of this instance.
     */
    String idCaseF;
    String surnameF;
    String dateF;
    TextView CaseSymp;
    /**
     * Cached number of symptoms in the case, mirrored in preferences under "counter"; a value
     * above zero shows the play button and allows the delete menu item.
     */
    Integer mCounter;
    TextView CaseName;
    TextView CaseDate;

    TextView TextHeaders; // нажатый заголовок рубрики
    TextView hdr;
    TextView region;
    TextView shdr1;
    TextView shdr2;
    TextView shdr3;
    TextView shdr4;
    TextView shdr5;
    TextView shdr6;
    TextView prp1;
    TextView prp2;
    TextView prp3;


    /**
     * Today's date in the device's short date format, written as the new case date after the case
     * list is cleared.
     */
    String TodayDate;
    /**
     * Only the exact strings "Yes" and "No" choose icons; text sizes test just for "Yes", so any
     * other value gets the normal sizes and leaves the icons from the layout.
     */
    String XLTxtSize;

    Calendar calander;
    SharedPreferences mSettings; //для рабаты с общими настройками программы
    String Subscribed;
    /**
     * Cycles from 0 up to the splashMaxFull resource value and back to 0, one step per opening of
     * this screen by a user who is not subscribed.
     */
    int splashCounter; //счетчик вывода заставки перед полным изложением

    long mCountExist=1; //количество найденых симптомов за кейсом

    DateFormat df;


    /**
     * Set to 1 when the symptom id came in the "SympID" extra rather than "SympRet"; only then
     * does Back open the listing for the deepest rubric level.
     */
    int flagRet=0; // признак возврата не с главного экрана, а из самого репертория для перехода наверх
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Preferences are read before setContentView so the splash counter can be updated first,
        // and before the views are bound so their starting state matches the stored values.
        mSettings = getSharedPreferences(APP_PREFERENCES,
                Context.MODE_PRIVATE);
        mCounter = mSettings.getInt(APP_PREFERENCES_COUNTER, 0);
        idCaseF = mSettings.getString(APP_PREFERENCES_IDCASE, "0");
        surnameF = mSettings.getString(APP_PREFERENCES_SURNAMECASE, getResources().getString(R.string.no_name)); // без имени
        dateF = mSettings.getString(APP_PREFERENCES_DATECASE, ""); // если хранилище пустое, вернуть пустую строку для даты
        Subscribed = mSettings.getString(APP_PREFERENCES_SUBSCRIBED, "No");
        splashCounter = mSettings.getInt(APP_PREFERENCES_SPLASH_C_FULL, 0);
        XLTxtSize = mSettings.getString(APP_PREFERENCES_XL_TXT_SIZE, "No");


        if (Subscribed.equals("No")) // проверяем пользователь подписан или нет
        {
            // With a limit of 3, the stored counter runs 0, 1, 2, 3 and then goes back to 0 on the
            // next opening. Both branches set the same layout, so here the counter only advances.
            if (splashCounter == Integer.parseInt(getString(R.string.splashMaxFull))) //заполнено значение случайных заставок
            {
                SharedPreferences.Editor editor = mSettings.edit();
                 editor.putInt(APP_PREFERENCES_SPLASH_C_FULL, 0); //обнуляем заставочный счетчик
                editor.apply();
                splashCounter =0;
            }
            else
            {
                SharedPreferences.Editor editor = mSettings.edit();
                 editor.putInt(APP_PREFERENCES_SPLASH_C_FULL, splashCounter+1); //увеличиваем счетчик заставки
                editor.apply();

            }
            setContentView(R.layout.activity_full_simp);
        }
        else
        {
            setContentView(R.layout.activity_full_simp);
        }


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // The stored counter gives the play button its first state at once; ChangeContSym sets it
        // again when the fresh count arrives.
        imageStart = findViewById(R.id.imageStart);
        if (mCounter>0)
        {
            // сделать кнопку active
            imageStart.setVisibility(View.VISIBLE);
            if (XLTxtSize.equals("No")) {imageStart.setImageResource( android.R.drawable.ic_media_play);}
            if (XLTxtSize.equals("Yes")) {imageStart.setImageResource( R.mipmap.play);}
            imageStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent (FullSimpActivity.this, SympListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                }
            });
        }
        else
        {
            // сделать кнопку не active
            imageStart.setVisibility(View.INVISIBLE);
        }

        imageAdd = findViewById(R.id.imageAdd);
        if (XLTxtSize.equals("No")) {imageAdd.setImageResource( R.mipmap.ic_plus);}
        if (XLTxtSize.equals("Yes")) {imageAdd.setImageResource( R.mipmap.plus);}

        // The symptom is added under the case id and date read at creation. The button is hidden
        // right away, before the insert reports back; a successful insert triggers a recount.
        imageAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addSympToList(idCaseF,dateF, SympId[0]);
                imageAdd.setVisibility(View.INVISIBLE);

            }
        });

         context = FullSimpActivity.this; // переопределяем контекст диалогового окна

        // форматируем дату
        calander = Calendar.getInstance();
         // Uses Android's locale-aware short date format, so TodayDate matches the way the system
         // shows dates to the user.
         df = android.text.format.DateFormat.getDateFormat(context);
         TodayDate = df.format(calander.getTime());

        CaseName = findViewById(R.id.CaseName_f);
        CaseDate = findViewById(R.id.CaseDate_f);
        CaseName.setText(surnameF);
        CaseDate.setText(dateF);


        region = findViewById(R.id.region_f);
        hdr = findViewById(R.id.hdr_f);
        shdr1 = findViewById(R.id.shdr1_f);
        shdr2 = findViewById(R.id.shdr2_f);
        shdr3 = findViewById(R.id.shdr3_f);
        shdr4 = findViewById(R.id.shdr4_f);
        shdr5 = findViewById(R.id.shdr5_f);
        shdr6 = findViewById(R.id.shdr6_f);
        prp3 = findViewById(R.id.prp3);
        prp2 = findViewById(R.id.prp2);
        prp1 = findViewById(R.id.prp1);

        // Tapping the case header opens the case list with "ModeSave" set to "0", and CLEAR_TOP
        // brings back an existing CasesActivity if one is in the task.
        CaseLayout = findViewById(R.id.CaseLayout_f);
        CaseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FullSimpActivity.this, CasesActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("ModeSave", "0");
                startActivity(intent);
            }
        });


        CaseSymp = findViewById(R.id.CaseSymp);
        // "SympRet" takes priority and leaves flagRet at 0; "SympID" is read only when "SympRet"
        // is missing. Only the first element of the array is used, as the symptom id.
        if (getIntent().getExtras() != null) {
            SympId = getIntent().getStringArrayExtra("SympRet"); //если это возврат с кейсов о списка симптомов
            if (SympId==null) {
                SympId = getIntent().getStringArrayExtra("SympID"); //если это возврат с главного экрана
                flagRet=1; // был возврат не с main
            }
        }

        // Both dialogs must be built after context is set, because each builder is created from
        // it. The clear dialog's message includes dateF as it is at this moment.
        prepareAdTrank(); // подготавливаем диалоговое окно для чистки списка симптомов
        prepareAlertDialogue(); // подготавливаем диалоговое окно для выхода из программы

        setTitle(getResources().getString(R.string.title_activity_full_simp)); // изменяем заголовок при каждом новом листении

        // The three queries are started one after another without waiting for each other, and each
        // result is handled on the main thread when it arrives, so their callbacks may run in any
        // order.
        getCountSymp(idCaseF,dateF); //читаем количество симптомов из кейса
        getFullSympDescription(SympId[0]);
        checkSympInList(idCaseF,dateF,SympId[0]); // проверяем симптом в списке, если он уже есть то убираем кнопу ADD


    }

    /**
     * Holds the symptom ids from the intent extras; element 0 is passed to the record, membership
     * and add queries.
     */
    String SympId[];

    /**
     * One listener serves every header row. The view's id picks the listing activity, and the
     * extra carries the chain from section_main down to the tapped level, so the array gets one
     * more element per level.
     */
    View.OnClickListener viewClickListener = new View.OnClickListener() // слушатель для вызова листинга корректного уровня для любого процесса
    {
        @Override
        public void onClick(View v) {

            // The tapped row is highlighted, then reset to white after 200 ms. The Runnable reads
            // the TextHeaders field when it fires, not when it was posted.
            if (v instanceof TextView)
            {
                TextHeaders = (TextView) v;
                TextHeaders.setBackgroundResource(R.color.table_background);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        TextHeaders.setBackgroundResource(R.color.white);
                    }
                }, 200);// подсвечиваем нажатый заголовок на 200 мс

                switch ( TextHeaders.getId())
                {
                    // The top region goes to MainActivity with only the region name under
                    // "ShdrPos", not the "ArrRet" array used by the deeper levels.
                    case R.id.region_f:
                    {
                        Intent intent = new Intent (FullSimpActivity.this, MainActivity.class);
                        intent.putExtra("ShdrPos", Symptom.section_main);
                        startActivity(intent);
                        break;
                    }
                    case R.id.hdr_f:
                    {
                        String[] ArrRet = new String[] {
                                Symptom.section_main,
                                Symptom.section1
                        };
                        Intent intent = new Intent (FullSimpActivity.this, HeaderActivity.class);
                        intent.putExtra("ArrRet", ArrRet);
                        startActivity(intent);
                        break;
                    }
                    // For example, tapping shdr1 (which shows section2) sends the three strings
                    // section_main, section1 and section2 to SHeader1Activity.
                    case R.id.shdr1_f:
                    {
                        String[] ArrRet = {Symptom.section_main ,Symptom.section1, Symptom.section2};
                        Intent intent = new Intent (FullSimpActivity.this, SHeader1Activity.class);
                        intent.putExtra("ArrRet", ArrRet);
                        startActivity(intent);
                        break;
                    }
                    case R.id.shdr2_f:
                    {
                        String[] ArrRet = {Symptom.section_main ,Symptom.section1, Symptom.section2, Symptom.section3};
                        Intent intent = new Intent (FullSimpActivity.this, SHeader2Activity.class);
                        intent.putExtra("ArrRet", ArrRet);
                        startActivity(intent);
                        break;
                    }
                    case R.id.shdr3_f:
                    {
                        String[] ArrRet = {Symptom.section_main ,Symptom.section1, Symptom.section2, Symptom.section3, Symptom.section4};
                        Intent intent = new Intent (FullSimpActivity.this, SHeader3Activity.class);
                        intent.putExtra("ArrRet", ArrRet);
                        startActivity(intent);
                        break;
                    }
                    case R.id.shdr4_f:
                    {
                        String[] ArrRet = {Symptom.section_main ,Symptom.section1, Symptom.section2, Symptom.section3, Symptom.section4, Symptom.section5};
                        Intent intent = new Intent (FullSimpActivity.this, SHeader4Activity.class);
                        intent.putExtra("ArrRet", ArrRet);
                        startActivity(intent);
                        break;
                    }
                    case R.id.shdr5_f:
                    {
                        String[] ArrRet = {Symptom.section_main ,Symptom.section1, Symptom.section2, Symptom.section3, Symptom.section4, Symptom.section5, Symptom.section6};
                        Intent intent = new Intent (FullSimpActivity.this, SHeader5Activity.class);
                        intent.putExtra("ArrRet", ArrRet);
                        startActivity(intent);
                        break;
                    }
                    case R.id.shdr6_f:
                    {
                        String[] ArrRet = {Symptom.section_main ,Symptom.section1, Symptom.section2, Symptom.section3, Symptom.section4, Symptom.section5, Symptom.section6, Symptom.section7};
                        Intent intent = new Intent (FullSimpActivity.this, SHeader6Activity.class);
                        intent.putExtra("ArrRet", ArrRet);
                        startActivity(intent);
                        break;
                    }
                }



            }

        }
    };


    /**
     * Runs only from the record query's onNext, so Symptom is set and the views were bound in
     * onCreate. It applies sizes, fills text and hides rows with no content.
     */
    void fillTextFilds() // генерируем текстовые поля
    {
        if (XLTxtSize.equals("Yes"))
        {
            CaseName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
            CaseDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
            CaseSymp.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
        }
        else
        {
            CaseName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
            CaseDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
            CaseSymp.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
        }

        // The region and header rows are always filled, even when their section is null or empty;
        // only the deeper rows and the prp lines can be hidden.
        region.setText(Symptom.section_main);
        region.setOnClickListener(viewClickListener);
        if (XLTxtSize.equals("Yes")) {region.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size));}
        else{region.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.base_text_size));}


        hdr.setText(Symptom.section1);
        hdr.setOnClickListener(viewClickListener);
        if (XLTxtSize.equals("Yes")) {hdr.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size));}
        else{hdr.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.base_text_size));}


        // A null or empty section collapses its row to zero height rather than setting it GONE, so
        // the row stays in the layout but takes no space and cannot be tapped.
        if (Symptom.section2!=null) {
            if (Symptom.section2.length() > 0) {
                shdr1.setText(Symptom.section2);
                if (XLTxtSize.equals("Yes")) {shdr1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size));}
                else{shdr1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.base_text_size));}
            } else {
                shdr1.setHeight(0);
            }
        }
        else
        {
            shdr1.setHeight(0);
        }

        if (Symptom.section3!=null) {
            if (Symptom.section3.length() > 0) {
                shdr2.setText(Symptom.section3);
                if (XLTxtSize.equals("Yes")) {shdr2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size));}
                else{shdr2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.base_text_size));}
            } else {
                shdr2.setHeight(0);
            }
        }
        else
        {
            shdr2.setHeight(0);
        }

        if (Symptom.section4!=null)
        {
            if (Symptom.section4.length() > 0) {
                shdr3.setText(Symptom.section4);
                if (XLTxtSize.equals("Yes")) {shdr3.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size));}
                else{shdr3.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.base_text_size));}
            } else {
                shdr3.setHeight(0);
            }
        }
        else
        {
            shdr3.setHeight(0);
        }

        if (Symptom.section5!=null)
        {
            if (Symptom.section5.length() > 0) {
                shdr4.setText(Symptom.section5);
                if (XLTxtSize.equals("Yes")) {shdr4.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size));}
                else{shdr4.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.base_text_size));}
            } else {
                shdr4.setHeight(0);
            }
        }
        else
        {
            shdr4.setHeight(0);
        }

        if (Symptom.section6!=null)
        {
            if (Symptom.section6.length() > 0) {
                shdr5.setText(Symptom.section6);
                if (XLTxtSize.equals("Yes")) {shdr5.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size));}
                else{shdr5.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.base_text_size));}
            } else {
                shdr5.setHeight(0);
            }
        }
        else
        {
            shdr5.setHeight(0);
        }

        if (Symptom.section7!=null)
        {
            if (Symptom.section7.length() > 0) {
                shdr6.setText(Symptom.section7);
                if (XLTxtSize.equals("Yes")) {shdr6.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size));}
                else{shdr6.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.base_text_size));}
            } else {
                shdr6.setHeight(0);
            }
        }
        else
        {
            shdr6.setHeight(0);
        }


        // The prp lines use the same null/empty rule as the sections but get no click listener, so
        // they are display only.
        if (Symptom.prp3!=null) {
            if (Symptom.prp3.length() > 0) {
                prp3.setText(Symptom.prp3);
                if (XLTxtSize.equals("Yes")) {prp3.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size));}
                else{prp3.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.base_text_size));}
            } else {
                prp3.setHeight(0);
            }
        }
        else
        {
            prp3.setHeight(0);
        }
        if (Symptom.prp2!=null)
        {
            if (Symptom.prp2.length() > 0) {
                prp2.setText(Symptom.prp2);
                if (XLTxtSize.equals("Yes")) {prp2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size));}
                else{prp2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.base_text_size));}
            } else {
                prp2.setHeight(0);
            }
        }
        else
        {
            prp2.setHeight(0);
        }
        if (Symptom.prp1!=null)
        {
            if (Symptom.prp1.length() > 0) {
                prp1.setText(Symptom.prp1);
                if (XLTxtSize.equals("Yes")) {prp1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size));}
                else{prp1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.base_text_size));}
            } else {
                prp1.setHeight(0);
            }
        }
        else
        {
            prp1.setHeight(0);
        }


        // Listeners go on all header rows, including collapsed ones; a zero-height row has no area
        // to receive a tap.
        region.setOnClickListener(viewClickListener);
        hdr.setOnClickListener(viewClickListener);
        shdr1.setOnClickListener(viewClickListener);
        shdr2.setOnClickListener(viewClickListener);
        shdr3.setOnClickListener(viewClickListener);
        shdr4.setOnClickListener(viewClickListener);
        shdr5.setOnClickListener(viewClickListener);
        shdr6.setOnClickListener(viewClickListener);


    }



    /**
     * The activity is finished first. When the id came in as "SympID" and the record has loaded,
     * the listing for the deepest filled rubric level is also opened; otherwise Back just closes
     * the screen.
     */
    @Override
    public void onBackPressed() {

        setResult(RESULT_CANCELED, new Intent());
        finish();





        // If the record has not arrived yet, Symptom is null and no listing is opened.
        if (Symptom!=null && flagRet==1) // если был переход с main надо поднять наверх на все уровни, иначе вниз.
        {


            // The level is set by the last section that is non-null and non-empty, whatever comes
            // before it. For example, with section1 and section3 filled and section2 empty, the
            // level is 3. That opens SHeader2Activity with four strings, including the empty
            // section2.
            int level = 0; // отображаемый уровень рубер

            if (Symptom.section1 != null) {
                if (Symptom.section1.length() > 0) {
                    level = 1;
                }
            }
            if (Symptom.section2 != null) {
                if (Symptom.section2.length() > 0) {
                    level = 2;
                }
            }
            if (Symptom.section3 != null) {
                if (Symptom.section3.length() > 0) {
                    level = 3;
                }
            }
            if (Symptom.section4 != null) {
                if (Symptom.section4.length() > 0) {
                    level = 4;
                }
            }
            if (Symptom.section5 != null) {
                if (Symptom.section5.length() > 0) {
                    level = 5;
                }
            }
            if (Symptom.section6 != null) {
                if (Symptom.section6.length() > 0) {
                    level = 6;
                }
            }
            if (Symptom.section7 != null) {
                if (Symptom.section7.length() > 0) {
                    level = 7;
                }
            }//определяем самый больший уровень по рубрикам repertory

            // Level n opens the listing with n + 1 strings in "ArrRet", the same mapping the
            // header click listener uses. Level 0, when section1 is empty too, matches no case and
            // opens nothing.
            switch (level) //отображаем листинг для самого большего уровня рубрик
            {
                case 1: {
                    String[] ArrRet = {Symptom.section_main, Symptom.section1};
                    Intent intent = new Intent(this, HeaderActivity.class);
                    intent.putExtra("ArrRet", ArrRet);
                    startActivity(intent);
                    break;
                }
                case 2: {
                    String[] ArrRet = {Symptom.section_main, Symptom.section1, Symptom.section2};
                    Intent intent = new Intent(this, SHeader1Activity.class);
                    intent.putExtra("ArrRet", ArrRet);
                    startActivity(intent);
                    break;
                }
                case 3: {
                    String[] ArrRet = {Symptom.section_main, Symptom.section1, Symptom.section2, Symptom.section3};
                    Intent intent = new Intent(this, SHeader2Activity.class);
                    intent.putExtra("ArrRet", ArrRet);
                    startActivity(intent);
                    break;
                }
                case 4: {
                    String[] ArrRet = {Symptom.section_main, Symptom.section1, Symptom.section2, Symptom.section3, Symptom.section4};
                    Intent intent = new Intent(this, SHeader3Activity.class);
                    intent.putExtra("ArrRet", ArrRet);
                    startActivity(intent);
                    break;
                }
                case 5: {
                String[] ArrRet = {Symptom.section_main, Symptom.section1, Symptom.section2, Symptom.section3, Symptom.section4, Symptom.section5};
                Intent intent = new Intent(this, SHeader4Activity.class);
                intent.putExtra("ArrRet", ArrRet);
                startActivity(intent);
                break;
            }
                case 6: {
                    String[] ArrRet = {Symptom.section_main, Symptom.section1, Symptom.section2, Symptom.section3, Symptom.section4, Symptom.section5, Symptom.section6};
                    Intent intent = new Intent(this, SHeader5Activity.class);
                    intent.putExtra("ArrRet", ArrRet);
                    startActivity(intent);
                    break;
                }
                case 7: {
                    String[] ArrRet = {Symptom.section_main, Symptom.section1, Symptom.section2, Symptom.section3, Symptom.section4, Symptom.section5, Symptom.section6, Symptom.section7};
                    Intent intent = new Intent(this, SHeader6Activity.class);
                    intent.putExtra("ArrRet", ArrRet);
                    startActivity(intent);
                    break;
                }
            }
        }

    }
    @Override
    protected void onResume() {
        super.onResume();




    }
    /**
     * The shared main menu supplies the items handled in onOptionsItemSelected below.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // The text size change must come after show(): the message view and the buttons only exist
        // once the dialog has been shown.
        if (id == R.id.action_settings) {
            ad.show(); //вызываем диалоговое окно
            changeAlerDialogueTextSize(ad);
            return true;

        }
        if (id == R.id.action_info) {
            // Tries the YouTube app through the vnd.youtube scheme first. If no activity handles
            // it, the same video id opens as a web URL in whatever handles http links.
            String appVideoIdFull = getResources().getString(R.string.idYouTube_about);//указываем ID видеоролика
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("vnd.youtube:" + appVideoIdFull));
            Intent intent2 = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://www.youtube.com/watch?v=" + appVideoIdFull));
            try {
                startActivity(intent);


            } catch (ActivityNotFoundException ex) {
                startActivity(intent2);
            }

            return true;
        }
        if (id == R.id.action_subscribe) {

            Intent intent = new Intent(this, PopDonateActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

            return true;
        }

        if (id == R.id.action_cases) {
            Intent intent = new Intent(this, CasesActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("ModeSave", "0");
            startActivity(intent);
            return true;
        }

        if (id == R.id.action_search) {
            Intent intent = new Intent(this, SearchActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;
        }
        // With an empty case the item does nothing but still reports the click as handled.
        if (id == R.id.action_delete) {
            if (mCounter >0) // если в списке симптомов что-то есть, предлагаем очистить
            {
                adTrunk.show(); //вызываем диалоговое окно
                changeAlerDialogueTextSize(adTrunk);
            }
            return true;
        }
        if (id == R.id.action_rem) {
            Intent intent = new Intent(this, RemediesActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;
        }
        // Opens this app's own store page, using the market scheme first and the Play Store web
        // address if no app handles it.
        if (id == R.id.action_new_app) {
            String appid = getPackageName();
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + appid));
                startActivity(intent);
            } catch (android.content.ActivityNotFoundException anfe) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + appid));
                startActivity(intent);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Whenever the activity comes back from the stopped state, it closes and restarts with its
     * original intent. onCreate then runs again, so preferences, counts and membership are read
     * afresh.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        finish();
        startActivity(getIntent());
    }

    /**
     * Builds the clear-case dialog into adTrunk. The builder field is shared with
     * prepareAlertDialogue, but each dialog is created from its own configuration before the field
     * is replaced.
     */
    void prepareAdTrank()
    {
        builder = new AlertDialog.Builder(context); //строим диалоговое окно

        builder.setTitle(getResources().getString(R.string.TitleD))  // заголовок диалогового окна
                .setMessage(getResources().getString(R.string.PromptTrank) + " on " + dateF + "?") // сообщение
                .setIcon(android.R.drawable.ic_dialog_alert) // иконка
                .setPositiveButton(getResources().getString(R.string.ButtonOkD), new DialogInterface.OnClickListener() //кнопка ДА
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // Clears the case with the same id and date the activity was created with.
                        // The recount then refreshes the counter and the play button, and mCounter
                        // is reread from preferences so the delete menu item sees the latest
                        // stored value.
                        deleteAllSymptoms(idCaseF ,dateF); // удаляем все по дате и кейсид
                        getCountSymp(idCaseF, dateF); // обновляем счетчык после удаления всех симптомов
                        mCounter = mSettings.getInt(APP_PREFERENCES_COUNTER, 0); // обновляем информацию о кол-ве симптомовв в кейсе
                    }
                })
                .setNegativeButton(getResources().getString(R.string.ButtonNoD), new DialogInterface.OnClickListener() //кнопка НЕТ
                {
                    public void onClick(DialogInterface dialog, int id)
                    {

                    }
                })
                .setCancelable(true) //окно можно закрыть без ответа
                .setOnCancelListener(new DialogInterface.OnCancelListener() //слушатель отработает, если нажали вышли за границы диалогового окна
                {
                    public void onCancel(DialogInterface dialog) {


                    }
                });
        // создаем диалоговое окно
        adTrunk = builder.create();
    }
    /**
     * Builds the exit confirmation dialog into ad; only its positive button acts, by calling
     * AppExit.
     */
    void prepareAlertDialogue()
    {
        builder = new AlertDialog.Builder(context); //строим диалоговое окно

        builder.setTitle(getResources().getString(R.string.TitleD))  // заголовок диалогового окна
                .setMessage(getResources().getString(R.string.PromptD)) // сообщение
                .setIcon(android.R.drawable.ic_dialog_alert) // иконка
                .setPositiveButton(getResources().getString(R.string.ButtonOkD), new DialogInterface.OnClickListener() //кнопка ДА
                {
                    public void onClick(DialogInterface dialog, int id) {

                        AppExit();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.ButtonNoD), new DialogInterface.OnClickListener() //кнопка НЕТ
                {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                })
                .setCancelable(true) //окно можно закрыть без ответа
                .setOnCancelListener(new DialogInterface.OnCancelListener() //слушатель отработает, если нажали вышли за границы диалогового окна
                {
                    public void onCancel(DialogInterface dialog) {


                    }
                });
        // создаем диалоговое окно
        ad = builder.create();
    }
    /**
     * Starts MainActivity with CLEAR_TOP, which removes the activities above it when it is already
     * in the task, and passes the "EXIT" extra for MainActivity to handle.
     */
    public void AppExit() //запускаем пустую активити с командой EXIT
    {
        Intent intent = new Intent(getApplicationContext(),
                MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EXIT", "exit");
        startActivity(intent);

    }


    /**
     * The toolbar's up arrow behaves exactly like Back, including opening the deepest listing when
     * flagRet is 1.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }




    /**
     * Asks whether this symptom is already recorded for the case and date. A non-empty result
     * hides the add button and an empty one shows it with the icon for the text size; a null
     * result or an error leaves the button as it is.
     */
    void checkSympInList(String idCase, String dateC, String idSymph)
    {
        cases_symp.checkSymExist(idCase, dateC, idSymph)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<cases_symp>>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable error) {
                        Log.e("Ошибка checkSympInList=", "Данные не получены");
                    }


                    @Override
                    public void onNext(List<cases_symp> exist) {
                        if (exist!= null)
                        {
                            if (exist.size()>0)
                            {

                                imageAdd.setVisibility(View.INVISIBLE);
                            }
                            else
                            {
                                imageAdd.setVisibility(View.VISIBLE);
                                if (XLTxtSize.equals("No")) {imageAdd.setImageResource( R.mipmap.ic_plus);}
                                if (XLTxtSize.equals("Yes")) {imageAdd.setImageResource( R.mipmap.plus);}
                            }
                        }

                    }




                });


    }

    /**
     * Loads the full record for the given id. Each delivered record replaces Symptom and refills
     * the views; on an error only a log line is written and the rows keep their layout defaults.
     */
    void getFullSympDescription(String idSamp)
    {
        full_rep_en.getFullSympById(idSamp)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<full_rep_en>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable error) {
                        Log.e("Ошибка getMaxCaseid==", "Данные не получены");
                    }


                    @Override
                    public void onNext( full_rep_en d) {

                        Symptom=d;

                        fillTextFilds(); // вызываем процесс заполнения списка синдромноим.
                        // необходимо запускать его в ответ на обработку запроса, иначе запрос не
                        // успевает дойти до конца



                    }

                });
    }//读取症状信息

    /**
     * The parameters shadow the fields of the same name, so callers can count any case and date.
     * The list's size goes to ChangeContSym, and a null list changes nothing.
     */
    private void getCountSymp(String idCaseF,String dateF)
    {
        cases_symp.getSympCaseList(idCaseF,dateF)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<cases_symp>>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable error) {
                        Log.e("Ошибка getCountSymp====", "Данные не получены");
                    }

                    @Override
                    public void onNext(List<cases_symp> symptoms) {

                        if (symptoms!= null)
                        {
                            ChangeContSym(symptoms.size());

                        }

                    }

                });
    }

    /**
     * Stores the new count, then reads it back. apply() updates the in-memory preferences at once,
     * so the read returns c. For example, c = 0 shows a count of 0 and hides the play button.
     */
    void ChangeContSym(Integer c)
    {
        SharedPreferences.Editor editor = mSettings.edit();

        editor.putInt(APP_PREFERENCES_COUNTER, c);
        editor.apply();

        mCounter = mSettings.getInt(APP_PREFERENCES_COUNTER, 0);
        CaseSymp.setText(getString(R.string.ShowSimButtonTextS, String.valueOf(mCounter)));


        if (mCounter>0)
        {
            // сделать кнопку active
            imageStart.setVisibility(View.VISIBLE);
            if (XLTxtSize.equals("No")) {imageStart.setImageResource( android.R.drawable.ic_media_play);}
            if (XLTxtSize.equals("Yes")) {imageStart.setImageResource( R.mipmap.play);}
            // The listener is attached again on every call; it replaces the previous one, so only
            // one is ever active.
            imageStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent (FullSimpActivity.this, SympListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                }
            });
        }
        else
        {
            // сделать кнопку не active
            imageStart.setVisibility(View.INVISIBLE);



        }



    }

    /**
     * A result of 1 means the insert succeeded, and only then is the count refreshed; any other
     * result and any error leave the count and the button state as they are.
     */
    void addSympToList(String idC, String dateC, String idSymph)
    {
        cases_symp.addSympToList(idC, dateC, idSymph)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable error) {
                        Log.e("Ошибка addSympToList===", "Данные не получены");
                    }


                    @Override
                    public void onNext(Integer flagAdd) {

                        if (flagAdd==1)
                        {

                            getCountSymp(idCaseF, dateF);

                        }



                    }

                });
    }

    /**
     * The delete runs at once, in cases_symp.delSympCaseIdDate, so the recount below sees it. The
     * stored and displayed date then becomes TodayDate, but the idCaseF and dateF fields are not
     * changed here, so this activity keeps querying with the old date until onCreate runs again.
     */
    private void deleteAllSymptoms(String idCaseF,String dateF) // удаление всех симптомов по кейсу и дате
    {

        // The delete is subscribed here and its result is not waited for before the code below
        // runs.
        delSympCaseIdDate(idCaseF, dateF);// удаляем все симптомы, которые относятся к данному case

        // The new date is stored only when the date view exists, so preferences and screen change
        // together. Later queries in this instance still use the dateF field.
        if (CaseDate!=null) {

            SharedPreferences.Editor editor = mSettings.edit();

            editor.putString(APP_PREFERENCES_DATECASE, TodayDate);
            editor.apply();

            CaseDate.setText(TodayDate);

        }
        getCountSymp(idCaseF,dateF); // вызываем процесс подсчета количества симптомов кейса и индикации в основном окне
        // Resets the add icon for the text size but not its visibility; checkSympInList, run after
        // the next restart, decides whether it shows.
        if (XLTxtSize.equals("Yes")) {imageAdd.setImageResource( R.mipmap.plus);}
        if (XLTxtSize.equals("No")) {imageAdd.setImageResource( R.mipmap.ic_plus);}

    }

    /**
     * The returned Integer is ignored; errors are only logged, so a failed delete is not reported
     * to the user.
     */
    void delSympCaseIdDate(String idC, String dateC)
    {
        cases_symp.delSympCaseIdDate(idC, dateC)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable error) {
                        Log.e("Ошибка delSympCasedate=", "Данные не получены");
                    }


                    @Override
                    public void onNext(Integer intger) {

                    }

                });
    }

    /**
     * Must be called after show(), since the message view and the buttons exist only then. The
     * large-text flag picks between the case-sized and the default dimension for all three views.
     */
    void changeAlerDialogueTextSize(AlertDialog ad ) // увеличиваем размер текста в диалоговом окне
    {
        // The message is found through the platform id android.R.id.message, because AlertDialog
        // exposes no direct getter for its message view.
        TextView messageText = ad.findViewById(android.R.id.message);// обязательно таким образом


        Button btnNegative = ad.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button btnPositive = ad.getButton(DialogInterface.BUTTON_POSITIVE);

        if (XLTxtSize.equals("Yes"))
        {

            messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
            btnPositive.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
            btnNegative.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
        }
        else
        {

            messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
            btnNegative.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
            btnPositive.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
        }



    }
}

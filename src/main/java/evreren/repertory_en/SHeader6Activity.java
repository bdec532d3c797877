/*
 * Shows the sixth level of a nested heading hierarchy. It reads a seven-string path (region,
 * heading, five subheadings) from the intent extra "ArrHdr" or "ArrRet", shows each element as a
 * tappable breadcrumb, and fills a ListView with the next-level entries fetched by
 * full_rep_en.getDistinctSHeader6 on an IO thread. Tapping an entry queries
 * full_rep_en.getSympFromSHeader6 and opens FullSimpActivity only when exactly one row comes back.
 * Case id, surname, date, symptom counter and the text-size flag come from the "rep_settings"
 * preferences in onCreate; onResume recounts the case's symptoms and writes the count back, which
 * shows or hides the play button.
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

public class SHeader6Activity extends AppCompatActivity {

    /**
     * Every getSharedPreferences call in this screen uses this one file name, so the keys below
     * and the literal "XLTxtSize" key all live in the same store.
     */
    public static final String APP_PREFERENCES = "rep_settings";
    public static final String APP_PREFERENCES_IDCASE = "idCase";
    public static final String APP_PREFERENCES_SURNAMECASE = "surnameCase";
    public static final String APP_PREFERENCES_DATECASE = "dateCase";
    public static final String APP_PREFERENCES_COUNTER = "counter";
    public static final String APP_PREFERENCES_SUBSCRIBED = "Subscribed";
    /**
     * Formatted once in onCreate with the device's short date format; deleteAllSymptoms writes
     * this value as the new case date.
     */
    String TodayDate;
    /**
     * Case id read from preferences, "0" when none is stored; passed to the symptom count and
     * delete queries together with dateH6.
     */
    String idCaseH6;
    String surnameH6;
    String dateH6;
    /**
     * Cached symptom count for the current case. It decides whether the play button shows and
     * whether the delete menu item opens its dialog; ChangeContSym refreshes it.
     */
    Integer mCounter;
    String Subscribed;
    /**
     * Compared only against "Yes" and "No". Any other stored value gets the base text sizes and
     * the normal list layout, but no play icon is set on imageStart.
     */
    String XLTxtSize;

    SharedPreferences mSettings;
    /**
     * Reused by both dialog-building methods; only the dialogs it creates are kept, in ad and
     * adTrunk.
     */
    AlertDialog.Builder builder;
    /**
     * Exit confirmation built by prepareAlertDialogue and shown from the settings menu item;
     * adTrunk is the delete-all-symptoms confirmation built by prepareAdTrank.
     */
    AlertDialog ad;
    AlertDialog adTrunk;

    Context context;
    java.util.Calendar calander;
    DateFormat df;

    RelativeLayout CaseLayout;
    TextView CaseName;
    TextView CaseDate;
    TextView region;
    TextView hdr;
    TextView shdr1;
    TextView shdr2;
    TextView shdr3;
    TextView shdr4;
    TextView shdr5;
    TextView CaseSymp;
    TextView TextHeaders;
    ImageView imageStart;

    ListView lvHeader;
    /**
     * Heading path. Indexes 0 to 6 are read by the breadcrumbs, the list click, getSHeaderList6
     * and onBackPressed, so once set it must hold at least seven strings.
     */
    String[] ArrHdr;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            context = this;
            // Calendar.getInstance gives the current moment; formatting it here fixes TodayDate
            // for the life of this activity instance.
            calander = java.util.Calendar.getInstance();
            df = android.text.format.DateFormat.getDateFormat(context);
            TodayDate = df.format(calander.getTime());

            mSettings = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
            // Defaults: counter 0, case id "0", surname from the no_name string, empty date, "No"
            // for both subscription and large text.
            mCounter = mSettings.getInt(APP_PREFERENCES_COUNTER, 0);
            idCaseH6 = mSettings.getString(APP_PREFERENCES_IDCASE, "0");
            surnameH6 = mSettings.getString(APP_PREFERENCES_SURNAMECASE, getResources().getString(R.string.no_name));
            dateH6 = mSettings.getString(APP_PREFERENCES_DATECASE, "");
            Subscribed = mSettings.getString(APP_PREFERENCES_SUBSCRIBED, "No");
            XLTxtSize = mSettings.getString("XLTxtSize", "No");

            setContentView(R.layout.activity_sheader6);
            Toolbar tb = findViewById(R.id.toolbar);
            setSupportActionBar(tb);
            tb.setTitleTextColor(Color.WHITE);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }

            imageStart = findViewById(R.id.imageStart);
            // This is the same visibility logic as ChangeContSym, run here with the stored counter
            // so the button is right before the onResume recount finishes.
            if (mCounter > 0) {
                imageStart.setVisibility(View.VISIBLE);
                if (XLTxtSize.equals("No")) {
                    imageStart.setImageResource(android.R.drawable.ic_media_play);
                }
                if (XLTxtSize.equals("Yes")) {
                    imageStart.setImageResource(R.mipmap.play);
                }

                imageStart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent SympList = new Intent(SHeader6Activity.this, SympListActivity.class);
                        // With FLAG_ACTIVITY_CLEAR_TOP, if SympListActivity is already in the
                        // task, the activities above it are closed and it comes to the front
                        // instead of a second copy being stacked.
                        SympList.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(SympList);
                    }
                });
            }
            else
                {
                    imageStart.setVisibility(View.INVISIBLE);
                }

        CaseName = findViewById(R.id.CaseName_h6);
        CaseDate = findViewById(R.id.CaseDate_h6);
        CaseSymp = findViewById(R.id.CaseSymp);
        CaseName.setText(surnameH6);
        CaseDate.setText(dateH6);

        region = findViewById(R.id.region_h6);
        hdr = findViewById(R.id.hdr_h6);
        shdr1 = findViewById(R.id.shdr1_h6);
        shdr2 = findViewById(R.id.shdr2_h6);
        shdr3 = findViewById(R.id.shdr3_h6);
        shdr4 = findViewById(R.id.shdr4_h6);
        shdr5 = findViewById(R.id.shdr5_h6);

        // Breadcrumbs use xl_text_size or base_text_size, while the case name, date and symptom
        // label use the larger "case" dimensions.
        if (XLTxtSize.equals("Yes")) {
            // getDimension returns pixels already scaled for the screen, so COMPLEX_UNIT_PX keeps
            // setTextSize from scaling them a second time.
            region.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size));
            hdr.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size));
            shdr1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size));
            shdr2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size));
            shdr3.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size));
            shdr4.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size));
            shdr5.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size));
            CaseName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
            CaseDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
            CaseSymp.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
        }
        else
            {
                region.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.base_text_size));
                hdr.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.base_text_size));
                shdr1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.base_text_size));
                shdr2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.base_text_size));
                shdr3.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.base_text_size));
                shdr4.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.base_text_size));
                shdr5.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.base_text_size));
                CaseName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
                CaseDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
                CaseSymp.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));

            }

        CaseLayout = findViewById(R.id.CaseLayout_h6);
        CaseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent cases = new Intent(SHeader6Activity.this, CasesActivity.class);
                cases.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // "ModeSave" is sent as the string "0", not as an int; the same extra is sent from
                // the action_cases menu item.
                cases.putExtra("ModeSave", "0");
                startActivity(cases);
            }
        });

        // Проверяем наличие дополнительных данных
        if (getIntent().getExtras() != null) {
            // getStringArrayExtra yields null when the extras lack "ArrHdr"; the two hasExtra
            // blocks below may then replace this value.
            ArrHdr = getIntent().getStringArrayExtra("ArrHdr");
        }

        // Both dialogs are built after dateH6 is read because the delete prompt embeds dateH6 in
        // its message at build time; a later date change in deleteAllSymptoms does not alter the
        // built message.
        prepareAdTrank();
        prepareAlertDialogue();

        // "ArrRet" arrives when a deeper screen sends the user back here. Index 7 is read as the
        // entry to reselect, so this array needs at least eight strings.
        if (getIntent().hasExtra("ArrRet")) {
            ArrHdr = getIntent().getStringArrayExtra("ArrRet");
            if (ArrHdr != null) {
                SHeader6Ret = ArrHdr[7];

                region.setText(ArrHdr[0]);
                region.setOnClickListener(viewClickListener); //Передача для обработчика текста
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
                shdr5.setText(ArrHdr[6]);
                shdr5.setOnClickListener(viewClickListener);

                // The toolbar title is the last path element, the fifth subheading at index 6.
                this.setTitle(ArrHdr[6]);
            }
        }

            // When both extras are present this block runs second, so "ArrHdr" wins for the
            // displayed path while SHeader6Ret keeps the value taken from "ArrRet".
            if (getIntent().hasExtra("ArrHdr")) {
                ArrHdr = getIntent().getStringArrayExtra("ArrHdr");
                if (ArrHdr != null) {
                    region.setText(ArrHdr[0]);
                    region.setOnClickListener(viewClickListener); //Передача для обработчика текста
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
                    shdr5.setText(ArrHdr[6]);
                    shdr5.setOnClickListener(viewClickListener);

                    this.setTitle(ArrHdr[6]);
                }
            }
            // The list is loaded only when some path arrived; otherwise lvHeader never gets an
            // adapter.
            if(ArrHdr != null) {
                getSHeaderList6(ArrHdr[0], ArrHdr[1], ArrHdr[2], ArrHdr[3], ArrHdr[4], ArrHdr[5], ArrHdr[6]);
            }

        }

        /**
         * Finds the row to reselect, then binds the entries to the list. For entries {"a","b","c"}
         * and SHeader6Ret "b", ShdrPos becomes 1 and the list scrolls to row 1. The loop has no
         * break, so with duplicate entries the last matching index is used; with no match ShdrPos
         * stays null and no scroll happens.
         */
        void makeHeaderList(String[] HeadersInRub){
            if (SHeader6Ret != null && HeadersInRub != null) {
                for (int i = 0; i < HeadersInRub.length; i++) {
                    if (HeadersInRub[i].equals(SHeader6Ret))
                        ShdrPos = i;
                }
            }

            lvHeader = findViewById(R.id.listHeader_h6);

            // Stays null when HeadersInRub is null, and setAdapter(null) leaves the list empty.
            ArrayAdapter<String> adapter = null;

            if(HeadersInRub != null) {

                // item_listvew_xl is the large-text row layout; the same "Yes" test as the
                // breadcrumbs picks it.
                if (XLTxtSize.equals("Yes")) {
                    adapter = new ArrayAdapter<>(this, R.layout.item_listvew_xl, HeadersInRub);
                }
                else
                    {
                        adapter = new ArrayAdapter<>(this, R.layout.item_listvew, HeadersInRub);
                    }

            }
            lvHeader.setAdapter(adapter);

            lvHeader.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemClicked, int position,
                                        long id) {

                   // The clicked row view is cast straight to TextView, so both row layouts must
                   // have a TextView as their root view.
                   TextView textView = (TextView) itemClicked;
                   String strText = textView.getText().toString(); // получаем текст нажатого элемента

                   // The seven-part path plus the tapped entry form the eight-level key for the
                   // symptom lookup; the result is handled asynchronously in NextDo.
                   checkFullSymph(ArrHdr[0], ArrHdr[1], ArrHdr[2], ArrHdr[3], ArrHdr[4], ArrHdr[5], ArrHdr[6], strText);

                }
            });
            // setSelection scrolls so that row ShdrPos is at the top; it does not highlight it.
            if (ShdrPos != null){
                lvHeader.setSelection(ShdrPos);
            }
        }

        @Override
        protected void onResume() {
            super.onResume();
            // Runs on every return to the foreground, so a count changed on another screen is
            // picked up here and stored by ChangeContSym.
            getCountSymp(idCaseH6, dateH6);
        }

    /**
     * Set only from index 7 of "ArrRet"; makeHeaderList matches it against the loaded entries to
     * compute ShdrPos.
     */
    String SHeader6Ret = null;
    String PositionRet = null;
    Integer ShdrPos = null;
    // Переход на предыдущую activity
    @Override
    public void onBackPressed() {
            super.onBackPressed();
            Intent answerIntent = new Intent();
            // Устанавливаем результат
            setResult(RESULT_CANCELED, answerIntent);
            answerIntent.putExtra("ShdrPos", PositionRet);//передаем подзаголовок
            finish();
            // Copies the seven-element path, so ArrHdr must be non-null here; it is handed to
            // SHeader5Activity as "ArrRet".
            String[] ArrRet = new String[] {ArrHdr[0], ArrHdr[1],ArrHdr[2], ArrHdr[3], ArrHdr[4], ArrHdr[5], ArrHdr[6]};

            Intent SHdList = new Intent(this, SHeader5Activity.class);
            // CLEAR_TOP lets an existing SHeader5Activity in the task come back to the front with
            // the new extras rather than a new copy being pushed.
            SHdList.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            SHdList.putExtra("ArrRet", ArrRet);
            startActivity(SHdList);
        }

        // Создаем меню
        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            // Inflates the shared menu_main resource; every item is handled in
            // onOptionsItemSelected.
            getMenuInflater().inflate(R.menu.menu_main, menu);

            return true;
        }

        //Описание действий для нажатия кнопок меню
        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            // Handle item selection
            int id = item.getItemId();

            if (id == R.id.action_settings) {
                // The dialog is shown first because AlertDialog creates its message view and
                // buttons only when shown; before that findViewById and getButton return null and
                // changeAlerDialogueTextSize would fail.
                ad.show();
                changeAlerDialogueTextSize(ad);
                return true;

            } else if (id == R.id.action_info) {
                String myPlayVideoGoogle = getResources().getString(R.string.idYouTube_about);

                // The vnd.youtube scheme opens the YouTube app; if no activity handles it,
                // ActivityNotFoundException is caught and the same video id is opened as a web
                // URL.
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + myPlayVideoGoogle));
                final Intent intentWeb = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + myPlayVideoGoogle));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    startActivity(intentWeb);
                }
                return true;
            } else if (id == R.id.action_subscribe) {
                Intent donate = new Intent(SHeader6Activity.this, PopDonateActivity.class);
                donate.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(donate);
                return true;
            } else if (id == R.id.action_cases) {
                Intent cases = new Intent(SHeader6Activity.this, CasesActivity.class);
                cases.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                cases.putExtra("ModeSave", "0");
                startActivity(cases);
                return true;
            } else if (id == R.id.action_search) {
                Intent search = new Intent(SHeader6Activity.this, SearchActivity.class);
                search.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(search);
                return true;
            } else if (id == R.id.action_delete) {
                // With a zero counter the item is still consumed but nothing is shown, since there
                // is nothing to delete.
                if (mCounter > 0) {
                    adTrunk.show();
                    changeAlerDialogueTextSize(adTrunk);
                }
                return true;
            } else if (id == R.id.action_rem) {
                Intent remedies = new Intent(SHeader6Activity.this, RemediesActivity.class);
                remedies.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(remedies);
                return true;

            } else if (id == R.id.action_new_app) {
                String packageName = this.getPackageName();

                try {
                    startActivity(
                            new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + packageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(
                            new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
                return true;
            }

            return super.onOptionsItemSelected(item);
        }

        @Override
        public void onRestart() {
            super.onRestart();
            finish();
            startActivity(getIntent());
        }

        /**
         * Диалоговое окно для Очистки Назначений
         */
        void prepareAdTrank(){
            // The positive button deletes every symptom of the current case id and date, then
            // recounts; the count then updates the label and the play button through
            // ChangeContSym.
            builder = new AlertDialog.Builder(context);
            builder.setTitle(getResources().getString(R.string.TitleD))
            .setMessage(getResources().getString(R.string.PromptTrank)+" on "+dateH6)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setPositiveButton(getResources().getString(R.string.ButtonOkD),
                       new DialogInterface.OnClickListener()
                        {
                          public void onClick(DialogInterface dialog, int whichButton)
                             {
                              //Здесь удалим все симптомы и обновим дату
                               deleteAllSymptoms(idCaseH6, dateH6);
                               getCountSymp(idCaseH6, dateH6);
                             }
                        })
            .setNegativeButton(getResources().getString(R.string.ButtonNoD),
                        new DialogInterface.OnClickListener()
                        {
                          public void onClick(DialogInterface dialog, int whichButton)
                             {

                              }
                        })
            .setCancelable(true)
            .setOnCancelListener(new DialogInterface.OnCancelListener(){
                         public void onCancel(DialogInterface dialog) {}
                        });
            // Cancelling or pressing No only closes the dialog; nothing is changed.
            adTrunk = builder.create();
        }

       /**
        * Диалоговое окно для выхода из программы
        */
        void prepareAlertDialogue(){
            // Same pattern as prepareAdTrank, but OK calls AppExit; the message is the fixed
            // PromptD string.
            builder = new AlertDialog.Builder(context);
            builder.setTitle(getResources().getString(R.string.TitleD))
            .setMessage(getResources().getString(R.string.PromptD))
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setPositiveButton(getResources().getString(R.string.ButtonOkD),
                       new DialogInterface.OnClickListener()
                        {
                          public void onClick(DialogInterface dialog, int whichButton)
                             {
                              //Действие для OK
                              AppExit();
                             }
                        })
              .setNegativeButton(getResources().getString(R.string.ButtonNoD),
                        new DialogInterface.OnClickListener()
                        {
                          public void onClick(DialogInterface dialog, int whichButton)
                             {
                              //Действие для No
                              }
                        })
              .setCancelable(true)
              .setOnCancelListener(new DialogInterface.OnCancelListener(){
                         public void onCancel(DialogInterface dialog) {}
                        });
              ad = builder.create();
        }

        //Выход из Программы
        public void AppExit(){
            // Starts MainActivity with CLEAR_TOP and an "EXIT" extra of "exit"; what happens next
            // is decided by MainActivity.
            Intent landingPage =
                    new Intent(getApplicationContext(), MainActivity.class);
            landingPage.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            landingPage.putExtra("EXIT", "exit");
            startActivity(landingPage);
        }

        @Override
        public boolean onSupportNavigateUp() {
            onBackPressed();
            return true;
        }


        //Обработчик текста
        View.OnClickListener viewClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (v instanceof TextView) {
                    TextHeaders = (TextView) v;
                    // Tap feedback: the background switches to table_background and a Handler
                    // bound to the main thread resets it to white after 200 ms. TextHeaders is a
                    // shared field, so the reset acts on whichever view was tapped last.
                    TextHeaders.setBackgroundResource(R.color.table_background);

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            TextHeaders.setBackgroundResource(R.color.white);

                        }
                    }, 200);

                    // Each breadcrumb reopens its own level with the path cut to that depth. For
                    // example, tapping shdr3_h6 sends indexes 0 to 4, five strings, to
                    // SHeader3Activity as "ArrRet"; the region goes to MainActivity as a single
                    // string under "ShdrPos".
                    switch (TextHeaders.getId()) {
                        case R.id.region_h6:
                            Intent Region = new Intent(SHeader6Activity.this, MainActivity.class);
                            Region.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            Region.putExtra("ShdrPos", ArrHdr[0]);
                            startActivity(Region);
                            break;

                        case R.id.hdr_h6:
                            String[] ArrHdr6 = new String[]{ArrHdr[0], ArrHdr[1]};
                            Intent Rub = new Intent(SHeader6Activity.this, HeaderActivity.class);
                            Rub.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            Rub.putExtra("ArrRet", ArrHdr6);
                            startActivity(Rub);
                            break;

                        case R.id.shdr1_h6:
                            String[] ArrHdr1 = new String[]{ArrHdr[0], ArrHdr[1], ArrHdr[2]};
                            Intent s1 = new Intent(SHeader6Activity.this, SHeader1Activity.class);
                            s1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            s1.putExtra("ArrRet", ArrHdr1);
                            startActivity(s1);
                            break;

                        case R.id.shdr2_h6:
                            String[] ArrHdr2 = new String[]{ArrHdr[0], ArrHdr[1], ArrHdr[2], ArrHdr[3]};
                            Intent s2 = new Intent(SHeader6Activity.this, SHeader2Activity.class);
                            s2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            s2.putExtra("ArrRet", ArrHdr2);
                            startActivity(s2);
                            break;

                        case R.id.shdr3_h6:
                            String[] ArrHdr3 = new String[]{ArrHdr[0], ArrHdr[1], ArrHdr[2], ArrHdr[3], ArrHdr[4]};
                            Intent s3 = new Intent(SHeader6Activity.this, SHeader3Activity.class);
                            s3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            s3.putExtra("ArrRet", ArrHdr3);
                            startActivity(s3);
                            break;

                        case R.id.shdr4_h6:
                            String[] ArrHdr4 = new String[]{ArrHdr[0], ArrHdr[1], ArrHdr[2], ArrHdr[3], ArrHdr[4], ArrHdr[5]};
                            Intent s4 = new Intent(SHeader6Activity.this, SHeader4Activity.class);
                            s4.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            s4.putExtra("ArrRet", ArrHdr4);
                            startActivity(s4);
                            break;

                        case R.id.shdr5_h6:
                            String[] ArrHdr5 = new String[]{ArrHdr[0], ArrHdr[1], ArrHdr[2], ArrHdr[3], ArrHdr[4], ArrHdr[5], ArrHdr[6]};
                            Intent s5 = new Intent(SHeader6Activity.this, SHeader5Activity.class);
                            s5.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            s5.putExtra("ArrRet", ArrHdr5);
                            startActivity(s5);
                            break;
                    }

                }
            }
        };

        /**
         * Данные Подзаголовока 6 уровня
         */
        private void getSHeaderList6(String Region, String Rubr, String sHeader1, String sHeader2, String sHeader3, String sHeader4, String sHeader5) {
            // The query runs on Schedulers.io and results arrive on the Android main thread, so
            // makeHeaderList can touch views directly. Null rows are removed before conversion; on
            // error only a log line is written and the list stays as it was.
            full_rep_en.getDistinctSHeader6(Region, Rubr, sHeader1, sHeader2, sHeader3, sHeader4, sHeader5)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<List<full_rep_en>>() {
                        @Override
                        public void onNext(List<full_rep_en> full_rep_enList) {
                            full_rep_enList.removeAll(Collections.singleton(null));
                            makeHeaderList(listToArr(full_rep_enList));
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            Log.e("Ошибка SHeaderList1===", "Данные не получены");
                        }

                        @Override
                        public void onCompleted() {
                        }
                    });
        }

        /**
         * Keeps the section7 field of each row in the same order, giving the list one entry per
         * row.
         */
        private String[] listToArr(List<full_rep_en> list) {
            String[] arr = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                arr[i] = list.get(i).section7;
            }
            return arr;
        }

        /**
         * Подсчёт Количества Симптомов
         */

        private void getCountSymp(String id, String datecase) {
            // Only the size of the returned list is used: it is the number of symptoms recorded
            // for this case id and date.
            cases_symp.getSympCaseList(id, datecase)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<List<cases_symp>>() {
                        @Override
                        public void onNext(List<cases_symp> cases_sympList) {
                            ChangeContSym(cases_sympList.size());
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            Log.e("Ошибка getCountSymp====", "Данные не получены");
                        }

                        @Override
                        public void onCompleted() {
                        }
                    });
        }

        /**
         * Writes the count, then reads it back into mCounter; apply updates the in-memory
         * preferences at once, so the reread already sees the new value. For a count of 3 the
         * label gets "3" and the play button becomes visible; for 0 it becomes invisible. Each
         * call attaches a fresh click listener, replacing the previous one.
         */
        void ChangeContSym(Integer i) {
            SharedPreferences.Editor editor = mSettings.edit();
            editor.putInt(APP_PREFERENCES_COUNTER, i);
            editor.apply();
            mCounter = mSettings.getInt(APP_PREFERENCES_COUNTER, 0);
            CaseSymp.setText(this.getString(R.string.ShowSimButtonTextS, String.valueOf(mCounter)));

            if (mCounter > 0) {
                imageStart.setVisibility(View.VISIBLE);
                if (XLTxtSize.equals("No")) {
                    imageStart.setImageResource(android.R.drawable.ic_media_play);
                }

                if (XLTxtSize.equals("Yes")) {
                    imageStart.setImageResource(R.mipmap.play);
                }

                imageStart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent SympList = new Intent(SHeader6Activity.this, SympListActivity.class);
                        SympList.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(SympList);
                    }
                });
            }
            else
            {
                imageStart.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Удаляем все симптомы
         */

        private void deleteAllSymptoms(String id, String datecase){
            // The delete runs at once, in cases_symp.delSympCaseIdDate. The stored case date is
            // moved to today right away, whatever the delete's outcome.
            delSympCaseIdDate(id, datecase);
            // The preference and the on-screen date are written together, so CaseDate and the
            // stored date agree after a delete.
            if (CaseDate != null) {
                SharedPreferences.Editor editor = mSettings.edit();
                editor.putString(APP_PREFERENCES_DATECASE, TodayDate);
                editor.apply();
                CaseDate.setText(TodayDate);
            }
        }

    private void delSympCaseIdDate(String id, String datecase) {
        // Subscribed on the IO scheduler; the Integer passed to onNext is ignored, and errors are
        // only logged.
        cases_symp.delSympCaseIdDate(id, datecase)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onNext(Integer c_s) {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.e("Ошибка delSympCasedate=", "Данные не получены");
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    /**
     * Проверим количество симптомов в полученном списке
     */
    void checkFullSymph(String Region, String Rubr, String sHeader1, String sHeader2, String sHeader3, String sHeader4, String sHeader5, String sHeader6){
        // Looks up the symptom rows under the full eight-level path off the main thread and hands
        // the list, with the same path, to NextDo on the main thread.
        full_rep_en.getSympFromSHeader6(Region, Rubr, sHeader1, sHeader2, sHeader3, sHeader4, sHeader5, sHeader6)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<full_rep_en>>() {
                    @Override
                    public void onNext(List<full_rep_en> full_rep_enList) {
                        NextDo(full_rep_enList, Region, Rubr, sHeader1, sHeader2, sHeader3, sHeader4, sHeader5, sHeader6);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.e("Ошибка checkFullSH===", "Данные не получены");
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    void NextDo(List<full_rep_en> lst, String Region, String Rubr, String sHeader1, String sHeader2, String sHeader3, String sHeader4, String sHeader5, String sHeader6){
        // Only a list of exactly one row navigates. For a row with _id 42 FullSimpActivity gets
        // the one-element array {"42"} as "SympID"; with zero or several rows the tap does
        // nothing.
        if (lst.size() == 1){ //Если всего один симптом в списке, то сразу переходим на полное описание
            String[]SymID = new String[] {String.valueOf(lst.get(0)._id)};
            Intent Fullsimp = new Intent(this, FullSimpActivity.class);
            Fullsimp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Fullsimp.putExtra("SympID", SymID);
            startActivity(Fullsimp);
        }
    }

    /**
     * Must be called after show(), because the message view and buttons exist only then; "Yes"
     * uses xl_text_size_case, anything else defoult_text_size.
     */
    void changeAlerDialogueTextSize(AlertDialog adparam){
        TextView view = adparam.findViewById(android.R.id.message);
        Button buttonNegative = adparam.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button buttonPositive = adparam.getButton(AlertDialog.BUTTON_POSITIVE);

        if (XLTxtSize.equals("Yes")) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
            buttonPositive.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
            buttonNegative.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
        } else
            {
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
                buttonNegative.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
                buttonPositive.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
            }
    }

}

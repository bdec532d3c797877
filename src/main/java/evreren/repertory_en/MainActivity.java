/*
 * Builds the app's start screen: it shows the current case (name, date, symptom count) and a list
 * of sections the user can open. The case data and display settings come from the "rep_settings"
 * shared preferences. onCreate reads those settings and picks a layout with or without ads. It
 * then starts several background jobs: a one-time database insert check, an optional database
 * update, and loading the section list. Each job delivers its result on the main thread, where it
 * updates views and writes preferences. Menu actions and dialogs change preferences and often
 * restart the activity, so that onCreate reads the new values.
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
import android.os.CountDownTimer;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainActivity extends AppCompatActivity {

    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    /**
     * Request code checked in onActivityResult; a RESULT_OK reply carrying this code restarts the
     * screen.
     */
    final int REQUEST_CODE_XLTXT_SHOW = 1;
    final int currentMessage = 5;
    Context context;
    TextView CaseDate;
    TextView CaseSymp;
    TextView CaseName;
    RelativeLayout CaseLayout;
    AlertDialog ad;
    AlertDialog.Builder builder;
    AlertDialog adTrank;
    Calendar calander;
    DateFormat df;
    ListView lvReg;
    ProgressBar pB;

    String idCaseM;
    String surnameM;
    String dateM;
    String dbUpdated;
    /**
     * Today's date formatted with the device's short date format; it is stored in preferences and
     * used as the default case date.
     */
    String TodayDate;
    String Subscribed;
    String Ord;
    ImageView imageOrd;

    /**
     * Loaded from preferences in onCreate but not read anywhere else in this class.
     */
    int messageCount;
    int splashCounter;
    private String XLTxtSize;
    ImageView imageStart;

    // File Preferences
    public final static String APP_PREFERENCES = "rep_settings";
    public final static String APP_PREFERENCES_IDCASE = "idCase";
    public final static String APP_PREFERENCES_SURNAMECASE = "surnameCase";
    public final static String APP_PREFERENCES_DATECASE = "dateCase";
    public final static String APP_PREFERENCES_DBUPDATED = "dbUpdated";
    public final static String APP_PREFERENCES_TODAY = "todayDate";
    public final static String APP_PREFERENCES_SPLASH_C = "SplashCounter";
    public final static String APP_PREFERENCES_MESSAGE = "MessageCount";
    public final static String APP_PREFERENCES_COUNTER = "counter";
    public final static String APP_PREFERENCES_SPLASH_CT = "SplashCounterTable";
    public final static String APP_PREFERENCES_ORDER = "OrderOfChapter";
    public final static String APP_PREFERENCES_SUBSCRIBED = "Subscribed";
    public final static String APP_PREFERENCES_XL_TXT_SIZE = "XLTxtSize";
    public final static String APP_PREFERENCES_INSERT_DB = "InsertDB";
    /**
     * Opened once in onCreate; every preference read and write in this class goes through this
     * instance.
     */
    SharedPreferences mSettings;
    private CountDownTimer countDownTimer;
    /**
     * Mirrors the stored symptom count; ChangeContSym sets it, and it gates the play button and
     * the delete-symptoms menu action.
     */
    Integer mCounter = 0;
    private final static String TAG = "MainAct===";
    String RegionText = null;
    Integer ShdrPos = null;
    /**
     * True once startDBInsert has succeeded, which stops onCreate from running the insert check on
     * later launches.
     */
    boolean insertDB = false;
    private InterstitialAd interstitialAd;

    /**
     * Runs the whole setup in order: exit check, read preferences, choose layout, size and fill
     * the case views, wire listeners, build dialogs, then start the background insert and list
     * flows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Another screen can start this one with EXIT set to "exit". The app then finishes every
        // activity in its task affinity and ends the process before any setup runs.
        if (getIntent().hasExtra("EXIT")) {
            String exit = getIntent().getStringExtra("EXIT");
            if (exit != null) {
                if (exit.equals("exit")) {
                    ActivityCompat.finishAffinity(this);
                    System.exit(0);
                }
            }
        }

        context = this;
        calander = Calendar.getInstance();
        df = android.text.format.DateFormat.getDateFormat(context);
        TodayDate = df.format(calander.getTime());

        // Each getter below supplies a default, so a first launch works with an empty preference
        // file; for example, the chapter order starts as "A" and subscription as "No".
        mSettings = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);

        // Getting a variable from APP_PREFERENCES
        idCaseM = mSettings.getString(APP_PREFERENCES_IDCASE, "0");
        surnameM = mSettings.getString(APP_PREFERENCES_SURNAMECASE, getResources().getString(R.string.no_name));
        dateM = mSettings.getString(APP_PREFERENCES_DATECASE, "");
        dbUpdated = mSettings.getString(APP_PREFERENCES_DBUPDATED, "0");
        messageCount = mSettings.getInt(APP_PREFERENCES_MESSAGE, 0);
        Ord = mSettings.getString(APP_PREFERENCES_ORDER, "A");
        Subscribed = mSettings.getString(APP_PREFERENCES_SUBSCRIBED, "No");
        splashCounter = mSettings.getInt(APP_PREFERENCES_SPLASH_C, 0);
        XLTxtSize = mSettings.getString(APP_PREFERENCES_XL_TXT_SIZE, "No");
        insertDB = mSettings.getBoolean(APP_PREFERENCES_INSERT_DB, false);

        // The subscription flag decides both the layout and the ad request. Only the exact value
        // "No" loads an ad, and loadAd shows the ad as soon as it loads.
        if (Subscribed.equals("No")) {
            loadAd();
            setContentView(R.layout.activity_main_ads);
        } else {
            setContentView(R.layout.activity_main);
        }

        // Find views
        CaseName = findViewById(R.id.CaseName_m);

        // Editing of APP_PREFERENCES variables
        SharedPreferences.Editor editor = mSettings.edit();
        // A stored empty surname is replaced by the placeholder name, both in memory and in the
        // preference file.
        if (surnameM.equals("")) {
            surnameM = getResources().getString(R.string.no_name);
            editor.putString(APP_PREFERENCES_SURNAMECASE, getResources().getString(R.string.no_name));
        }
        editor.putString(APP_PREFERENCES_TODAY, TodayDate);
        editor.apply();

        //Set TextViews
        if (CaseName != null) {
            CaseName.setText(surnameM);
        }

        CaseDate = findViewById(R.id.CaseDate_m);
        CaseSymp = findViewById(R.id.CaseSymp);
        // The XL flag is compared with the literal "Yes"; any other stored value falls back to the
        // default text size.
        if (XLTxtSize.equals("Yes")) {
            CaseName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
            CaseDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
            CaseSymp.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
        } else {
            CaseName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
            CaseDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
            CaseSymp.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
        }

        // Find views
        pB = findViewById(R.id.progressBar);

        CaseDate.setText(dateM);
        // A first launch has no case id (default "0") and no stored date, so today's date is saved
        // and shown. The field dateM itself is not reassigned here.
        if (idCaseM.equals("0") && dateM.length() == 0) {
            editor.putString(APP_PREFERENCES_DATECASE, TodayDate);
            editor.apply();
            CaseDate.setText(TodayDate);
        } else {
            CaseDate.setText(dateM);
        }

        if (getIntent().getExtras() != null) {
            // Reads the "ShdrPos" extra into RegionText when the launching intent carries any
            // extras at all.
            RegionText = getIntent().getExtras().getString("ShdrPos");
        }

        //--Set Toolbar
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        myToolbar.setTitleTextColor(Color.WHITE);


        //---Set Case Layout
        CaseLayout = findViewById(R.id.CaseLayout_m);
        // Tapping the case panel opens the case list with ModeSave "0". CLEAR_TOP reuses an
        // existing instance in the back stack if there is one.
        CaseLayout.setOnClickListener(view -> {
            Intent intent = new Intent(MainActivity.this, CasesActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("ModeSave", "0");
            startActivity(intent);
        });


        //---Set Order A/K
        imageOrd = findViewById(R.id.imageOrd);

        // The icon depends on both the XL flag and the order; any value other than "A" or "K"
        // leaves the layout's own image in place.
        if (XLTxtSize.equals("Yes")) {
            if (Ord.equals("A")) {
                imageOrd.setImageResource(R.mipmap.orda);
            }
            if (Ord.equals("K")) {
                imageOrd.setImageResource(R.mipmap.ordk);
            }
        }
        if (XLTxtSize.equals("No")) {
            if (Ord.equals("A")) {
                imageOrd.setImageResource(R.mipmap.ic_az);
            }
            if (Ord.equals("K")) {
                imageOrd.setImageResource(R.mipmap.ic_kt);
            }
        }


        // Flips the order between "A" and "K", saves it, and restarts, because the section list is
        // only built during onCreate.
        imageOrd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {  // Toggle chapter order and restart
                if (Ord.equals("A")) {
                    SharedPreferences.Editor editor = mSettings.edit();
                    editor.putString(APP_PREFERENCES_ORDER, "K");
                    editor.apply();
                    Ord = "K";
                } else {
                    SharedPreferences.Editor editor = mSettings.edit();
                    editor.putString(APP_PREFERENCES_ORDER, "A");
                    editor.apply();
                    Ord = "A";
                }
                restartActivity(MainActivity.this);
            }
        });


        //---Set imageStart
        imageStart = findViewById(R.id.imageStart);
        // The play button's visibility and click target are set again by ChangeContSym once the
        // background symptom count arrives.
        if (mCounter > 0) {
            imageStart.setVisibility(View.VISIBLE);
            if (XLTxtSize.equals("No")) {
                imageStart.setImageResource(android.R.drawable.ic_media_play);
            }
            if (XLTxtSize.equals("Yes")) {
                imageStart.setImageResource(R.mipmap.play);
            }
            imageStart.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, SympListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
        } else {
            imageStart.setVisibility(View.INVISIBLE);
        }
        // Both dialogs are built up front, because the back key and the menu show them without
        // creating them first.
        makeAlertDialog();
        makeTrankateDialog();
        //   ----------InsertDB flow---------
        String strInsert = "100267";
        // This check runs in the background alongside the update and list flow below; nothing here
        // waits for it to finish.
        if (!insertDB) {
            checkNeedInsert(strInsert);
        }
        //  ----------updateDB flow---------
        if (Integer.parseInt(dbUpdated) > 0) {
            pB.setVisibility(View.VISIBLE);
            startDBUpdated(dbUpdated);
        } else {
            SharedPreferences.Editor editor2 = mSettings.edit();
            editor2.putString(APP_PREFERENCES_DBUPDATED, getResources().getString(R.string.last_Db_udated));
            editor2.apply();
            startRegionList();
        }

    } // end  onCreate

    // Make ListView
    private void makeRegionsList(String[] listReg) {
        // Builds the section list from the given labels, wires item taps to HeaderActivity, then
        // refreshes the symptom count.
        ArrayAdapter<String> adapter;
        if (XLTxtSize.equals("Yes")) {
            adapter = new ArrayAdapter<String>(this, R.layout.item_listvew_xl, listReg);
        } else {
            adapter = new ArrayAdapter<String>(this, R.layout.item_listvew, listReg);
        }
        lvReg = findViewById(R.id.listRegions);
        if (lvReg != null) {
            lvReg.setVisibility(View.VISIBLE);
        }
        if (lvReg != null) {
            lvReg.setAdapter(adapter);
        }
        // one item click
        if (lvReg != null) {
            // Each tap sends a two-element array: the tapped row's trimmed text, and its position
            // as a string. For example, tapping the third row sends {label, "2"}.
            lvReg.setOnItemClickListener((parent, view, position, id) -> {
                String listHeader = ((TextView) view.findViewById(R.id.text1)).getText().toString().trim();
                String listSHdrPos = String.valueOf(position);
                final String[] ArrHdr = new String[]{listHeader, listSHdrPos};

                // Increasing APP_PREFERENCES_SPLASH_C by 1
                SharedPreferences.Editor editor = mSettings.edit();
                // Saves the counter value loaded in onCreate plus one; with 4 loaded, 5 is stored.
                editor.putInt(APP_PREFERENCES_SPLASH_C, splashCounter + 1);
                editor.apply();

                Intent intent = new Intent(this, HeaderActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("ArrHdr", ArrHdr);
                startActivity(intent);
            });
        }
        // When ShdrPos has been set, the list scrolls to that position.
        if (ShdrPos != null) {
            if (lvReg != null) {
                lvReg.setSelection(ShdrPos);
            }
        }
        getCountSymp(idCaseM, dateM);
    } // End Make ListView

    //_______________________________________________________________Options Menu_____________________________________________


    @Override
    public void onBackPressed() {
        // Back does not leave the screen; it asks for confirmation through the exit dialog. Text
        // sizing happens after show(), because the dialog's message and button views only exist
        // once it is shown.
        ad.show();
        changeAlerDialogueTextSize(ad);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {  // Создаем меню
        // Only the exact value "No" selects the normal menu; any other value inflates the XL menu.
        if (XLTxtSize.equals("No")) {
            getMenuInflater().inflate(R.menu.menu_main_main, menu); // из папки res > menu > menu_main_main
        } else {
            getMenuInflater().inflate(R.menu.menu_main_xl, menu); // из папки res > menu > menu_main_xl
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Обработка нажатий на элементы меню.
        int id = item.getItemId(); // Получим id нажатого элемента
        if (id == R.id.action_settings) {
            ad.show();
            changeAlerDialogueTextSize(ad);
            return true;
        }
        if (id == R.id.action_info) {

            String idYouTube = getResources().getString(R.string.idYouTube_about);
            // First tries the YouTube app URI, and falls back to the web page when no app can
            // handle it.
            Intent intentApp = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + idYouTube));
            Intent intentBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + idYouTube));
            try {
                startActivity(intentApp);
            } catch (ActivityNotFoundException ex) {
                startActivity(intentBrowser);
            }
            return true;
        }
        // -----------Start move to donate window ----------------------------
        if (id == R.id.action_subscribe) {
            Intent intent = new Intent(this, PopDonateActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;
        }
        // -----------Start move to Cases List window ---------------------------
        if (id == R.id.action_cases) {
            Intent intent = new Intent(this, CasesActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("ModeSave", "0");
            startActivity(intent);
        }
        // -----------Start move to Search window ---------------------------
        if (id == R.id.action_search) {
            Intent intent = new Intent(this, SearchActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        if (id == R.id.action_delete) {
            // The delete dialog is offered only when the current case has at least one symptom.
            if (mCounter > 0) {
                adTrank.show();
                changeAlerDialogueTextSize(adTrank);
            }
        }
        if (id == R.id.action_rem) {
            Intent intent = new Intent(this, RemediesActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;
        }
        // Both text-size actions only save the flag and restart; onCreate applies the new sizes to
        // views, dialogs and the menu.
        if (id == R.id.action_def_text) {
            SharedPreferences.Editor editor = mSettings.edit();
            editor.putString(APP_PREFERENCES_XL_TXT_SIZE, "No");
            editor.apply();
            restartActivity(MainActivity.this);
            return true;
        }
        if (id == R.id.action_XL_text) {
            SharedPreferences.Editor editor = mSettings.edit();
            editor.putString(APP_PREFERENCES_XL_TXT_SIZE, "Yes");
            editor.apply();
            restartActivity(MainActivity.this);
            return true;
        }


        if (id == R.id.action_new_app) {
            String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
            try {
                // If no activity can open the fixed store page, the store page for this app's own
                // package is tried instead.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=evreren.homoeopathic_repetory")));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recounts symptoms each time the screen returns to the foreground, so additions or
        // removals made on other screens show up.
        getCountSymp(idCaseM, dateM);
    }

    @Override
    public void onRestart() {
        // Whenever the activity comes back from the stopped state, it replaces itself with a new
        // instance started from the same launching intent, so onCreate rebuilds everything from
        // preferences.
        super.onRestart();
        finish();
        startActivity(getIntent());
    }

    //---AlertDialog Close Application-----------------
    void makeAlertDialog() {
        // Create AlerDialog
        builder = new AlertDialog.Builder(context);
        // Заголовок диалога
        builder.setTitle(getResources().getString(R.string.TitleD))
                .setMessage(getResources().getString(R.string.PromptD))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(getResources().getString(R.string.ButtonOkD), (dialog, which) -> {

                    // Confirming closes every activity in the task affinity and then ends the
                    // process.
                    ActivityCompat.finishAffinity(this);
                    System.exit(0);

                })
                .setNegativeButton(getResources().getString(R.string.ButtonNoD), (dialog, which) -> {

                })
                .setCancelable(true)
                .setOnCancelListener((DialogInterface dialog) -> {

                });
        //Создаем AlertDialog:
        ad = builder.create();
    }

    //---AlertDialog trank symptoms-----------------
    public void makeTrankateDialog() {
        // Create  AlerDialog
        builder = new AlertDialog.Builder(context);
        // Заголовок диалога
        builder.setTitle(getResources().getString(R.string.TitleD))
                .setMessage(getResources().getString(R.string.PromptTrank) + " on " + dateM)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(getResources().getString(R.string.ButtonOkD), (dialog, which) -> {

                    // The delete runs at once, in cases_symp.delSympCaseIdDate, so this count sees
                    // it; delSympCaseIdDate refreshes the count again from its onNext.
                    deleteAllSymptoms(idCaseM, dateM);

                    // A second count request; delSympCaseIdDate requests another one when the
                    // delete reports back.
                    getCountSymp(idCaseM, dateM);
                })
                .setNegativeButton(getResources().getString(R.string.ButtonNoD), (dialog, which) -> {

                })
                .setCancelable(true)
                .setOnCancelListener((DialogInterface dialog) -> {

                });
//Create AlertDialog:
        adTrank = builder.create();
    }

    //--delete all Symptoms selected for the case and reset the case date----
    private void deleteAllSymptoms(String idCase, String dateCase) {
        // The delete starts in the background. The date reset below runs right away, without
        // waiting for the delete to finish.
        delSympCaseIdDate(idCase, dateCase);

        // After deleting, the case date is reset to today in both the preference file and the
        // view; dateM keeps its old value.
        if (CaseDate != null) {
            SharedPreferences.Editor editor = mSettings.edit();
            editor.putString(APP_PREFERENCES_DATECASE, TodayDate);
            editor.apply();

            CaseDate.setText(TodayDate);
        }
    }

    //______________Class Methods__________________________

    //------------Start again class activity-------------------------
    public static void restartActivity(Activity act) {
        // The new explicit intent has no extras, so values such as ShdrPos passed to the old
        // instance are not carried over. Starting before finish keeps the screen from closing to
        // the previous task entry.
        Intent intent = new Intent();
        intent.setClass(act, act.getClass());
        act.startActivity(intent);
        act.finish();
    }

// getRegionsList

    private void getMainList() {
        // The query runs on the io scheduler and reports on the main thread, so makeRegionsList
        // may touch views.
        full_rep_en.getDistinctMain()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<full_rep_en>>() {
                    @Override
                    public void onError(Throwable e) {
                        Log.e("Ошибка getMaxCaseid==", "Данные не получены");
                    }

                    @Override
                    public void onNext(List<full_rep_en> GetMains) {
                        // Removes every null element first, so listToArr does not dereference a
                        // missing row.
                        GetMains.removeAll(Collections.singleton(null));
                        makeRegionsList(listToArr(GetMains));
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    // ---------------Get Number of symptoms in the case
    private void getCountSymp(String idCase, String dateCase) {

        // Counts the symptoms stored for this case and date, and passes the list size to
        // ChangeContSym on the main thread. On error only a log line is written and the displayed
        // count stays as it was.
        cases_symp.getSympCaseList(idCase, dateCase)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<cases_symp>>() {

                    @Override
                    public void onNext(List<cases_symp> GetCountSymp) {
                        // Get Symptom Count
                        ChangeContSym(GetCountSymp.size());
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
     * Saves the count, then reads it back into mCounter. apply() updates the in-memory preferences
     * at once, so the read returns the new value. With 3 symptoms the label shows "3" and the play
     * button appears; with 0 the button is hidden.
     */
    void ChangeContSym(Integer countSym) {
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putInt(APP_PREFERENCES_COUNTER, countSym);
        editor.apply();

        mCounter = mSettings.getInt(APP_PREFERENCES_COUNTER, 0);
        CaseSymp.setText(getString(R.string.ShowSimButtonTextS, String.valueOf(mCounter)));
        if (mCounter > 0) {
            imageStart.setVisibility(View.VISIBLE);

            if (XLTxtSize.equals("No")) {
                imageStart.setImageResource(android.R.drawable.ic_media_play);
            }
            if (XLTxtSize.equals("Yes")) {
                imageStart.setImageResource(R.mipmap.play);
            }


            // The listener is set again on every refresh; the play button opens the symptom list
            // with CLEAR_TOP.
            imageStart.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, SympListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });

        } else {
            imageStart.setVisibility(View.INVISIBLE);
        }
    }

    private void delSympCaseIdDate(String idCase, String dateCase) {
        // Runs the delete in the background. When it reports back, the count is refreshed using
        // the fields idCaseM and dateM rather than the arguments.
        cases_symp.delSympCaseIdDate(idCase, dateCase)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {

                    @Override
                    public void onNext(Integer del) {
                        getCountSymp(idCaseM, dateM);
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


    private String[] listToArr(List<full_rep_en> listStrings) {

        // Keeps the input order and size; each entry is that row's section_main value.
        String[] arrStrings = new String[listStrings.size()];
        for (int i = 0; i < listStrings.size(); i++) {
            arrStrings[i] = listStrings.get(i).section_main;
        }

        return arrStrings;
    }

    //---------  Start dBUpdated flow-----
    void startDBUpdated(String fixed_date) {
        // Runs the database update with the stored value. When it reports back, it marks the
        // update as done and builds the list in the same way as startRegionList. On error only a
        // log line is written, so the progress bar stays visible and no list appears.
        full_rep_en.updatedDB(fixed_date)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("Ошибка UpdateDB==", "Данные не получены");
                    }

                    @Override
                    public void onNext(Integer ind) {
                        SharedPreferences.Editor editor2 = mSettings.edit();
                        editor2.putString(APP_PREFERENCES_DBUPDATED, getResources().getString(R.string.last_Db_udated));
                        editor2.apply();

                        if (Ord.equals("A")) {
                            getMainList();
                            pB.setVisibility(View.INVISIBLE);
                        }
                        if (Ord.equals("K")) {
                            makeRegionsList(getResources().getStringArray(R.array.regionsK));
                            pB.setVisibility(View.INVISIBLE);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both conditions must match; any other result is ignored apart from the superclass
        // handling.
        if ((resultCode == RESULT_OK) && (requestCode == REQUEST_CODE_XLTXT_SHOW)) {
            restartActivity(MainActivity.this);
        }
    }

    /**
     * Must be called after show(). Before that, the message view and buttons are not created, and
     * the size calls would fail on null.
     */
    void changeAlerDialogueTextSize(AlertDialog alertDialog) {
        TextView textView = alertDialog.findViewById(android.R.id.message);
        Button buttonNo = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button buttonOk = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (XLTxtSize.equals("Yes")) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
            buttonOk.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
            buttonNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
            buttonNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
            buttonOk.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
        }
    }

    //---------  Start regionList flow
    void startRegionList() {
        //  Start Regions
        if (Ord.equals("A")) {
            getMainList();
            pB.setVisibility(View.INVISIBLE);
        }
        if (Ord.equals("K")) {
            makeRegionsList(getResources().getStringArray(R.array.regionsK));
            pB.setVisibility(View.INVISIBLE);
        }

    }

    //=============  Check whether the DB insert has already been done =========================================
    void checkNeedInsert(String strID) {
        // The string must hold a decimal integer; parseInt throws otherwise.
        int intId = Integer.parseInt(strID);
        full_rep_en.checkSympExist(intId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<full_rep_en>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("Ошибка CheckSympExist==", "Данные не получены");
                    }

                    @Override
                    public void onNext(full_rep_en checkRow) {
                        // The progress bar is shown only when the row is missing or its _id
                        // differs from the requested id. In all three cases the insert is started.
                        if (checkRow == null) {
                            pB.setVisibility(View.VISIBLE);
                            startDBInsert();
                        } else if (checkRow._id != intId) {
                            pB.setVisibility(View.VISIBLE);
                            startDBInsert();
                        } else {
                            startDBInsert();
                        }
                    }
                });
    }


//---------  Start InsertyDB flow
    void startDBInsert() {
        // Runs the insert in the background. Success sets InsertDB to true and hides the progress
        // bar. On error the flag stays false, so the check runs again on the next launch.
        full_rep_en.insertDB()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("Ошибка InsertDB==", "Данные не получены");
                    }
                    @Override
                    public void onNext(Integer o) {
                        SharedPreferences.Editor editor3 = mSettings.edit();
                        editor3.putBoolean(APP_PREFERENCES_INSERT_DB, true);
                        editor3.apply();
                        pB.setVisibility(View.INVISIBLE);
                    }
                });
    }
    /**
     * Requests one interstitial ad. On load it keeps the ad, registers callbacks that clear the
     * reference when the ad is dismissed or fails to show, and shows it right away.
     */
    public void loadAd() {
        InterstitialAd.load(
                this,
                AD_UNIT_ID,
                new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                        ad.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        interstitialAd = null;
                                        Log.d("TAG", "The ad was dismissed.");
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                        interstitialAd = null;
                                        Log.d("TAG", "The ad failed to show.");
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        Log.d("TAG", "The ad was shown.");
                                    }
                                });
                        showInterstitial();
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // A failed load leaves the field null, so no ad is shown for this
                        // instance.
                        interstitialAd = null;

                    }
                });
    }

    /**
     * Shows the loaded ad only while the reference is set; otherwise it just logs.
     */
    private void showInterstitial() {
        // Show the ad if it's ready.
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {

            Log.i("TAG", "Ad did not load");
        }
    }
}

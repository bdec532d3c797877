/*
 * Shows the sub-headers found under one repertory rubric, passed in by intent, and lets the user
 * drill into them. A header strip shows the current case, read from shared preferences. onCreate
 * reads the extras and preferences, builds the two confirmation dialogs and starts an rx query;
 * its result arrives on the main thread and fills the list through makeHeaderList. Tapping a row
 * runs a second query, and NextDo picks the next screen from the number of rows returned. onResume
 * recounts the case's symptoms, and ChangeContSym stores that count, which controls the play icon
 * and the truncate menu item.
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

public class HeaderActivity extends AppCompatActivity {
    Context context;
    /**
     * Rubric is the main heading being browsed. idCaseH, surnameH and dateH identify the current
     * case as stored in preferences. XLTxtSize holds "Yes" or "No" for the large-text mode checked
     * throughout.
     */
    String Rubric, dateH, idCaseH, surnameH, Subscribed,XLTxtSize;
    Calendar calander;
    String[] ArrHdr;
    ArrayAdapter<String> adapter;
    /**
     * Sub-header to scroll back to, set only when the intent carries ArrRet; ShdrPos later holds
     * its index in the list.
     */
    String HeaderRet=null;
    ListView lvHeader;
    /**
     * TextHeaders holds the view last clicked through viewClickListener, so its delayed background
     * reset acts on that view.
     */
    TextView region, CaseName, CaseDate, headerSearch,CaseSymp, TextHeaders;
    AlertDialog ad, adTrunk;
    AlertDialog.Builder builder;
    RelativeLayout CaseLayout;
    ImageView imageStart;
    /**
     * mCounter caches the current case's symptom count as last written to preferences; ShdrPos
     * stays null unless HeaderRet is found in the list.
     */
    Integer mCounter,ShdrPos=null;
    public static final String APP_PREFERENCES_COUNTER = "counter";
    SharedPreferences mSettings;
    public static final String APP_PREFERENCES = "rep_settings";  // Имя файла настроек
    public static final String APP_PREFERENCES_IDCASE = "idCase";
    public static final String APP_PREFERENCES_SURNAMECASE = "surnameCase";
    public static final String APP_PREFERENCES_DATECASE = "dateCase";
    public static final String APP_PREFERENCES_SUBSCRIBED = "Subscribed";
    /**
     * Today's date in the device's short locale format, computed once in onCreate and stored as
     * the new case date after a truncate.
     */
    String TodayDate;
    DateFormat df;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_header);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        context = this;
        calander = Calendar.getInstance();
        df = android.text.format.DateFormat.getDateFormat(context);
        TodayDate = df.format(calander.getTime());
        // An ArrRet extra carries {rubric, sub-header} when coming back from a deeper screen, so
        // index 1 must exist. An ArrHdr extra is read next and overrides the rubric if both are
        // present.
        if (getIntent().hasExtra("ArrRet")) {
            ArrHdr = getIntent().getStringArrayExtra("ArrRet");
            if (ArrHdr != null) {
                Rubric = ArrHdr[0];
                HeaderRet = ArrHdr[1];
            }
        }
        if (getIntent().hasExtra("ArrHdr")) {
            ArrHdr = getIntent().getStringArrayExtra("ArrHdr");
            if (ArrHdr != null) {
                Rubric = ArrHdr[0];
            }
        }
        // Defaults are case id "0", the no-name string, an empty date, and "No" for subscription
        // and large text, so each string comparison below has a non-null value.
        mSettings = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        mCounter = mSettings.getInt(APP_PREFERENCES_COUNTER, 0);
        idCaseH = mSettings.getString(APP_PREFERENCES_IDCASE, "0");
        surnameH = mSettings.getString(APP_PREFERENCES_SURNAMECASE, getResources().getString(R.string.no_name));
        dateH = mSettings.getString(APP_PREFERENCES_DATECASE, "");
        Subscribed = mSettings.getString(APP_PREFERENCES_SUBSCRIBED, "No");
        XLTxtSize = mSettings.getString("XLTxtSize", "No");
        CaseName = findViewById(R.id.CaseName_h);
        CaseDate = findViewById(R.id.CaseDate_h);
        CaseSymp = findViewById(R.id.CaseSymp);
        CaseName.setText(surnameH);
        CaseDate.setText(dateH);
        CaseLayout = findViewById(R.id.CaseLayout_h);
        // Tapping the case strip opens the case list with ModeSave "0".
        CaseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentMain = new Intent(HeaderActivity.this, CasesActivity.class);
                intentMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intentMain.putExtra("ModeSave", "0");
                startActivity(intentMain);
            }
        });
        region = findViewById(R.id.region_h);
        headerSearch = findViewById(R.id.headerSearch_h);
        headerSearch.clearFocus();
        imageStart = findViewById(R.id.imageStart);
        // Sets the play icon from the stored count; ChangeContSym repeats the same logic once
        // onResume has recounted.
        if (mCounter > 0) {
            imageStart.setVisibility(View.VISIBLE);
            // Only the exact values "No" and "Yes" pick an icon; any other stored value leaves the
            // layout's default image.
            if (XLTxtSize.equals("No")) imageStart.setImageResource(android.R.drawable.ic_media_play);
            if (XLTxtSize.equals("Yes")) imageStart.setImageResource(R.mipmap.play);
            imageStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intentSymp = new Intent(HeaderActivity.this, SympListActivity.class);
                    intentSymp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentSymp);
                }
            });
        } else {
            imageStart.setVisibility(View.INVISIBLE);
        }
        // Keeps the keyboard hidden on entry even though the search field is on screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Both dialog builders read dateH and other preference-driven values, so they must run
        // after preferences are loaded. Each calls create() on the shared builder field before the
        // next one replaces it.
        makeTrankateDialogue();
        prepareAlertDialog();
        if (XLTxtSize.equals("Yes")) {
            region.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size));
            headerSearch.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size));
            CaseName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
            CaseDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
            CaseSymp.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
        } else {
            region.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.base_text_size));
            headerSearch.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.base_text_size));
            CaseName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
            CaseDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
            CaseSymp.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
        }
        region.setText(Rubric);
        region.setOnClickListener(viewClickListener);
        setTitle(Rubric);
        // Asynchronous; the list view has no adapter and no filter until the query result arrives.
        getHeaderList(Rubric);
    }

    /**
     * Runs on the main thread with the query result, and a null array is replaced by an empty one
     * for the adapter. When HeaderRet is set, the scan keeps the last index whose text equals it.
     * For example, {"Abdomen","Back","Chest"} with HeaderRet "Back" gives ShdrPos 1, and the list
     * is scrolled there at the end.
     */
    void makeHeaderList(String[] ArrString) {
        lvHeader = findViewById(R.id.listHeader_h);
        if (HeaderRet != null) {
            int size = ArrString != null ? ArrString.length : 0;
            for (int i = 0; i < size; i++) if (ArrString[i].equals(HeaderRet)) ShdrPos = i;
        }
        if (XLTxtSize.equals("Yes")) adapter = new ArrayAdapter<>(this, R.layout.item_listvew_xl, ArrString == null ? new String[0] : ArrString);
        else adapter = new ArrayAdapter<>(this, R.layout.item_listvew, ArrString == null ? new String[0] : ArrString);
        // Each keystroke runs the adapter's filter to narrow the visible rows. Item clicks read
        // the clicked row's text rather than its position, so they stay correct on a filtered
        // list.
        headerSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
            }
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                adapter.getFilter().filter(cs);
            }
            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        lvHeader.setAdapter(adapter);
        lvHeader.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemClicked, int position, long id) {
                // The cast relies on the item layout's root being a TextView, which ArrayAdapter
                // with a plain layout resource already requires.
                String ShdrParam = ((TextView) itemClicked).getText().toString();
                checkFullSymph(Rubric, ShdrParam);
            }
        });
        // Comes after setAdapter so the selected position exists in the list.
        if (ShdrPos != null) lvHeader.setSelection(ShdrPos);
    }

    /**
     * Builds the exit confirmation shown from the settings menu item; confirming calls AppExit,
     * while No or cancelling just closes the dialog.
     */
    void prepareAlertDialog() {
        builder = new AlertDialog.Builder(context);
        builder.setTitle(getResources().getString(R.string.TitleD));
        builder.setMessage(getResources().getString(R.string.PromptD))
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
                                return;
                            }
                        })
                .setCancelable(true)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                    }
                });
        ad = builder.create();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recounts on every resume, so the label and play icon reflect symptoms added or removed
        // on other screens.
        getCountSymp(idCaseH, dateH);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (Subscribed.equals("Yes")) {
            Intent intent = new Intent(HeaderActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Passes the current rubric to MainActivity under the ShdrPos key.
            intent.putExtra("ShdrPos", Rubric);
            finish();
            startActivity(intent);
        } else {
            Intent intent = new Intent(HeaderActivity.this,MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("ShdrPos", Rubric);
            finish();
            startActivity(intent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            // The dialog is shown before resizing because its message view and buttons exist only
            // once it is on screen.
            ad.show();
            changeAlerDialogueTextSize(ad);
            return true;
        }
        if (id == R.id.action_info) {
            String ytbID = getResources().getString(R.string.idYouTube_about);
            // Defining intents for android youtube player and web
            Intent ytbApp = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + ytbID));
            Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + ytbID));
            // First action to open Youtube, catch to open in web browser
            try {
                startActivity(ytbApp);
            } catch (ActivityNotFoundException ex) {
                startActivity(browser);
            }
            return true;
        }
        if (id == R.id.action_subscribe) {
            Intent intent = new Intent(HeaderActivity.this, PopDonateActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;
        }
        if (id == R.id.action_cases) {
            Intent intent = new Intent(HeaderActivity.this, CasesActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("ModeSave", "0");
            startActivity(intent);
            return true;
        }
        if (id == R.id.action_search) {
            Intent intent = new Intent(HeaderActivity.this, SearchActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;
        }
        if (id == R.id.action_delete) {
            // Truncating is offered only when the case has at least one symptom; otherwise the
            // item does nothing but is still consumed.
            if (mCounter > 0) {
                adTrunk.show();
                changeAlerDialogueTextSize(adTrunk);
            }
            return true;
        }
        if (id == R.id.action_rem) {
            Intent intent = new Intent(HeaderActivity.this, RemediesActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;
        }
        if (id == R.id.action_new_app) {
            String appPackageName = getPackageName();
            try {
                // Opens the store app by package name, and falls back to the web store page when
                // no activity can handle the market scheme.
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
        // Whenever the activity returns from the stopped state, it is replaced by a fresh copy
        // started with the same intent, so onCreate rereads preferences and reloads the list.
        super.onRestart();
        finish();
        startActivity(getIntent());
    }

    public void AppExit() {
        // Brings MainActivity to the top of the stack with an EXIT extra set to "exit".
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EXIT", "exit");
        startActivity(intent);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Runs the distinct-header query for the rubric on the io scheduler and handles the result on
     * the main thread. On error, only a log line is written and the list is never filled.
     */
    private void getHeaderList(String mainHead) {
        full_rep_en.getDistinctHeader(mainHead)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<full_rep_en>>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                        Log.e("Ошибка Main====", "Данные не получены");
                    }
                    @Override
                    public void onNext(List<full_rep_en> headerList) {
                        // Null rows are removed first because listToArr reads a field from every
                        // element.
                        headerList.removeAll(Collections.singleton(null));
                        makeHeaderList(listToArr(headerList));
                    }
                });
    }

    /**
     * Counts the case's symptom rows for the given id and date off the main thread, then passes
     * the size to ChangeContSym on the main thread.
     */
    private void getCountSymp(String idCase, String dateCase) {
        cases_symp.getSympCaseList(idCase, dateCase)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<cases_symp>>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                        Log.e("Ошибка getCountSymp====", "Данные не получены");
                    }
                    @Override
                    public void onNext(List<cases_symp> sympList) {
                        ChangeContSym(sympList.size());
                    }
                });
    }

    /**
     * Writes the count to preferences, then reads it back into mCounter so the cached field
     * matches the stored value. For example, 3 symptoms fills the label's format string with "3",
     * shows the play icon and enables the truncate menu item, while 0 hides the icon.
     */
    void ChangeContSym(Integer ICounter) {
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putInt(APP_PREFERENCES_COUNTER, ICounter);
        editor.apply();
        mCounter = mSettings.getInt(APP_PREFERENCES_COUNTER, 0);
        CaseSymp.setText(getString(R.string.ShowSimButtonTextS, String.valueOf(mCounter)));
        if (mCounter > 0) {
            imageStart.setVisibility(View.VISIBLE);
            if (XLTxtSize.equals("No")) imageStart.setImageResource(android.R.drawable.ic_media_play);
            if (XLTxtSize.equals("Yes")) imageStart.setImageResource(R.mipmap.play);
            imageStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intentSymp = new Intent(HeaderActivity.this, SympListActivity.class);
                    intentSymp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentSymp);
                }
            });
        } else {
            imageStart.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Deletes the case's symptoms for that date in the background; the returned Integer is
     * ignored, and a failure is only logged.
     */
    private void delSympCaseIdDate(String idCase, String dateCase) {
        cases_symp.delSympCaseIdDate(idCase, dateCase)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("Ошибка delSympCasedate=", "Данные не получены");
                    }

                    @Override
                    public void onNext(Integer del) {
                    }
                });
    }

    /**
     * Starts the delete asynchronously and, without waiting for it, moves the stored case date to
     * today and displays it.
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
     * The message embeds dateH as read in onCreate and is fixed when the dialog is built.
     * Confirming deletes the case's symptoms for that date, then requeries the count to refresh
     * the label and icon.
     */
    void makeTrankateDialogue() {
        builder = new AlertDialog.Builder(context);
        builder.setTitle(getResources().getString(R.string.TitleD));
        builder.setMessage(getResources().getString(R.string.PromptTrank) + " on " + dateH)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(getResources().getString(R.string.ButtonOkD),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                deleteAllSymptoms(idCaseH, dateH);
                                getCountSymp(idCaseH, dateH);
                            }
                        })
                .setNegativeButton(getResources().getString(R.string.ButtonNoD),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                return;
                            }
                        })
                .setCancelable(true)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                    }
                });
        adTrunk = builder.create();
    }

    /**
     * Fetches the rows for the rubric and sub-header in the background, and hands them with both
     * headings to NextDo on the main thread.
     */
    void checkFullSymph(final String mainHead, final String subHead) {
        full_rep_en.getSympFromHeader(mainHead, subHead)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<full_rep_en>>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                        Log.e("Ошибка checkFullSH===", "Данные не получены");
                    }
                    @Override
                    public void onNext(List<full_rep_en> fullSymph) {
                        NextDo(fullSymph, mainHead, subHead);
                    }
                });
    }

    /**
     * Chooses the next screen by row count. More than one row opens SHeader1Activity with
     * {mainHead, subHead} under ArrHdr. Exactly one opens FullSimpActivity with that row's _id as
     * a one-element array, and zero rows opens nothing.
     */
    void NextDo(List<full_rep_en> fullSymph, String mainHead, String subHead) {
        if (fullSymph.size() > 1) {
            String[] ArrRet = {mainHead, subHead};
            Intent intent = new Intent(HeaderActivity.this, SHeader1Activity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("ArrHdr", ArrRet);
            startActivity(intent);
        }
        if (fullSymph.size() == 1) {
            String sympId = String.valueOf(fullSymph.get(0)._id);
            String[] ArrRet = {sympId};
            Intent intent = new Intent(HeaderActivity.this, FullSimpActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("SympID", ArrRet);
            startActivity(intent);
        }
    }

    /**
     * Flashes the clicked text view's background for 200 ms as click feedback. The reset reads
     * TextHeaders when it fires, so a second click inside that window resets only the later view.
     * Only the region label navigates, going back to MainActivity with the rubric.
     */
    View.OnClickListener viewClickListener = new View.OnClickListener() {
        public void onClick(final View v) {
            if (v instanceof TextView) {
                TextHeaders = (TextView) v;
                TextHeaders.setBackgroundResource(R.color.table_background);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TextHeaders.setBackgroundResource(R.color.white);
                    }
                }, 200);
                if (TextHeaders.getId() == R.id.region_h) {
                    Intent i = new Intent(HeaderActivity.this, MainActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("ShdrPos", Rubric);
                    startActivity(i);
                }
            }
        }
    };

    /**
     * Maps each row to its section1 text in list order, so a two-row list gives a two-element
     * array; every element must be non-null.
     */
    private String[] listToArr(List<full_rep_en> list) {
        String[] Arr1 = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            Arr1[i] = list.get(i).section1;
        }
        return Arr1;
    }

    /**
     * Must run after show(), since the message view and buttons are looked up on the live dialog.
     * Sizes are set in pixels from dimension resources, large or default according to XLTxtSize.
     */
    void changeAlerDialogueTextSize(AlertDialog alert) {
        TextView tv = alert.findViewById(android.R.id.message);
        Button btnNeg = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button btnPos = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        if (XLTxtSize.equals("Yes")) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
            btnPos.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
            btnNeg.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
        } else {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
            btnNeg.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
            btnPos.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
        }
    }

    /**
     * Starts a new instance of the given activity's class with an empty intent, so the old
     * intent's extras are not carried over, then finishes the old instance.
     */
    public static void restartActivity(Activity act){
        Intent intent=new Intent();
        intent.setClass(act, act.getClass());
        act.startActivity(intent);
        act.finish();
    }
}

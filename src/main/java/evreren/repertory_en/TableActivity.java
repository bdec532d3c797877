/*
 * Shows a case's selected symptoms against a ranked set of remedies as a two-part grid: symptom
 * texts down the left table and, on the right, one column per remedy with its number, name,
 * frequency, rate and a grade cell for each symptom. onCreate reads the current case id, date,
 * surname, subscription flag and sort mode from shared preferences, then starts a chain of RxJava
 * calls. Each call runs on the io scheduler, delivers its result on the main thread, and starts
 * the next step from its onNext: clear the work table, load symptoms, fill the work table, fetch
 * remedies in the chosen order, fetch grades, then BuildTable. The steps pass data through the
 * fields SimpDescr, SymptomList and RemediesList, so each must be set before the step that reads
 * it. Subscribers can cycle the sort mode with the floating button, which stores the next mode and
 * restarts the activity; other users are held to mode 1 and smaller limits.
 */
package evreren.repertory_en;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TableActivity extends AppCompatActivity {
    /**
     * Name of the private preferences file. The keys below are all read in onCreate, but only the
     * splash counter and the table mode are written in this class.
     */
    public static final String APP_PREFERENCES = "rep_settings";
    public static final String APP_PREFERENCES_SPLASH_CT = "SplashCounterTable";
    public static final String APP_PREFERENCES_IDCASE = "idCase";
    public static final String APP_PREFERENCES_DATECASE = "dateCase";
    public static final String APP_PREFERENCES_SURNAMECASE = "surnameCase";
    public static final String APP_PREFERENCES_SUBSCRIBED = "Subscribed";
    public static final String APP_PREFERENCES_MODETABLE = "modeTable";

    AlertDialog.Builder ad;
    ProgressBar pB;
    Context contextTbl;
    SharedPreferences mSettings;
    /**
     * Loaded once in onCreate. idCaseTbl defaults to "0", which prepareShareResult prints as
     * Noname. Subscribed defaults to "No", and "No" is the only value treated as not subscribed;
     * any other string counts as subscribed.
     */
    String idCaseTbl, dateTbl, caseSurname, Subscribed;
    /**
     * Filled in createGradeArr just before BuildTable: one symptom text per left row, one
     * "short_name freq rate" string per remedy column, and one comma-separated grade string per
     * symptom row.
     */
    String[] simpTable, prepTable, degrTable;
    /**
     * Symptom texts returned by addSympPrepToWorkPrep; used for the left column and for the share
     * text.
     */
    ArrayList<String> SimpDescr = new ArrayList<>();
    /**
     * Remedies in the current sort order, replaced only by a non-empty result in
     * getPrepListByOrder.
     */
    List<work_prep> RemediesList = new ArrayList<>();
    /**
     * Symptoms of the case after trimming to maxSympNumb; passed to full_rep_en when the grades
     * are built.
     */
    List<cases_symp> SymptomList = new ArrayList<>();
    /**
     * remediesNumber caps the remedy columns and is read from a string resource chosen by
     * subscription. maxSympNumb caps the symptom rows at 500 unless addPrepToWorkTable replaces it
     * for non-subscribers. ColsNumber holds the column count last computed.
     */
    int splashCounter, remediesNumber = 0, maxSympNumb = 500, ColsNumber = 0;
    /**
     * Sort mode 1, 2 or 3. It picks the remedy query in getPrepListByOrder and the icon and title
     * in changeFabSymb; with any other value no remedies are loaded and the table is never built.
     */
    int modeTable;


    ConstraintLayout ResultLayout;
    /**
     * Built by threadNew and started once from onCreate.
     */
    Thread t;
    FloatingActionButton fabChangeTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table);

        mSettings = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        //Уникальный номер текущей карты и дата
        idCaseTbl = mSettings.getString(APP_PREFERENCES_IDCASE, "0");
        dateTbl = mSettings.getString(APP_PREFERENCES_DATECASE, "");
        caseSurname = mSettings.getString(APP_PREFERENCES_SURNAMECASE, "");
        //Признак приобретения полной версии
        Subscribed = mSettings.getString(APP_PREFERENCES_SUBSCRIBED, "No");
        //Счетчик запуска заставки
        splashCounter = mSettings.getInt(APP_PREFERENCES_SPLASH_CT, 0);
        //Параметр сортировки

        modeTable = mSettings.getInt(APP_PREFERENCES_MODETABLE, 1);

        pB = findViewById(R.id.progressBar);
        fabChangeTab = findViewById(R.id.fab);
//        Проверить покупку
        if (Subscribed.equals("No")) {
            // For non-subscribers, a stored splash counter of exactly 1 is reset to 0, both in
            // preferences and in the field; other counter values are left alone.
            if (splashCounter == 1) {
                SharedPreferences.Editor editor = mSettings.edit();
                editor.putInt(APP_PREFERENCES_SPLASH_CT, 0);
                editor.apply();
                splashCounter = 0;
            }
            //FAB не виден
            fabChangeTab.hide();
            // The resource string is parsed as an int, so anything but digits throws
            // NumberFormatException and onCreate fails.
            remediesNumber = Integer.parseInt(this.getResources().getString(R.string.remedies_number_ads));
            // Forces ordering by sum whatever mode is stored; the stored preference itself is not
            // changed.
            modeTable = 1;
        }
        else {
            remediesNumber = Integer.parseInt(this.getResources().getString(R.string.remedies_number));
            fabChangeTab.show();
            changeFabSymb(modeTable);
            // Reads the stored mode again rather than the field, moves it to the next mode through
            // changeModeTbale, and restarts so that onCreate rebuilds the table in the new order.
            fabChangeTab.setOnClickListener((v) -> {
                modeTable = mSettings.getInt(APP_PREFERENCES_MODETABLE, 1);
                changeModeTbale(modeTable);
                restartActivity(this);
            });
        }

        ResultLayout = findViewById(R.id.ResTable);

        contextTbl = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Must come after every field and view above is set, because the chain it starts reads
        // them on the main thread.
        threadNew();
        t.start();
    }

    /**
     * The Handler is created on the calling thread, which is the main thread when called from
     * onCreate, so the worker thread only posts clearResultWork_prep back to the main thread. The
     * Rx chain then moves the actual work onto the io scheduler. This method only builds the
     * thread; the caller starts it.
     */
    void threadNew() {
        Handler handler = new Handler();
        t = new Thread(new Runnable() {
            public void run() {

                handler.post(() -> {
                    clearResultWork_prep();
                });
            }
        });


    }

    /**
     * First step of the load chain. Only a result of exactly 1 goes on to getSympListSel; any
     * other value, an error or a completion without a value stops the chain, so BuildTable never
     * runs and the progress bar is never hidden.
     */
    void clearResultWork_prep() {

        work_prep.clearResult()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>()
                {
                    @Override
                    public void onNext(Integer res) {
                        if (res == 1)
                            getSympListSel();
                    }
                    @Override
                    public void onCompleted() {

                    }
                    @Override
                    public void onError(Throwable e) {
                        Log.e("Ошибка clearResultW==", "Данные не получены");
                    }

                });
    }

    /**
     * Loads the case's symptoms with getSympCaseListSel. An empty result falls back to
     * getSympList; otherwise the list goes on to addPrepToWorkTable.
     */
    void getSympListSel() {

        cases_symp.getSympCaseListSel(idCaseTbl, dateTbl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<cases_symp>>(){

                    @Override
                    public void onNext(List<cases_symp> symp_list) {
                        if (symp_list.size() == 0)
                            getSympList();
                        else {
                            // addPrepToWorkTable trims the list in place and only subscribes here.
                            // Its onNext arrives through the main looper after this handler
                            // returns, so SymptomList, set on the next line, already holds the
                            // trimmed list when createGradeArr reads it.
                            addPrepToWorkTable(symp_list);
                            SymptomList = symp_list;
                        }
                    }
                    @Override
                    public void onCompleted() {

                    }
                    @Override
                    public void onError(Throwable e) {
                        Log.e("Ошибка getSympListSel==", "Данные не получены");
                    }

                });
    }

    /**
     * Fallback query for the same case id and date. If it is empty too, the activity closes, since
     * there are no symptom rows to show.
     */
    void getSympList() {

        cases_symp.getSympCaseList(idCaseTbl, dateTbl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<cases_symp>>()
                {
                    @Override
                    public void onNext(List<cases_symp> symp_list) {
                        if (symp_list.size() == 0)
                            finish();
                        else {
                            addPrepToWorkTable(symp_list);
                            SymptomList = symp_list;
                        }
                    }
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                        Log.e("Ошибка getSympList==", "Данные не получены");
                    }

                });
    }

    /**
     * Caps the symptom list, then has work_prep fill the work table from it. The returned symptom
     * texts are stored in SimpDescr before the remedy query starts.
     */
    void addPrepToWorkTable(List<cases_symp> symp_list) {
        int listSize;

        // Non-subscribers take the limit from a resource; subscribers keep the 500 set on the
        // field.
        if (Subscribed.equals("No"))
            maxSympNumb = Integer.parseInt(this.getResources().getString(R.string.max_symp_numb));

        if (symp_list != null) {

            listSize = symp_list.size();

            // A null or empty list starts nothing further, so the table stays unbuilt.
            if ( listSize > 0) {
                if ( listSize > maxSympNumb) {
                    // Removes items from the end until maxSympNumb remain. For example, 7 symptoms
                    // with a limit of 5 remove index 6, then index 5, and stop at 5 items. The
                    // caller's own list is changed.
                    for (int i = listSize; i > maxSympNumb; i--) {
                        symp_list.remove(i - 1);
                    }
                }

                work_prep.addSympPrepToWorkPrep(symp_list)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ArrayList<String>>() {
                        @Override
                        public void onNext(ArrayList<String> list) {
                            // Kept for BuildTable's left column and the share text; the remedies
                            // are then fetched in the chosen order.
                            SimpDescr = list;
                            getPrepListByOrder();
                        }
                        @Override
                        public void onCompleted() {
                        }
                        @Override
                        public void onError(Throwable e) {
                            Log.e("Ошибка PrepToWorkTab==", "Данные не получены");
                        }
                    });
            }
        }
    }

    void getPrepListByOrder() {

        // Mode 1 uses getRemediesBySumm, 2 uses getRemediesByFreq and 3 uses getRemediesByRate. In
        // every branch a null or empty list stops the chain, and a non-empty one is stored in
        // RemediesList before createGradeArr reads it.
        switch (modeTable) {
            case 1: {
                work_prep.getRemediesBySumm()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<List<work_prep>>() {
                            @Override
                            public void onNext(List<work_prep> list) {
                                if (list != null && list.size() > 0) {
                                    RemediesList = list;
                                    createGradeArr();
                                }
                            }

                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e("Ошибка PrepListOrder1==", "Данные не получены");
                            }

                        });
                break;
            }
            case 2: {
                work_prep.getRemediesByFreq()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<List<work_prep>>() {
                            @Override
                            public void onNext(List<work_prep> list) {
                                if (list != null && list.size() > 0) {
                                    RemediesList = list;
                                    createGradeArr();
                                }
                            }

                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e("Ошибка PrepListOrder2==", "Данные не получены");
                            }

                        });
                break;
            }
            case 3: {
                work_prep.getRemediesByRate()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<List<work_prep>>() {
                            @Override
                            public void onNext(List<work_prep> list) {
                                if (list != null && list.size() > 0) {
                                    RemediesList = list;
                                    createGradeArr();
                                }
                            }

                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e("Ошибка PrepListOrder3==", "Данные не получены");
                            }

                        });
                break;
            }
        }
    }

    /**
     * Asks full_rep_en for the grades of SymptomList against RemediesList, limited to
     * remediesNumber remedies, then turns the three lists into arrays for BuildTable.
     */
    void createGradeArr() {

        full_rep_en.getPrpArrByList(SymptomList, RemediesList, remediesNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<String>>()
                {

                    @Override
                    public void onNext(ArrayList<String> g_list) {

                        ArrayList<String> PrepListTable = new ArrayList<>();
                        // The column count is the smaller of the remedies found and the limit. For
                        // example, 12 remedies with a limit of 10 give 10 columns, and the last
                        // two remedies are not shown.
                        ColsNumber = Math.min(RemediesList.size(), remediesNumber);

                        for ( int i=0; i < ColsNumber; i++) {
                                // Joined with spaces so that BuildTable can split it back into
                                // name, freq and rate. This relies on short_name holding no space.
                                PrepListTable.add(RemediesList.get(i).short_name + " " + RemediesList.get(i).freq +
                                        " " + RemediesList.get(i).rate  );
                            }

                        prepTable = PrepListTable.toArray(new String[] {});
                        simpTable = SimpDescr.toArray(new String[] {});
                        degrTable = g_list.toArray(new String[] {});
                        BuildTable(simpTable, prepTable, degrTable);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("Ошибка PrpArrByList==", "Данные не получены");
                    }

                });
    }

    /**
     * Fills two TableLayouts. simpTable gets a title row and three header rows, then one row per
     * symptom from index 4. prepTable gets four header rows (number, vertical name, freq and rate,
     * one cell per remedy), then one grade row per symptom from index 4, so body row i on the left
     * lines up with body row i on the right.
     */
    void BuildTable(String[] simpTab, String[] prepTable, String[] degrTab) {
        int rowNum;

        // The progress bar is hidden only here, once the whole chain has succeeded.
        pB.setVisibility(View.INVISIBLE);

        LayoutInflater inflater = getLayoutInflater();

        TableLayout tl = findViewById(R.id.simpTable);
        TableLayout tl1 = findViewById(R.id.prepTable);
        TableRow caseTitleRow = new TableRow(this);
        TableRow row = new TableRow(this);
        TableRow row2 = new TableRow(this);
        TableRow row3 = new TableRow(this);
        TableRow row4 = new TableRow(this);
        TableRow row5 = new TableRow(this);
        TableRow row6 = new TableRow(this);
        TableRow row7 = new TableRow(this);

        TableRow.LayoutParams tableLayoutParams = new TableRow.LayoutParams
                (TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
        tableLayoutParams.setMargins(0, 0, 0, 0);

        TableRow.LayoutParams tableLayoutParamsHead = new TableRow.LayoutParams
                (TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
        tableLayoutParamsHead.setMargins(2, 2, 0, 0);

        View view;
        view = inflater.inflate(R.layout.cell_item, caseTitleRow, false);
        TextView textView = view.findViewById(R.id.cell_text);
        // The title cell shows the symptom count through the tableSymp format string.
        textView.setText(getString(R.string.tableSymp, String.valueOf(simpTab.length)));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.table_text_size));
        textView.setBackgroundResource(R.drawable.back_table_rectangle);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.BLACK);
        caseTitleRow.addView(view, 0);
        caseTitleRow.setMinimumHeight((int)getResources().getDimension(R.dimen.table_min_hight_row));
        tl.addView(caseTitleRow, 0);

        view = inflater.inflate(R.layout.cell_item, row, false);
        textView = view.findViewById(R.id.cell_text);
        view.setLayoutParams(tableLayoutParams);
        textView.setText(R.string.First_cell_text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.table_text_size));
        textView.setWidth((int)getResources().getDimension(R.dimen.table_min_hight_simp_row));
        textView.setTextColor(Color.BLACK);
        view.setBackgroundResource(R.drawable.back_table_rectangle);
        textView.setGravity(Gravity.CENTER);
        row.addView(view, 0);
        // Header heights match the right table. This row uses the prep row height, like the
        // vertical names row beside it. Rows 0, 2 and 3 use the regular height, like the number,
        // freq and rate rows.
        row.setMinimumHeight((int) getResources().getDimension(R.dimen.table_min_hight_prep_row));
        tl.addView(row, 1);

        view = inflater.inflate(R.layout.cell_item, row2, false);
        textView = view.findViewById(R.id.cell_text);
        textView.setBackgroundResource(R.drawable.back_table_rectangle);
        textView.setText(R.string.Second_cell_text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.table_text_size));
        textView.setWidth((int)getResources().getDimension(R.dimen.table_min_hight_simp_row));

        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER);
        row2.addView(view, 0);
        row2.setMinimumHeight((int) getResources().getDimension(R.dimen.table_min_hight_row));
        tl.addView(row2, 2);

        view = inflater.inflate(R.layout.cell_item, row3, false);
        textView = view.findViewById(R.id.cell_text);
        textView.setText(R.string.Third_cell_text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.table_text_size));
        textView.setWidth((int)getResources().getDimension(R.dimen.table_min_hight_simp_row));
        textView.setTextColor(Color.BLACK);
        textView.setBackgroundResource(R.drawable.back_table_rectangle);
        textView.setGravity(Gravity.CENTER);
        row3.addView(view, 0);
        row3.setMinimumHeight((int) getResources().getDimension(R.dimen.table_min_hight_row));
        tl.addView(row3, 3);

        // One column per remedy. Each cell is added at index i, so all four header rows keep the
        // same column order.
        for (int i = 0; i < prepTable.length; i++) {
            View prepView;
            prepView = inflater.inflate(R.layout.prep_item, row5, false);
            VerticalTextView prepText  = prepView.findViewById(R.id.prep);

            View numView;
            numView = inflater.inflate(R.layout.cell_item, row4, false);
            TextView numText = numView.findViewById(R.id.cell_text);

            View freqView;
            freqView = inflater.inflate(R.layout.cell_item, row6, false);
            TextView freqText = freqView.findViewById(R.id.cell_text);

            View rateView;
            rateView = inflater.inflate(R.layout.cell_item, row7, false);
            TextView rateText = rateView.findViewById(R.id.cell_text);

            String preparation_desc;
            String[] desc_list;

            preparation_desc = prepTable[i];
            // Tokens 0, 1 and 2 are the short name, freq and rate built in createGradeArr. A
            // string with fewer than three tokens throws ArrayIndexOutOfBoundsException.
            desc_list = preparation_desc.split(" ");

            prepText.setText(desc_list[0]);
            prepText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.table_text_size));
            // Tapping a name opens the popup menu through viewClickListener.
            prepText.setOnClickListener(viewClickListener);

            rowNum = i + 1;
            // Column numbers start at 1, so the first remedy is labelled 1.
            numText.setText(String.valueOf(rowNum));
            numText.setGravity(Gravity.CENTER);
            numText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.table_text_size));
            numText.setTextColor(Color.BLACK);
            numText.setBackgroundResource(R.drawable.back_table_rectangle);

            freqText.setText(desc_list[1]);
            freqText.setTextColor(Color.rgb(1, 127, 222));
            freqText.setGravity(Gravity.CENTER);
            freqText.setBackgroundResource(R.drawable.back_table_rectangle);
            freqText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.table_text_size));

            rateText.setText(desc_list[2]);
            rateText.setTextColor(Color.rgb(62, 164, 110));
            rateText.setGravity(Gravity.CENTER);
            rateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.table_text_size));
            rateText.setBackgroundResource(R.drawable.back_table_rectangle);

            row4.addView(numView, i);
            row5.addView(prepView, i);
            row6.addView(freqView, i);
            row7.addView(rateView, i);
        }
        row4.setMinimumHeight((int)getResources().getDimension(R.dimen.table_min_hight_row));
        row5.setMinimumHeight((int)getResources().getDimension(R.dimen.table_min_hight_prep_row));
        row6.setMinimumHeight((int)getResources().getDimension(R.dimen.table_min_hight_row));
        row7.setMinimumHeight((int)getResources().getDimension(R.dimen.table_min_hight_row));
        tl1.addView(row4, 0);
        tl1.addView(row5, 1);
        tl1.addView(row6, 2);
        tl1.addView(row7, 3);

        // Body rows start at index 4, after the four header rows in each table.
        rowNum = 4;

        for (String s : simpTab) {
            view =  getLayoutInflater().inflate(R.layout.descr_row_item, null, false);
            TableRow currentRow = new TableRow(this);
            textView = view.findViewById(R.id.simp_descr);
            view.setBackgroundResource(R.drawable.back_table_rectangle);
            textView.setGravity(Gravity.FILL_HORIZONTAL);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.base_text_size));
            view.setLayoutParams(tableLayoutParams);
            // rowNum - 3 numbers the symptoms from 1, so the first body row, at index 4, is
            // labelled "1. ".
            textView.setText((rowNum - 3) + ". " + s);
            textView.setOnClickListener(viewClickListener);
            currentRow.addView(view, 0);
            // Symptom rows and grade rows both use the simp row height, which keeps each pair
            // level.
            currentRow.setMinimumHeight((int)getResources().getDimension(R.dimen.table_min_hight_simp_row));
            tl.addView(currentRow, rowNum);

            rowNum += 1;
        }
        rowNum = 4;

        // Each grade string holds comma-separated integers, one per remedy column. For example,
        // "0,2,1" gives an empty cell, II and I.
        for (String degr_item : degrTab) {
            int gradeVal;
            TableRow currentRow = new TableRow(this);
            String[] tok_list = degr_item.split(",");

            for ( int i=0; i < tok_list.length; i++) {
                TextView degTable = new TextView(this);
                degTable.setBackgroundResource(R.drawable.back_table_rectangle);
                degTable.setGravity(Gravity.CENTER);
                degTable.setLayoutParams(tableLayoutParams);
                degTable.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.grade_text_size));
                // parseInt throws NumberFormatException on any token that is not a plain integer,
                // including one with a space around it.
                gradeVal = Integer.parseInt(tok_list[i]);
                // Only 1, 2 and 3 get their own background and a Roman numeral. Any other value
                // keeps the plain rectangle and no text.
                switch (gradeVal) {
                    case 1: {
                        degTable.setBackgroundResource(R.drawable.back_table_rectangle_g1);
                        degTable.setTextColor(getResources().getColor(R.color.black));
                        degTable.setText("I");
                        break;
                    }
                    case 2: {
                        degTable.setBackgroundResource(R.drawable.back_table_rectangle_g2);
                        degTable.setTextColor(getResources().getColor(R.color.black));
                        degTable.setText("II");
                        break;
                    }
                    case 3: {
                        degTable.setBackgroundResource(R.drawable.back_table_rectangle_g3);
                        degTable.setTextColor(getResources().getColor(R.color.black));
                        degTable.setText("III");
                        break;
                    }
                }

                currentRow.addView(degTable, i);
                currentRow.setMinimumHeight((int)getResources().getDimension(R.dimen.table_min_hight_simp_row));
            }
            tl1.addView(currentRow, rowNum);
            rowNum += 1;
        }
    }
    /**
     * Shared by the remedy name cells and the symptom text cells, which are told apart by view id.
     * Other views are ignored.
     */
    View.OnClickListener viewClickListener = view -> {

        String remedyName;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            switch (tv.getId()) {
                case R.id.prep: {
                    remedyName = tv.getText().toString();
                    tv.setBackgroundResource(R.color.table_background);
                    // The tapped name keeps the table background for 200 ms before turning white,
                    // while the popup opens at once.
                    new Handler().postDelayed(() -> {
                        tv.setBackgroundResource(R.color.white);
                    }, 200);
                    showPopup(tv, remedyName);
                    break;
                }
                case R.id.simp_descr: {

                    String descr = tv.getText().toString();

                    tv.setTextColor(Color.BLUE);
                    // The symptom text turns blue for 200 ms, then black again.
                    new Handler().postDelayed(() -> {
                        tv.setTextColor(Color.BLACK);
                        }, 200);

                    // Shows the whole symptom text, number included, in a long Snackbar set to the
                    // base text size.
                    Snackbar s = Snackbar.make(tv, descr, Snackbar.LENGTH_LONG);

                    TextView textS = s.getView().findViewById(R.id.snackbar_text);

                    textS.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.base_text_size));
                    s.show();
                }
            }
        }
    };

    /**
     * Looks up the full name for a short remedy name and shows it in a Snackbar anchored to
     * ResultLayout. A null or empty name shows nothing.
     */
    void getRemedyFullName(String remedy, View view) {

        work_prep.getRemedyFullNameEn(remedy)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>(){

                    @Override
                    public void onNext(String fullRemedyName) {
                        if (fullRemedyName != null && fullRemedyName.length() > 0) {
                            Snackbar s = Snackbar.make(ResultLayout, fullRemedyName, Snackbar.LENGTH_LONG);
                            TextView textS = s.getView().findViewById(R.id.snackbar_text);

                            textS.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.base_text_size));
                            s.show();
                        }
                    }
                    @Override
                    public void onCompleted() {

                    }
                    @Override
                    public void onError(Throwable e) {
                        Log.e("Ошибка PrepListOrder3==", "Данные не получены");
                    }

                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
//      Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_tbl, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_settings) {
            if (ad != null) {
                ad.show();
            }
            return true;
        }
        if (id == R.id.action_info) {

            String youtubeID = this.getResources().getString(R.string.idYouTube_about);

            // Tries the app URI scheme first. If no activity handles it, ActivityNotFoundException
            // leads to the web URL with the same video id.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + youtubeID));
            Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + youtubeID));
            try {
                this.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                this.startActivity(intent1);
            }
            return true;
        }
        if (id == R.id.action_share) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            // Shares the text from prepareShareResult as plain text through the system chooser.
            sendIntent.putExtra(Intent.EXTRA_TEXT, prepareShareResult());
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, "null"));
            return true;
        }
        if (id == R.id.action_rem)
        {
            Intent intent = new Intent(this, RemediesActivity.class);
            // CLEAR_TOP reuses an existing RemediesActivity in the back stack and closes the
            // activities above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns to MainActivity, clearing the activities above it, with the extra "EXIT" set to
     * "exit".
     */
    public void AppExit() {
        Intent intent = new Intent(this.getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EXIT", "exit");
        startActivity(intent);
    }

    /**
     * Popup for a tapped remedy name. One item shows the full name through getRemedyFullName; the
     * other opens PrepListActivity with the short name as the remedyName extra. Any other item
     * returns false and is not handled here.
     */
    private void showPopup(View anchor, final String remedyShort) {
        ContextThemeWrapper ctw = new ContextThemeWrapper(this, R.style.popupMenuStyle);
        PopupMenu popup = new PopupMenu(ctw, anchor);
        MenuInflater inflater = popup.getMenuInflater();
        Menu menu = popup.getMenu();
        inflater.inflate(R.menu.popup_symp_menu, menu);

        popup.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.action_view_full_name) {
                View view = item.getActionView();
                getRemedyFullName(remedyShort, view);
                return true;
            }
            if (item.getItemId() == R.id.action_view_all_symp)
            {
                Intent intent = new Intent(this, PrepListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("remedyName", remedyShort);
                startActivity(intent);
                return true;
            }
            return false;
        });
        popup.show();
    }

    /**
     * Stores the next sort mode in the cycle 1 to 2, 2 to 3, 3 to 1. Any other value writes
     * nothing, so the stored mode stays as it is.
     */
    private void changeModeTbale(int mode) {
        SharedPreferences.Editor editor = mSettings.edit();

        switch (mode) {
            case 1: {
                editor.putInt(APP_PREFERENCES_MODETABLE, 2);
                break;
            }
            case 2: {
                editor.putInt(APP_PREFERENCES_MODETABLE, 3);
                break;
            }
            case 3: {
                editor.putInt(APP_PREFERENCES_MODETABLE, 1);
                break;
            }
        }
        editor.apply();
    }

    /**
     * Starts a new instance of the same activity class and finishes the current one, so onCreate
     * runs again and reads the newly stored mode.
     */
    public static void restartActivity(Activity act){
        Intent intent=new Intent();
        intent.setClass(act, act.getClass());
        act.startActivity(intent);
        act.finish();
    }

    /**
     * Sets the button icon and the screen title to match the mode. For any other value both stay
     * unchanged.
     */
    private void changeFabSymb(int mode) {
        switch (mode) {
            case 1: {
                fabChangeTab.setImageResource(R.mipmap.sr);
                setTitle(getResources().getString(R.string.title_by_summ));
                break;
            }
            case 2: {
                fabChangeTab.setImageResource(R.mipmap.s);
                setTitle(getResources().getString(R.string.title_by_covered));
                break;
            }
            case 3: {
                fabChangeTab.setImageResource(R.mipmap.r);
                setTitle(getResources().getString(R.string.title_by_rate));
                break;
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp(){
        onBackPressed();
        return true;
    }

    /**
     * Builds the plain-text share: the case id (Noname for the default "0") and surname, the date,
     * the numbered symptoms from SimpDescr, and the numbered remedies, each given as short name,
     * full_en, S:freq and R:rate.
     */
    private String prepareShareResult() {
        final StringBuilder sb = new StringBuilder();

        int i, N;
        ArrayList<String> PrepListShare = new ArrayList<>();

        if (RemediesList != null && RemediesList.size() > 0) {
            // Recomputes ColsNumber with the same limit as createGradeArr, so the shared remedies
            // match the table's columns. Before the remedies have loaded, only the section header
            // is written.
            ColsNumber = Math.min(RemediesList.size(), remediesNumber);
            for ( int j=0; j < ColsNumber; j++) {
                PrepListShare.add(RemediesList.get(j).short_name + " || " + RemediesList.get(j).full_en + "|| S:"
                        + RemediesList.get(j).freq + " R:" + RemediesList.get(j).rate);
            }
        }

        sb.append(getResources().getString(R.string.share_header_case));
        String idCaseString;
        if (idCaseTbl.equals("0")) idCaseString = "Noname";
        else idCaseString = idCaseTbl;
        sb.append(idCaseString);
        sb.append(" ");
        sb.append(caseSurname);
        sb.append("\n");
        sb.append(getResources().getString(R.string.share_header_date));
        sb.append(dateTbl);
        sb.append("\n");
        sb.append(getResources().getString(R.string.share_header_syptoms_list));
        sb.append("\n");
        N = 0;
        // Numbering starts at 1, matching the labels in the table's left column.
        for (String str : SimpDescr) {
            N += 1;
            sb.append(N);
            sb.append(". ");
            sb.append(str);
            sb.append("\n");
        }
        sb.append(getResources().getString(R.string.share_header_remedies_list));
        sb.append("\n");
        i = 0;
        for (String str : PrepListShare) {
            i +=1;
            sb.append(i);
            sb.append(". ");
            sb.append(str);
            sb.append("\n");
        }

        return  sb.toString();
    }
}

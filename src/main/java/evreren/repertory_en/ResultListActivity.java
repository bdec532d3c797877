/*
 * Builds the ranked remedy table for the current case, using settings kept in shared preferences
 * (case id, name, date, subscription flag, text size, sort mode). Loading is a chain of background
 * queries, each started from the previous one's result on the main thread: clearResultWork_prep,
 * then getSympListSel (falling back to getSympList when empty), then addPrepToWorkTable, then
 * getPrepListByOrder, then buildRemediesList. SymptomList and RemediesList carry data between
 * these steps and the click handler. Without a subscription the FAB is hidden, sort mode is fixed
 * to 1, and the remedy and symptom counts use smaller resource limits. The FAB cycles the stored
 * sort mode 1→2→3→1 and restarts the activity so onCreate reloads with the new order.
 */
package evreren.repertory_en;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ResultListActivity extends AppCompatActivity {

    TextView  CaseName, CaseDate, CaseSymp;
    RelativeLayout CaseLayout;
    ListView ResultList;
    FloatingActionButton fabChangeTab;

    /**Переменные для доработки запроса к БД*/
    int remediesNumber = 0;// число выводимых препаратов
    /**
     * Applies as is when subscribed; addPrepToWorkTable replaces it with the max_symp_numb
     * resource when Subscribed is "No".
     */
    int maxSympNumb= 500;// максимальное число симптомов

    /**Список для обработки данных о препаратах*/
    List<work_prep> RemediesList = new ArrayList<>();
    /**Список для обработки данных о выбранных симптомах*/
    List<cases_symp> SymptomList = new ArrayList<>();

    /** Имя файла настроек */
    public static final String APP_PREFERENCES = "rep_settings";
    /** Название параметра режима вывода данных */
    public static final String APP_PREFERENCES_MODERESULT = "modeResult";
    /** Название параметра ввода данных */
    public static final String APP_PREFERENCES_COUNTER = "counter";
    /** Название параметра сортировки разделов */
    public static final String APP_PREFERENCES_ORDER = "OrderOfChapter";
    /** Название параметра подписки */
    public static final String APP_PREFERENCES_SUBSCRIBED = "Subscribed";
    /** размер текста */
    public static final String APP_PREFERENCES_XL_TXT_SIZE = "XLTxtSize";
    /** Номер случая */
    public static final String APP_PREFERENCES_IDCASE = "idCase";
    /** Имя пациента */
    public static final String APP_PREFERENCES_SURNAMECASE = "surnameCase";
    /** Дата случая */
    public static final String APP_PREFERENCES_DATECASE = "dateCase";
    /**Значение раз открытия таблицы результатов*/
    public static final String APP_PREFERENCES_SPLASH_CT = "SplashCounterTable";
    /** Число выбранных симптомов */
    int mCounter;
    /** Режим сортировки препаратов*/
    int modeTable;
    /** Сортировка разделов*/
    String Ord;
    /** Переменная для реализации подписки */
    String Subscribed;
    /** размер текста */
    private String XLTxtSize;
    /** Номер случая */
    String idCaseRL;
    /** Имя пациента */
    String surnameRL;
    /** Дата случая */
    String dateRL;
    int splashCounter;
    /**Для сохранения настроек*/
    SharedPreferences mSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_result_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);

        mSettings = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);

        // The defaults cover a missing setting: case id "0", the no_name string, an empty date,
        // order "A", not subscribed, normal text size, sort mode 1 and counter 0.
        idCaseRL = mSettings.getString(APP_PREFERENCES_IDCASE, "0");
        surnameRL = mSettings.getString(APP_PREFERENCES_SURNAMECASE, this.getResources().getString(R.string.no_name));
        dateRL = mSettings.getString(APP_PREFERENCES_DATECASE, "");
        Ord = mSettings.getString(APP_PREFERENCES_ORDER, "A");
        Subscribed = mSettings.getString(APP_PREFERENCES_SUBSCRIBED, "No");
        XLTxtSize = mSettings.getString(APP_PREFERENCES_XL_TXT_SIZE, "No");
        splashCounter = mSettings.getInt(APP_PREFERENCES_SPLASH_CT, 0);
        modeTable = mSettings.getInt(APP_PREFERENCES_MODERESULT, 1);
        mCounter = mSettings.getInt(APP_PREFERENCES_COUNTER, 0);

        CaseName = findViewById(R.id.CaseName_RL);
        CaseDate = findViewById(R.id.CaseDate_RL);
        CaseSymp = findViewById(R.id.CaseSymp);
        if(XLTxtSize.equals("Yes")){
            CaseName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
            CaseDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
            CaseSymp.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
        }else{
            CaseName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
            CaseDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
            CaseSymp.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
        }

        ResultList = findViewById(R.id.ResultList);

        if(CaseName!=null) {
            CaseName.setText(surnameRL);
        }

        if(CaseDate!=null){
            CaseDate.setText(dateRL);
        }

        CaseLayout = findViewById(R.id.CaseLayout_RL);
        // Tapping the case header opens CasesActivity with ModeSave "0", clearing any activities
        // above an existing CasesActivity.
        CaseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ResultListActivity.this, CasesActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("ModeSave", "0");
                startActivity(intent);
            }
        });

        /**Код для работы с FAB*/
        fabChangeTab = findViewById(R.id.fab);
        // Only the exact value "No" counts as unsubscribed. Forcing modeTable to 1 changes just
        // this instance; the stored mode is left untouched.
        if(Subscribed.equals("No")) {
            fabChangeTab.hide();
            remediesNumber = Integer.parseInt(this.getResources().getString(R.string.remedies_number_ads));
            modeTable = 1;
        }else{
            remediesNumber = Integer.parseInt(this.getResources().getString(R.string.remedies_number));
            fabChangeTab.show();
            // Sets the FAB icon and title from the stored mode before any click.
            changeFabSymb(modeTable);

            fabChangeTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The stored mode is read again here, and changeModeResult writes the next
                    // one. The restart then makes onCreate read that new value. A stored value
                    // outside 1 to 3 matches no case, so the restart reloads the same mode.
                    modeTable = mSettings.getInt(APP_PREFERENCES_MODERESULT, 1);

                    switch (modeTable) {
                        case 1:
                            changeModeResult(modeTable);
                            break;
                        case 2:
                            changeModeResult(modeTable);
                            break;
                        case 3:
                            changeModeResult(modeTable);
                            break;
                    }
                    restartActivity(ResultListActivity.this);
                }
            });
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Starts the load chain; nothing else is queried until clearResult emits.
        clearResultWork_prep();
    }

    void clearResultWork_prep(){
        work_prep.clearResult()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.e("Ошибка clearResultW==", "Данные не получены");
            }

            @Override
            public void onNext(Integer i) {
                // Only an emitted 1 goes on to the symptom query; any other value ends the chain
                // and leaves the list empty.
                if (i == 1)
                    getSympListSel();
            }
        });
    }

    /**
     * Maps sort mode 1, 2 and 3 to a FAB icon and activity title. Other values change neither.
     */
    private void changeFabSymb(int modeTable) {
        switch (modeTable){
            case 1:
                fabChangeTab.setImageResource(R.mipmap.sr);
                setTitle(getResources().getString(R.string.title_by_summ));
                break;
            case 2:
                fabChangeTab.setImageResource(R.mipmap.s);
                setTitle(getResources().getString(R.string.title_by_covered));
                break;
            case 3:
                fabChangeTab.setImageResource(R.mipmap.r);
                setTitle(getResources().getString(R.string.title_by_rate));
                break;
        }
    }

    /**
     * Запрос на получение списка выбранных симптомов
     * для конкретного пациента в конкретный день
     */
    void getSympListSel(){
        cases_symp.getSympCaseListSel(idCaseRL, dateRL)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<cases_symp>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Log.e("Ошибка getSympListSel==", "Данные не получены");
            }

            @Override
            public void onNext(List<cases_symp> psList) {
                // An empty result falls back to getSympList. Otherwise the same list object is
                // stored in SymptomList, so the trimming done in addPrepToWorkTable is also what
                // the click handler later sends.
                if (psList.size() == 0) {
                    getSympList();
                } else {
                    addPrepToWorkTable(psList);
                    SymptomList = psList;
                }
            }
        });
    }

    /**
     * Запрос на получение списка симптомов для конкретного пациента в конкретный день
     */
    void getSympList(){
        cases_symp.getSympCaseList(idCaseRL, dateRL)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<cases_symp>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Log.e("Ошибка getSympList==", "Данные не получены");
            }

            @Override
            public void onNext(List<cases_symp> psList) {

                // With no symptoms for the case there is nothing to rank, so the screen closes.
                if (psList.size() == 0) {
                    finish();
                } else {
                    addPrepToWorkTable(psList);
                    SymptomList = psList;
                }
            }
        });
    }

    void addPrepToWorkTable(List<cases_symp> psList){
        if (Subscribed.equals("No")){
            maxSympNumb = Integer.parseInt(this.getResources().getString(R.string.max_symp_numb));
        }

        if (psList!=null && psList.size()>0) {

            // The header shows the stored counter setting, not the size of psList.
            CaseSymp.setText(getString(R.string.ShowSimButtonTextS, String.valueOf(mCounter)));

            // Extra entries are removed from the tail. For example, with 503 entries and a cap of
            // 500, indices 502, 501 and 500 are removed, leaving the first 500.
            if (psList.size() > maxSympNumb) {
                for (int k = psList.size(); k > maxSympNumb; k--) {
                    psList.remove(k - 1);
                }
            }

            // The emitted list is ignored; its arrival only triggers the ranking query on the
            // filled work table.
            work_prep.addSympPrepToWorkPrep(psList)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ArrayList<String>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e("Ошибка PrepToWorkTab==", "Данные не получены");
                        }

                        @Override
                        public void onNext(ArrayList<String> sympDescr) {
                            getPrepListByOrder();
                        }
                    });
        }
    }

    /**
     * Метод для получения препаратов
     * Сортировка по сумме, частоте или рангу
     */
    void getPrepListByOrder(){
        // Mode 1 orders by sum, 2 by frequency, 3 by rank. Any other value starts no query, so the
        // list stays hidden.
        switch (modeTable){
            case 1:// по сумме
                work_prep.getRemediesBySumm()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<work_prep>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("Ошибка PrepListOrder1==", "Данные не получены");
                    }

                    @Override
                    public void onNext(List<work_prep> psList) {
                        // An empty or null result keeps the previous RemediesList and leaves the
                        // screen as it was.
                        if(psList!=null && psList.size()>0) {
                            RemediesList = psList;
                            buildRemediesList();
                        }
                    }
                });
                break;
            case 2:// по частоте
                work_prep.getRemediesByFreq()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<work_prep>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("Ошибка PrepListOrder2==", "Данные не получены");
                    }

                    @Override
                    public void onNext(List<work_prep> psList) {
                        if(psList!=null && psList.size()>0) {
                            RemediesList = psList;
                            buildRemediesList();
                        }
                    }
                });
                break;
            case 3:// по рангу
                work_prep.getRemediesByRate()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<work_prep>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("Ошибка PrepListOrder3==", "Данные не получены");
                    }

                    @Override
                    public void onNext(List<work_prep> psList) {
                        if(psList!=null && psList.size()>0) {
                            RemediesList = psList;
                            buildRemediesList();
                        }
                    }
                });
                break;
        }
    }

    void buildRemediesList(){

        // i serves both as the 1-based row number shown and as the count checked against
        // remediesNumber.
        int  i = 1;
        ArrayList<Spanned> mas = new ArrayList<>();
        if(RemediesList!=null && RemediesList.size() > 0) {
            // Null entries are dropped first, because the loop reads fields of each element.
            RemediesList.removeAll(Collections.singleton(null));

            for (work_prep p : RemediesList) {
                // RemedySympActivity parses this text once HTML is stripped: the short name
                // between the first "." and the first space, the full name inside the parentheses,
                // and the totality from the last "T" on. For example "1.Acon (Aconitum) T:3 R:5".
                // Changing the layout of this string changes what that screen extracts.
                Spanned row = Html.fromHtml(i+".<b>" + p.short_name + "</b>"
                        + " (<i>" + p.full_en + "</i>)"
                        + " <font color='#FF0000'>" + "T:"+ p.freq + "</font>"
                        + " <font color='#4169E1'>" + "R:" + p.rate + "</font>");
                mas.add(row);

                // Stops after remediesNumber rows. Because i starts at 1, a remediesNumber of 0
                // never matches and every row is shown.
                if (i == remediesNumber) break;
                i++;
            }

            ArrayAdapter<Spanned> adapter;

            if(XLTxtSize.equals("Yes")){
                adapter = new ArrayAdapter<>(this, R.layout.item_listvew_xl, mas);
            }else {
                adapter = new ArrayAdapter<>(this, R.layout.item_listvew, mas);
            }

            if(ResultList!=null)
                ResultList.setVisibility(View.VISIBLE);
            if(ResultList!=null)
                ResultList.setAdapter(adapter);
            if(ResultList!=null) {
                ResultList.setOnItemClickListener(new ListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // R.id.text1 is looked up inside the row layout in use, and its text is
                        // the rendered row text.
                        TextView textView = view.findViewById(R.id.text1);
                        // Ids are joined with a trailing comma that substring then drops, e.g. 12
                        // and 40 give "12,40". With no symptoms loaded, a tap does nothing.
                        if(SymptomList!=null && SymptomList.size()>0) {
                            StringBuilder idSymp = new StringBuilder();
                            for (int k = 0; k < SymptomList.size(); k++) {
                                idSymp.append(SymptomList.get(k).symp_id).append(",");
                            }
                            String[] viewSymptoms = {textView.getText().toString(), idSymp.substring(0, idSymp.length() - 1)};
                            Intent intent = new Intent(ResultListActivity.this, RemedySympActivity.class);
                            intent.putExtra("viewSymptoms", viewSymptoms);
                            startActivity(intent);
                        }
                    }
                });
            }
        }
    }

    /**
     * Cycles the stored mode 1→2, 2→3, 3→1; any other input puts nothing. apply writes
     * asynchronously, while the in-memory editor value is visible at once to the getInt in the
     * restarted onCreate.
     */
    private void changeModeResult(int modeTable) {
        SharedPreferences.Editor editor = mSettings.edit();
        switch (modeTable){
            case 1:
                editor.putInt(APP_PREFERENCES_MODERESULT, 2);
                break;
            case 2:
                editor.putInt(APP_PREFERENCES_MODERESULT, 3);
                break;
            case 3:
                editor.putInt(APP_PREFERENCES_MODERESULT, 1);
                break;
        }

        editor.apply();
    }

    /**
     * Starts a new instance of the same activity class and finishes the current one, so onCreate
     * runs again and rereads every setting.
     */
    public static void restartActivity (Activity act){
        Intent intent= new Intent();
        intent.setClass(act, act.getClass());
        act.startActivity(intent);
        act.finish();
    }

    /**
     * The toolbar up arrow acts like the back button instead of navigating to a declared parent.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}

/*
 * Lists every remedy as "short name - full name" in a searchable list. The remedies are fetched
 * through RxJava on an io thread and delivered on the main thread, where they are turned into an
 * ArrayAdapter whose filter is driven by the search field. The sizes of the rows and the search
 * field follow the "XLTxtSize" preference.
 */
package evreren.repertory_en;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RemediesActivity extends AppCompatActivity {

    ListView lvRem;
    SharedPreferences mSettings;

    /**
     * Accumulates across builds, because each build appends to it rather than replacing its
     * contents.
     */
    ArrayList<String> ListRemedies = new ArrayList<>();
    ArrayAdapter<String> adapter;          // Адаптер для поиска
    TextView remedySearch;
    String XLTxtSize;     // Для оформления по нужому размеру

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Доступ к SharedPreferences(сохраненные пользователем Настройки)
        mSettings = getSharedPreferences("rep_settings", Context.MODE_PRIVATE);
        XLTxtSize = mSettings.getString("XLTxtSize", "No");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remedies);
        Toolbar toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        remedySearch = findViewById(R.id.headerSearch_r);
        // The search field here uses xl_text_size, not the xl_text_size_case used on the remedy
        // screen.
        if (XLTxtSize.equals("Yes")) {
            remedySearch.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size));
        }
        else remedySearch.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
        remedySearch.clearFocus();
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        if(getSupportActionBar()!=null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // Создаем список препаратов
        getAllRemedies();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Errors are only logged, so a failed query leaves the list without an adapter.
     */
    void getAllRemedies() {
        work_prep.getAllRemedies().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<work_prep>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("Ошибка getAllRemedies==", "Данные не получены");
                    }

                    @Override
                    public void onNext(List<work_prep> n) {
                        buildRemadiesList(n);
                    }//onNext

                });
    }

    /**
     * Does nothing for a null or empty result. Null entries are removed from the received list
     * itself before the loop, since each entry's fields are read directly.
     */
    private void buildRemadiesList(List<work_prep> n) {
        String buff;
        if (n != null && n.size() > 0) {
            n.removeAll(Collections.singleton(null));

            for(work_prep w :n){
                // For example, short_name "X" and full_en "Full X" give "X - Full X".
                buff = w.short_name + " " + "-" + " " + w.full_en;
                ListRemedies.add(buff);
            }

            if (XLTxtSize.equals("Yes")) {
                adapter = new ArrayAdapter<>(this, R.layout.item_listvew_xl, ListRemedies != null ? ListRemedies.toArray(new String[]{}) : new String[]{});
            }
            else adapter = new ArrayAdapter<>(this, R.layout.item_listvew, ListRemedies != null ? ListRemedies.toArray(new String[]{}) : new String[]{});

            lvRem = findViewById(R.id.listRemedies);
            if (lvRem != null) {
                lvRem.setVisibility(View.VISIBLE);
            }
            if (lvRem != null) {
                // Each build adds another watcher, and each one filters whichever adapter the
                // field holds when the text changes.
                remedySearch.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        adapter.getFilter().filter(s);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                lvRem.setAdapter(adapter);
            }

            if (lvRem != null) {
                lvRem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    }
                });
            }
        }
    }//private void buildRemadiesList(List<work_prep> n)=============================================================
}

/*
 * Lets the user search symptom records by free-text words and open one of the results. A tap on
 * the search icon splits the typed text into words, and DoSearch runs the query off the main
 * thread. buildResultList then turns the returned rows into display strings, which it keeps in a
 * list parallel to the list of row ids. The list can be narrowed further with the second text
 * field. A tap on a row maps its text back to an id and opens FullSimpActivity. Text sizes follow
 * the XLTxtSize preference, which XL_Size_textActivity writes to the shared "rep_settings" file.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchActivity extends AppCompatActivity {

    ImageView GoSearch;
    AlertDialog.Builder builder;
    AlertDialog ad;
    FloatingActionButton fabClear;
    TextView SearchWord;
    ListView lvSymph;
    EditText SearchInList;
    ArrayAdapter<String> adapter;
    /**
     * Same preferences file name that Start and XL_Size_textActivity use, so values written there
     * are read here.
     */
    SharedPreferences mSettings;
    public static final String APP_PREFERENCES_SUBSCRIBED = "Subscribed";
    String Subscribed, XLTxtSize;
    String[] SearchRes, Regions;
    Context contextSearch;
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens, even though the layout has
        // editable fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_search);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(R.string.title_activity_search);

        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        mSettings = getSharedPreferences("rep_settings", Context.MODE_PRIVATE);
        Subscribed = mSettings.getString(APP_PREFERENCES_SUBSCRIBED, "No");
        // Only the exact string "Yes" selects the large text dimensions; a missing key falls back
        // to "No", and any other value gives the base size.
        XLTxtSize = mSettings.getString(XL_Size_textActivity.APP_PREFERENCES_XL_TXT_SIZE, "No");
        contextSearch = this;
        SearchWord = findViewById(R.id.SearchWord);
        SearchInList = findViewById(R.id.SearchInList);
        if (XLTxtSize.equals("Yes")){
            SearchWord.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size));
            SearchInList.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size));
        } else {
            SearchWord.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.base_text_size));
            SearchInList.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.base_text_size));
        }
        GoSearch = findViewById(R.id.GoSearch);
        lvSymph = findViewById(R.id.SearchResult);
        GoSearch.setOnClickListener(viewClickListener);
        fabClear = findViewById(R.id.fabClear);
        // Resets the screen to its opening state: no results, hidden clear button, text sizes
        // restored from the preference and both fields emptied.
        fabClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lvSymph.setAdapter(null);
                fabClear.hide();
                if (XLTxtSize.equals("Yes")){
                    SearchWord.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size));
                    SearchInList.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size));
                } else {
                    SearchWord.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.base_text_size));
                    SearchInList.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.base_text_size));
                }
                SearchWord.setText("");
                SearchInList.setText("");
                SearchRes = new String[]{};
            }
        });
        SearchWord.clearFocus();
        SearchInList.clearFocus();
        // The exit dialog is built once here and reused each time the settings item is chosen.
        makeAlertDialog();
    }

    void DoSearch(String[] WordsForSearch){
        // The query is subscribed on the io scheduler and its result is observed on the main
        // thread, so buildResultList can touch views directly.
        full_rep_en.search(WordsForSearch)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<full_rep_en> >() {

                    @Override public void onCompleted() { }

                    @Override public void onError(Throwable e) {
                        // On failure the error is only logged, and the list keeps whatever it
                        // showed before.
                        Log.e("Ошибка search==", "Данные не получены");
                    }

                    @Override public void onNext(List<full_rep_en> list) {
                        buildResultList(list);
                    }
                });
    }

    /**
     * Builds two index-aligned lists, description i belonging to id i, which getSympId depends on
     * when a row is tapped. A non-empty result fills the adapter and shows the clear button. An
     * empty or null result clears the list and shows a "nothing found" snackbar.
     */
    void buildResultList(List<full_rep_en> list){
        // готовим данные для заполнения
        ArrayList<String> ArrDescrSymp = new ArrayList<>();
        ArrayList<String> ArrIdSymp = new ArrayList<>();
        if (list != null){
            // Null rows are removed from the caller's list itself, so the loop below can
            // dereference each row.
            list.removeAll(Collections.singleton(null));
            for(full_rep_en row: list){
                // Joins section_main with each of section1 to section7 that is non-null and not
                // "...". For example "Head", "Pain", "...", null gives "Head, Pain".
                ArrDescrSymp.add(row.section_main +
                        (row.section1 != null && !row.section1.equals("...")? (", " + row.section1): "") +
                        (row.section2 != null && !row.section2.equals("...")? (", " + row.section2): "") +
                        (row.section3 != null && !row.section3.equals("...")? (", " + row.section3): "") +
                        (row.section4 != null && !row.section4.equals("...")? (", " + row.section4): "") +
                        (row.section5 != null && !row.section5.equals("...")? (", " + row.section5): "") +
                        (row.section6 != null && !row.section6.equals("...")? (", " + row.section6): "") +
                        (row.section7 != null && !row.section7.equals("...")? (", " + row.section7): ""));
                ArrIdSymp.add(String.valueOf(row._id));
            }
        }
        if (ArrDescrSymp.size()>0) {
            String[] results = ArrDescrSymp.toArray(new String[] {});
            if (XLTxtSize.equals("Yes")){
                adapter = new ArrayAdapter<String>(this, R.layout.item_listvew_xl, results);
            } else {
                adapter = new ArrayAdapter<String>(this, R.layout.item_listvew, results);
            }
            // Each keystroke in the second field re-filters the adapter, so the visible rows can
            // be a subset of the results in a different order of positions.
            SearchInList.addTextChangedListener(new TextWatcher() {
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    adapter.getFilter().filter(s);
                }
                public void afterTextChanged(Editable s) {}
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            });
            lvSymph.setAdapter(adapter);
            fabClear.show();
            // A tapped row's position refers to the filtered adapter, not to the parallel lists,
            // so the id is found by matching the row's text instead.
            lvSymph.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position,
                                        long id) {
                    // получаем нажатый элемент
                    String result = ((TextView)v).getText().toString();
                    // If no description matches, getSympId returns null, and the array then holds
                    // a single null element.
                    String[] SympRet = new String[]{getSympId(ArrDescrSymp, ArrIdSymp, result)};
                    Intent intent = new Intent(SearchActivity.this, FullSimpActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("SympRet", SympRet);
                    SearchActivity.this.startActivity(intent);
                }
            });
        } else {
            lvSymph.setAdapter(null);
            fabClear.hide();
            Snackbar snackbar = Snackbar.make(lvSymph, getResources().getString(R.string.toast_find_nothing), Snackbar.LENGTH_LONG);
            View snackbarView = snackbar.getView();
            // Looks up the snackbar's own text view so the message uses the base text size
            // regardless of the XL preference.
            TextView textView = snackbarView.findViewById( R.id.snackbar_text);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.base_text_size));
            snackbar.show();
        }
    }

    View.OnClickListener viewClickListener = new View.OnClickListener() {
        @SuppressWarnings("unchecked")
        @Override
        public void onClick(View v) {
            String[] WordsForSearch;
            // Only the search icon is wired to this listener, so GoSearch is the only case.
            switch (v.getId()) {
                case R.id.GoSearch:
                    if (SearchWord.getText().toString().length() > 0) {
                        SearchWord.clearFocus();
                        // Emptying the in-list filter here, with the old adapter's watcher, leaves
                        // that adapter unfiltered before new results arrive.
                        SearchInList.setText("");
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(GoSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        if (SearchWord.getText() != null && SearchWord.getText().length()>0) {
                            // Each of - + . ^ : , * / becomes a space, and the text is then split
                            // on single spaces. "head-ache, pain" gives ["head","ache","","pain"],
                            // because runs of separators leave empty words. "," becomes " ", which
                            // splits to an empty array, so no search is run.
                            WordsForSearch = SearchWord.getText().toString().replaceAll("[-+.^:,*/]"," ").split(" ");
                            if (WordsForSearch.length>0){
                                DoSearch(WordsForSearch);
                            }
                        }
                    }
                    break;
            }
        }
    };

    //----------------Menu----------------------------
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            // The dialog's message and buttons exist only once it has been shown, so sizing has to
            // come after show().
            ad.show();
            changeAlerDialogueTextSize(ad);
            return true;
        }else if (id == R.id.action_info) {
            // Tries the vnd.youtube: scheme first and falls back to the web watch address when no
            // app handles it.
            String id_video = SearchActivity.this.getResources().getString(R.string.idYouTube_about);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id_video));
            Intent intentURL = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + id_video));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                startActivity(intentURL);
            }
            return true;
        } else if (id == R.id.action_subscribe) {
            Intent intent = new Intent(SearchActivity.this, PopDonateActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            SearchActivity.this.startActivity(intent);
            return true;
        } else if (id == R.id.action_rem) {
            Intent intent = new Intent(SearchActivity.this, RemediesActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            SearchActivity.this.startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
  //----------------------Exit-------------------------------------------------------------

    void makeAlertDialog(){
        // Confirms leaving the app: the positive button calls AppExit, while the negative button
        // and cancelling just dismiss the dialog.
        builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.TitleD))
            .setMessage(getResources().getString(R.string.PromptD))
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setPositiveButton(getResources().getString(R.string.ButtonOkD),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            SearchActivity.this.AppExit();
                        }
                    })
            .setNegativeButton(getResources().getString(R.string.ButtonNoD),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    })
            .setCancelable(true)
            .setOnCancelListener(
                    new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                        }
                    });
        ad = builder.create();
    }

    public void AppExit(){
        // Starts MainActivity with CLEAR_TOP, which closes the activities above an existing
        // MainActivity in the task, and passes an "EXIT" extra for it to read.
        Intent intent = new Intent(getApplicationContext(),MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EXIT", "exit");
        startActivity(intent);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the toolbar's up arrow act exactly like the back button.
        SearchActivity.this.onBackPressed();
        return true;
    }

    /**
     * Scans every description and keeps the last index whose text equals Symptom, so among
     * duplicate descriptions the later row's id wins. 1000000 marks "not found", in which case
     * null is returned.
     */
    private String getSympId(ArrayList<String> ArrDescrSymp, ArrayList<String> ArrIdSymp, String Symptom){
        int keyInt=1000000;
        for (int i=0; i<ArrDescrSymp.size(); i++){
            if (ArrDescrSymp.get(i).equals(Symptom)) keyInt=i;
        }
        if (keyInt!=1000000){
            return ArrIdSymp.get(keyInt);
        } else {
            return null;
        }
    }

    /**
     * Uses the xl_text_size_case dimension when XLTxtSize is "Yes", otherwise defoult_text_size.
     * It has to run after ad.show(), when these views exist.
     */
    void changeAlerDialogueTextSize(AlertDialog ad){
        TextView messageText = ad.findViewById(android.R.id.message);
        Button buttonNo = ad.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button buttonOk = ad.getButton(DialogInterface.BUTTON_POSITIVE);
        if (XLTxtSize.equals("Yes")){
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
            buttonOk.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
            buttonNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size_case));
        } else {
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
            buttonNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
            buttonOk.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onStop() {
        super.onStop();
    }
}

/*
 * Shows the symptoms behind one remedy picked from the result list. onCreate reads a two-element
 * "viewSymptoms" extra: the remedy row's display text and a comma-separated list of symptom ids.
 * It takes the remedy's short name, full name and totality text from that row text. It then
 * queries, off the main thread, the repertory entries that match that remedy and those ids, and
 * fills the list with their joined section texts. Tapping a symptom maps the tapped text back to
 * its id and opens FullSimpActivity for it.
 */
package evreren.repertory_en;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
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

public class RemedySympActivity extends AppCompatActivity {
    TextView RemedyShortName, RemedyFullName, TotalityRate;
    String[] viewSymptoms, IdSymptoms;
    ListView ListOfSymptoms;

    SharedPreferences mSettings;
    String XLTxtSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSettings = getSharedPreferences(ResultListActivity.APP_PREFERENCES, Context.MODE_PRIVATE);
        // The stored text-size choice is read once here; both the header TextViews and the list
        // row layout follow it, and any value other than "Yes" gets the default size.
        XLTxtSize = mSettings.getString(ResultListActivity.APP_PREFERENCES_XL_TXT_SIZE, "No");

        setContentView(R.layout.activity_remedy_symp);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        RemedyShortName = findViewById(R.id.RemedyShortName);
        RemedyFullName = findViewById(R.id.RemedyFullName);
        TotalityRate = findViewById(R.id.TotalityRate);

        if(XLTxtSize.equals("Yes")){
            RemedyShortName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size));
            RemedyFullName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size));
            TotalityRate.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xl_text_size));
        }else{
            RemedyShortName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
            RemedyFullName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
            TotalityRate.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.defoult_text_size));
        }

        ListOfSymptoms = findViewById(R.id.ListOfSymptoms);

        if(getIntent().hasExtra("viewSymptoms")) {
            viewSymptoms = getIntent().getStringArrayExtra("viewSymptoms");
        }

        if(viewSymptoms !=null && viewSymptoms.length>0) {
            // Element 0 is the row text built in ResultListActivity, e.g. "1.Acon (Aconitum) T:3
            // R:5". Here the short name is the part after the first "." up to the first space
            // ("Acon"), the full name is between the first "(" and ")" ("Aconitum"), and the
            // totality is from the last "T" to the end ("T:3 R:5").
            RemedyShortName.setText(viewSymptoms[0].substring(viewSymptoms[0].indexOf(".")+1, viewSymptoms[0].indexOf(" ")));
            RemedyFullName.setText(viewSymptoms[0].substring(viewSymptoms[0].indexOf("(") + 1, viewSymptoms[0].indexOf(")")));
            TotalityRate.setText(viewSymptoms[0].substring(viewSymptoms[0].lastIndexOf("T"), viewSymptoms[0].length()));

            // Element 1 holds ids joined with commas, e.g. "12,40" becomes {"12","40"}; a single
            // id becomes a one-element array.
            if(viewSymptoms[1].contains(",")){
                IdSymptoms = viewSymptoms[1].split(",");
            }else {
                IdSymptoms = new String[] {viewSymptoms[1]};
            }

            selectSimpwWithRemedy(viewSymptoms[0].substring(viewSymptoms[0].indexOf(".")+1, viewSymptoms[0].indexOf(" ")), IdSymptoms);
        }
    }



    /**
     * The query runs on the io scheduler and delivers on the main thread, so buildResultList can
     * touch views. On error only a log line is written and the list stays empty.
     */
    void selectSimpwWithRemedy(String remedy, String[] idSymp){
        full_rep_en.getSympWithRemedy(remedy, idSymp)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<full_rep_en>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.e("Ошибка search==", "Данные не получены");
            }

            @Override
            public void onNext(List<full_rep_en> simObjects) {
                buildResultList(simObjects);
            }
        });
    }

    /**
     * ArrDescrSymp and ArrIdSymp are filled in step, one entry each per record, so index k of one
     * matches index k of the other; getSympId depends on that.
     */
    void buildResultList(List<full_rep_en> ArrSymp)
    {
        ArrayList<String> ArrDescrSymp = new ArrayList<>();
        ArrayList<String> ArrIdSymp = new ArrayList<>();

        if(ArrSymp != null) {
            for (full_rep_en sy : ArrSymp) {
                // section_main is followed by sections 1 to 7, each joined with ", " and skipped
                // when it is null or "...". For example "Head", "Pain", "..." becomes "Head,
                // Pain".
                ArrDescrSymp.add(sy.section_main + (sy.section1!=null && !sy.section1.equals("...")?", "+sy.section1:"")+
                        (sy.section2!=null && !sy.section2.equals("...")?", "+sy.section2:"")+
                        (sy.section3!=null && !sy.section3.equals("...")?", "+sy.section3:"")+
                        (sy.section4!=null && !sy.section4.equals("...")?", "+sy.section4:"")+
                        (sy.section5!=null && !sy.section5.equals("...")?", "+sy.section5:"")+
                        (sy.section6!=null && !sy.section6.equals("...")?", "+sy.section6:"")+
                        (sy.section7!=null && !sy.section7.equals("...")?", "+sy.section7:""));
                ArrIdSymp.add(String.valueOf(sy._id));
            }
        }

        if(ArrDescrSymp.size()>0) {
            ArrDescrSymp.removeAll(Collections.singleton(null));
            String[] symptoms = ArrDescrSymp.toArray(new String[0]);
            ArrayAdapter<String> adapter;
            if(XLTxtSize.equals("Yes")){
                adapter = new ArrayAdapter<>(this, R.layout.item_listvew_xl, symptoms);
            }else {
                adapter = new ArrayAdapter<>(this, R.layout.item_listvew, symptoms);
            }

            ListOfSymptoms.setAdapter(adapter);
            ListOfSymptoms.setOnItemClickListener(new ListView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The id is found by matching the row text, not by position, so rows with the
                    // same text resolve to one id.
                    TextView textView = (TextView) view;
                    String sSymp = textView.getText().toString();

                    String idSymp = getSympId(ArrDescrSymp, ArrIdSymp, sSymp);

                    String[] viewSymp = {idSymp};
                    Intent intent = new Intent(RemedySympActivity.this, FullSimpActivity.class);
                    // With CLEAR_TOP, if FullSimpActivity is already on the back stack, the
                    // activities above it are closed rather than a second copy being stacked.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("SympRet", viewSymp);
                    startActivity(intent);

                }
            });
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Scans every entry, so with duplicate texts the last matching index wins. 1000000 marks "not
     * found", and then null is returned and passed on in the intent.
     */
    private String getSympId(ArrayList <String> Symp, ArrayList <String> IdSymp, String findStr){
        String IdFind;
        int iFind = 1000000;
        for(int k = 0; k < Symp.size(); k++){
            if(Symp.get(k).equals(findStr)){
                iFind = k;
            }
        }

        if(iFind!=1000000)
            IdFind = IdSymp.get(iFind);
        else
            IdFind = null;
        return IdFind;
    }
}

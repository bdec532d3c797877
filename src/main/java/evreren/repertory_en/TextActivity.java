/*
 * Shows a stored text entry in a WebView, chosen by the "Type" extra of the launching intent. Only
 * the "instruction" type triggers a load. fillWebViewFromDB fetches the matching add_text row off
 * the main thread and renders its content as HTML, using the row's title as the screen title. The
 * toolbar menu also offers a shortcut to PopDonateActivity.
 */
package evreren.repertory_en;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TextActivity extends AppCompatActivity {

    Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_text);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);

        //Действия при открытии активности
        if(getIntent().hasExtra("Type")){
            String Type = getIntent().getStringExtra("Type");
            if (Type != null) {
                switch (Type) {
                    case "instruction":
                        fillWebViewFromDB(Type);
                        break;
                }
            }
        }
    }

    //----------------Menu----------------------------

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            super.onStop();
        }
        if (id == R.id.action_subscribe) {
            Intent intent = new Intent(TextActivity.this, PopDonateActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            TextActivity.this.startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //---------------------------Events---------------------------------------

   public void fillWebViewFromDB(String Type){
        // The lookup runs on the io scheduler and its row is delivered on the main thread, where
        // views can be changed.
        add_text.getTextByType(Type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<add_text>() {
                    @Override public void onCompleted() { }
                    @Override public void onError(Throwable e) {
                        // A failed lookup is only logged, and the page stays blank.
                        Log.e("Ошибка getCaseById==", "Данные не получены");
                    }
                    @Override public void onNext(add_text textRow) {
                        WebView webView = findViewById(R.id.webView);
                        webView.setHorizontalScrollBarEnabled(false);
                        // Wraps the stored content in a minimal UTF-8 page with 18px justified
                        // text; a null base URL means relative links in the content are not
                        // resolved against any site.
                        webView.loadDataWithBaseURL(null, "<!Doctype html><html><head><meta charset=utf-8></head><body style='font-size:18px;text-align:justify;'>" + textRow.cont + "</body></html>", "text/html", "UTF-8", null);
                        setTitle(textRow.title);
                    }
                });
    }
}

/*
 * One-time prompt asking whether to use large text throughout the app. Opening it immediately
 * records XLTxtSizeShow as "Yes", which Start checks so it does not route here again. Either
 * button stores "Yes" or "No" under XLTxtSize, which SearchActivity reads for text sizes, and then
 * opens PopDonateActivity.
 */
package evreren.repertory_en;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class XL_Size_textActivity extends AppCompatActivity {
    TextView YesButton, NoButton;
    SharedPreferences mSettings;
    public static final String APP_PREFERENCES_XL_TXT_SIZE_SHOW ="XLTxtSizeShow";
    public static final String APP_PREFERENCES_XL_TXT_SIZE ="XLTxtSize";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSettings = getSharedPreferences("rep_settings", Context.MODE_PRIVATE);
        setContentView(R.layout.activity_xl_size_text);
        YesButton = findViewById(R.id.yes);
        NoButton = findViewById(R.id.no);
        // Marked as shown on open rather than on a choice, so leaving without pressing either
        // button still counts as seen.
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putString(APP_PREFERENCES_XL_TXT_SIZE_SHOW, "Yes");
        editor.apply();
        YesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = mSettings.edit();
                editor.putString(APP_PREFERENCES_XL_TXT_SIZE, "Yes");
                editor.apply();
                Intent intent = new Intent(XL_Size_textActivity.this, PopDonateActivity.class);
                XL_Size_textActivity.this.startActivity(intent);
            }
        });
        NoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = mSettings.edit();
                editor.putString(APP_PREFERENCES_XL_TXT_SIZE, "No");
                editor.apply();
                Intent intent = new Intent(XL_Size_textActivity.this, PopDonateActivity.class);
                XL_Size_textActivity.this.startActivity(intent);
            }
        });
    }
}

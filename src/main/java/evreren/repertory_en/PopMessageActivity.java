/*
 * A one-button message screen that Start opens. OK stores the MessageShow flag as true, then opens
 * MainActivity.
 */
package evreren.repertory_en;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Message shown by Start until it has been read. OK stores MessageShow, so Start routes straight
 * to MainActivity from then on.
 */
public class PopMessageActivity extends AppCompatActivity {

    SharedPreferences mSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pop_message);
        mSettings = getSharedPreferences("rep_settings", Context.MODE_PRIVATE);

        TextView okButton = findViewById(R.id.messageOk);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = mSettings.edit();
                // The flag is stored as a boolean, so whatever reads this key must read a boolean
                // too.
                editor.putBoolean(Start.APP_PREFERENCES_MESSAGE_SHOW, true);
                editor.apply();
                startActivity(new Intent(PopMessageActivity.this, MainActivity.class));
                // finish() keeps Back from returning to the message.
                finish();
            }
        });
    }
}

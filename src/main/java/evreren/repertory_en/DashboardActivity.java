/*
 * Shows the dashboard layout and does nothing else; the activity keeps no state and registers no
 * handlers.
 */
package evreren.repertory_en;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class DashboardActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
    }
}

package evreren.repertory_en;

import android.app.Application;
import android.content.Context;

import com.cybenia.config.FlowManager;

/**
 * The app's Application: it keeps the application context for classes without one and opens the
 * database before any model call.
 */
public class MyData extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        FlowManager.init(this);
    }

    public static Context getAppContext() {
        return context;
    }
}

/*
 * Walks the app's first screens under Robolectric with native graphics and saves one numbered PNG
 * per screen. startTheApp builds the launcher activity and captures it. It then calls follow to
 * rebuild each screen from the intent the previous one recorded, clicking the "no" button and then
 * the donate close button to move on. It waits for the main list's adapter before the last
 * capture. capture draws the decor view into a bitmap, and the shared shots counter gives the
 * files their order.
 */
package evreren.repertory_en;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): runs the app from its launcher activity Start, lets the splash route
 * on as a first-time user would answer, and writes a PNG of each screen it reaches to
 * target/screenshots. Not a *Test, so "mvn test" skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartScreenshots {

    /**
     * Count of captures so far; it is pre-incremented when naming, so the first file is prefixed
     * 01.
     */
    private int shots;

    @Test
    public void startTheApp() throws Exception {
        Activity splash = Robolectric.buildActivity(Start.class).setup().get();
        capture(splash);
        // Advances the main looper two seconds, so work the splash schedules within that time runs
        // before follow looks for the started screen.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));

        Activity xlQuestion = follow(splash);
        capture(xlQuestion);
        xlQuestion.findViewById(R.id.no).performClick();

        Activity donate = follow(xlQuestion);
        capture(donate);
        donate.findViewById(R.id.donateClose).performClick();

        Activity main = follow(donate);
        // The main screen fills its region list asynchronously; capturing earlier would image a
        // list with no adapter.
        TestSupport.await(() -> main.findViewById(R.id.listRegions) != null
                && ((android.widget.ListView) main.findViewById(R.id.listRegions)).getAdapter() != null);
        capture(main);
    }

    /** Opens the screen that the given one started. */
    private Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no screen was started from " + from.getClass().getSimpleName(), next != null);
        Activity activity = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Runs work the new screen posted during setup, so the capture sees its first state.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private void capture(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Each side is at least 1 pixel because a view not yet laid out reports 0, and
        // createBitmap rejects a zero size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The screenshot.dir system property overrides the folder; the third capture of
        // MainActivity, for example, becomes 03-MainActivity.png.
        File out = new File(System.getProperty("screenshot.dir", "target/screenshots"),
                String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality of 100 has no effect; compress returns false if
            // writing fails.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, os));
        }
        System.out.println("Screenshot written to " + out.getAbsolutePath());
    }
}

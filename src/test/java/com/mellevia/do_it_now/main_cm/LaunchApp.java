/*
 * Starts the screen once with the asset durations registered, prints what each visible list row
 * shows, then renders the window into a PNG.
 */
package com.mellevia.do_it_now.main_cm;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mellevia.do_it_now.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start: Robolectric is its host, so this starts the screen the way Android does, prints
 * the list and writes the window to target/screen.png. Surefire's default includes leave it out;
 * run it with mvn -q test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void start() throws Exception {
        // Registered before the activity starts, so the list shows real durations.
        AssetMedia.register(RuntimeEnvironment.getApplication());
        smara_techno_main_project_app activity =
                Robolectric.buildActivity(smara_techno_main_project_app.class).setup().get();
        // Runs work posted on the main looper, such as the ad stub's native ads, before the rows
        // are read.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.tracks);
        // Only attached children are walked, so rows that are not laid out are not printed.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.title_ame_labels);
            // A row without a title is read as the native ad row.
            if (title != null) {
                TextView duration = row.findViewById(R.id.the_duration_time);
                System.out.println(title.getText() + "  " + duration.getText());
            } else {
                System.out.println("[ad] " + ((TextView) row.findViewById(R.id.ad_headline)).getText());
            }
        }

        View window = activity.getWindow().getDecorView();
        // Needs a laid-out window: a zero width or height makes createBitmap throw.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        // The path is relative to the working directory, and target must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window written to target/screen.png");
    }
}

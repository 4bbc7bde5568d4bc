/*
 * Starts the app's entry screens on Robolectric and reports what happens, for a person to read.
 * The launcher test follows the splash to the gallery, waits for thumbnails and prints each row's
 * name and visible button, then draws the gallery window into a PNG. The other test starts the
 * Flutter entry activity directly. The start helper builds any activity from the class its intent
 * names.
 */
package com.renrara.videomaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app the way the launcher does, on Robolectric: `mvn -B test -Dtest=StartApp`. It
 * prints what it starts and writes the gallery's screen to target/screens/gallery.png. It asserts
 * nothing and the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class StartApp {

    @Test
    public void startFromLauncher() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The launcher intent comes from the manifest, so whichever activity is declared as the
        // launcher is the one that starts.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = start(intent);
        Intent[] next = new Intent[1];
        // Robolectric only records a started intent and does not launch it, so the test waits for
        // the splash to request the gallery and then starts it by hand.
        TestSupport.idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        System.out.println("Splash finishing: " + activity.isFinishing());
        Activity gallery = start(next[0]);
        RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recyclerView);
        // Thumbnails load in the background, so this polls until the last laid-out cell's image
        // has a drawable; only cells that fit the 1200 dp tall window are children of the grid.
        TestSupport.idleUntil(() -> ((ImageView) grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.image)).getDrawable() != null);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            // Each row is labelled by whichever of its download and delete buttons is visible,
            // with download checked first, or none when neither is.
            String button = cell.findViewById(R.id.btnDownload).getVisibility() == View.VISIBLE ? "download"
                    : cell.findViewById(R.id.btnDelete).getVisibility() == View.VISIBLE ? "delete" : "none";
            System.out.println("Row " + i + ": " + ((TextView) cell.findViewById(R.id.name)).getText() + " [" + button + "]");
        }
        View decor = gallery.getWindow().getDecorView();
        // setup() has laid out the decor view, so its size is the window's, and drawing it onto
        // the bitmap captures the gallery as shown.
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        // The path is relative to the working directory, so under Maven it lands in the module's
        // target folder; mkdirs makes the folder when it is missing.
        File file = new File("target/screens/gallery.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Gallery screen: " + file.getAbsolutePath());
    }

    @Test
    public void startFlutterEntryScreen() {
        // Starts the other entry activity directly and prints whether it finished at once and what
        // its content view holds, asserting neither.
        Activity activity = Robolectric.buildActivity(com.renrara.animated_photo_effects.MainActivity.class).setup().get();
        System.out.println("Started " + activity.getClass().getName() + ", finishing: " + activity.isFinishing()
                + ", content: " + activity.getWindow().getDecorView().findViewById(android.R.id.content));
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // The class is loaded from the intent's component name, and asSubclass throws
        // ClassCastException unless it is an Activity, so this one helper starts any screen an
        // intent names.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("Started " + type.getName());
        return activity;
    }
}

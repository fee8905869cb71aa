/*
 * Drives the app under Robolectric from launch to the home screen, then renders and dumps that
 * screen. The steps run in order: the preference is set, the launcher activity is built, the main
 * looper is advanced until the splash starts the next activity, and the home list is awaited
 * before drawing.
 */
package com.braveno.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braveno.app.ui.activitys.IntroActivity;
import com.braveno.app.ui.activitys.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README), not a test: `mvn test` leaves it out. It starts the backend stand-in, opens the app
 * from the launcher as a user does, goes through the splash to MainActivity, writes the screen to
 * target/screen-main.png and prints the texts on the screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        // Marks the app as already started before any activity reads preferences; commit writes
        // synchronously, unlike apply.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("firstStart", false).commit();
        // Built from the package's launch intent, the one the launcher sends, and taken through
        // setup, so it is created, started and resumed.
        final IntroActivity intro = Robolectric.buildActivity(IntroActivity.class,
                RuntimeEnvironment.getApplication().getPackageManager()
                        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())).setup().get();
        waitFor("the splash to open MainActivity", () -> {
            // The main looper is advanced one second per check, so that the splash's delayed posts
            // get to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Done once the splash has asked to start another activity; peek leaves that intent
            // queued.
            return shadowOf(intro).peekNextStartedActivity() != null;
        });
        Activity main = next(intro, MainActivity.class);
        waitFor("the home page's items to show", () -> {
            ViewGroup items = main.findViewById(R.id.recyclerView);
            // Ready once the home list exists and has at least one child laid out.
            return items != null && items.getChildCount() > 0;
        });
        View root = main.getWindow().getDecorView();
        // Measured and laid out at a fixed 1080 by 1920 pixels to match the bitmap, so the image
        // size does not depend on the emulated display.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode makes this draw real pixels instead of leaving the bitmap blank.
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen-main.png");
        // try-with-resources closes the file even if compress throws.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
        printTexts(root);
    }

    private static void printTexts(View view) {
        // A view that is not visible is skipped along with all its children, so only visible texts
        // are printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are left out of the output.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

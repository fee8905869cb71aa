/*
 * Base for the app's Robolectric tests: one backend server per test class, a device state set
 * before every test, and helpers that drive screens by their shown text and wait for work done off
 * the main thread. A test acts on a screen, calls waitFor until the backend's answer has reached
 * the UI, then uses next to take the screen that was just started and find to reach views by their
 * text. Subclasses reach the server through the static backend field.
 */
package com.braveno.app;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braveno.backend.BackendServer;
import com.braveno.backend.SharedBackend;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app as the manifest joins it, against the backend stand-in on the port that R.string.baseUrl names. */
@RunWith(AppTestRunner.class)
public abstract class AppTest {
    /**
     * Set once per test class in startBackend; it is static so the static helpers of subclasses
     * can query it.
     */
    protected static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Runs before the first test of each class, ahead of every @Before method.
        backend = SharedBackend.get();
    }

    /** R.string.baseUrl: the backend stand-in's address (its port is backend.port in the pom). */
    protected static String baseUrl() {
        return "http://127.0.0.1:" + Integer.getInteger("backend.port", 18080);
    }

    /** What a device has: an ANDROID_ID, and the permissions that the user grants at the prompts. */
    @Before
    public void device() {
        // Runs before each test, so every test starts with the same device id and with no
        // permission prompts.
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "4f3a9c2b7d1e6a50");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
    }

    /** Runs the main looper until the condition holds (background calls answer on other threads). */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // A fifteen-second deadline; the loop checks the condition about every 20 ms.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Idling first runs whatever background answers have posted to the main thread, so the
            // condition sees their effect.
            shadowOf(Looper.getMainLooper()).idle();
            // A null from the condition counts as false; an exception from it ends the wait and
            // the test.
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        // Reached only when the deadline passes and the condition never held.
        fail("timed out waiting for " + what);
    }

    /** The activity that the given one started last, created and resumed. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // Taking the intent removes it from the shadow's queue, so a second call does not return
        // it again.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        // setup() takes the new activity through create, start and resume, so its views exist when
        // this returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The shown text view with this text, or null. */
    protected static TextView find(View view, String text) {
        // A view that is not VISIBLE hides its whole subtree from the search, so only text the
        // user could see can match.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Exact match on the full text; the text argument must not be null.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        // Depth first in child order, so the first match wins: a label in an earlier row beats the
        // same label further down.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

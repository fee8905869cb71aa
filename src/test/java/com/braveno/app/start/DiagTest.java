package com.braveno.app.start;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.preference.PreferenceManager;

import com.braveno.app.AppTest;
import com.braveno.app.R;
import com.braveno.app.ui.activitys.IntroActivity;
import com.braveno.app.ui.activitys.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

public class DiagTest extends AppTest {
    @Test
    public void diag() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("firstStart", false).commit();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.braveno.app");
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, launch).setup().get();
        waitFor("main", () -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shadowOf(intro).peekNextStartedActivity() != null;
        });
        Activity main = next(intro, MainActivity.class);
        long t0 = System.currentTimeMillis();
        for (int i = 0; i < 100; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            RecyclerView rv = main.findViewById(R.id.recyclerView);
            System.out.println("t=" + (System.currentTimeMillis() - t0) + " rv=" + rv + " adapter=" + (rv == null ? null : rv.getAdapter())
                + " n=" + (rv == null || rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount()) + " children=" + (rv == null ? -1 : rv.getChildCount()));
            Thread.sleep(100);
        }
    }
}

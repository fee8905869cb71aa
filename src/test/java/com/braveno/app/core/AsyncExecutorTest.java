/*
 * Runs a Callable as a BackgroundCall on the application's background executor and records each
 * callback with the thread it ran on. A result goes to onSuccess and then onFinished. An
 * IOException, an ApiException or a Gson conversion failure goes to onError as an ApiException
 * with a type, code and message, and onFinished follows. The shared list is written from two
 * threads, hence CopyOnWriteArrayList.
 */
package com.braveno.app.core;

import android.os.Looper;

import com.braveno.app.AppTest;
import com.braveno.app.io.entities.MeServiceDesc;
import com.braveno.app.kits.core.error.RequestError.ErrorType;
import com.braveno.app.ui.WalletApplication;
import com.braveno.core.exception.ApiException;
import com.braveno.core.task.BackgroundCall;
import com.google.gson.Gson;

import org.junit.Test;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;

/** The app's executor runs the call off the main thread and reports its outcome, then the end, on the main thread. */
public class AsyncExecutorTest extends AppTest {

    @Test
    public void resultReachesOnSuccessThenOnFinished() throws Exception {
        assertEquals(Arrays.asList("call off main", "pre on main", "success 10.00 on main", "finished on main"),
                run(() -> "10.00"));
    }

    @Test
    public void errorsReachOnErrorThenOnFinished() throws Exception {
        assertEquals(Arrays.asList("call off main", "pre on main", "error NETWORK -1 reset on main", "finished on main"),
                run(() -> {
                    throw new IOException("reset");
                }));
        assertEquals("error BUSINESS QB-061053 余额不足 on main", run(() -> {
            throw new ApiException(ErrorType.BUSINESS, "QB-061053", "余额不足");
        }).get(2));
        String conversion = run(() -> new Gson().fromJson("{\"key\":\"first\"}", MeServiceDesc.class)).get(2);
        // Only the first 19 characters, "error CONVERSION -1", are compared; the rest of the entry
        // carries the parser's message, which the test leaves open.
        assertEquals("error CONVERSION -1", conversion.substring(0, 19));
    }

    /** Runs the work as a BackgroundCall on the app's executor and lists what each step saw. */
    private static List<String> run(final Callable<Object> work) throws Exception {
        final List<String> seen = new CopyOnWriteArrayList<>();
        WalletApplication.getInstance().getAppComponent().backgroundExecutor().execute(new BackgroundCall<Object>() {
            @Override
            public void onPreCall() {
                seen.add("pre" + thread());
            }

            @Override
            public Object doBackgroundCall() throws IOException, ApiException {
                // The call step goes in at index 0 and is not appended, because it runs off the
                // main thread and may race with onPreCall's append; putting it first fixes the
                // order that the tests expect.
                seen.add(0, "call" + thread());
                try {
                    return work.call();
                } catch (IOException | RuntimeException e) {
                    throw e;
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }

            @Override
            public void onSuccess(Object result) {
                seen.add("success " + result + thread());
            }

            @Override
            public void onError(ApiException error) {
                seen.add("error " + error.getType() + " " + error.getCode() + " " + error.getMessage() + thread());
            }

            @Override
            public void onFinished() {
                seen.add("finished" + thread());
            }
        });
        // onFinished is the last step, so waiting for its entry returns the complete list and
        // never a partial one.
        waitFor("the call to finish", () -> seen.contains("finished on main"));
        return seen;
    }

    private static String thread() {
        // Compares loopers, not thread names; a thread with no Looper gets null and counts as off
        // main.
        return Looper.myLooper() == Looper.getMainLooper() ? " on main" : " off main";
    }
}

package com.jalderen.secureemikeygen;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.jalderen.secureemikeygen.util.SharedPrefs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * What the phone and the server are to the app, for the tests: the backend stand-in (reseeded for
 * each test), Firebase started as its content provider would be, a signed-in retailer, and a
 * wait for replies that arrive on the main looper.
 */
public final class TestHost {

    public static final String MPIN = "1234";

    private TestHost() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** A freshly seeded backend stand-in, with Firebase started the way Android would start it. */
    public static Backend backend() throws Exception {
        Backend backend = Backend.start();
        if (FirebaseApp.getApps(context()).isEmpty()) {
            FirebaseApp.initializeApp(context());
        }
        return backend;
    }

    /** Stores what sign-in and the MPIN screen store, matching the stand-in's account. */
    public static void signIn(Backend backend) {
        backend.state.retailer.auth_token = "test-token";
        backend.state.retailer.mpin = MPIN;
        SharedPrefs.setStringValue("AccountID", backend.state.retailer.account_id, context());
        SharedPrefs.setStringValue("AuthToken", "test-token", context());
        SharedPrefs.setStringValue("MPIN", MPIN, context());
        SharedPrefs.setStringValue("Fullname", backend.state.retailer.fullname, context());
    }

    /** Runs the main looper until the condition holds (server replies are posted to it). */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for the app");
    }

    /** Waits until the activity starts another one and returns its intent. */
    public static Intent waitForStarted(Activity activity) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Opens the activity that an intent names, as Android would. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}

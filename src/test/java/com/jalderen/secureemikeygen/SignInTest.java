/*
 * Robolectric tests that drive sign-in end to end against the in-process backend: LoginActivity
 * posts the credentials, MpinSetActivity sends a four-digit MPIN, and MainActivity shows dashboard
 * counts that the balance endpoint computes from the seeded state. Each test starts from a freshly
 * seeded backend and shared preferences that the test writes itself. Server replies are posted to
 * the main looper, so every check that follows a click goes through waitFor or waitForStarted,
 * which idle that looper until the condition holds.
 */
package com.jalderen.secureemikeygen;

import static com.jalderen.secureemikeygen.TestHost.waitFor;
import static com.jalderen.secureemikeygen.TestHost.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.jalderen.secureemikeygen.activity.LoginActivity;
import com.jalderen.secureemikeygen.activity.MainActivity;
import com.jalderen.secureemikeygen.activity.MpinSetActivity;
import com.jalderen.secureemikeygen.util.SharedPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Reseeded before every test; the tests assert on its in-memory state directly, because the
     * endpoints change that same state.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestHost.backend();
    }

    /**
     * The screen reads both entries from one EditText and one Submit button: the first click keeps
     * the entry, and the second compares it with the first, as the mismatch test below shows.
     */
    private static void enterMpinTwice(MpinSetActivity activity, String first, String second) {
        EditText passcode = activity.findViewById(R.id.passcodeview);
        passcode.setText(first);
        activity.findViewById(R.id.Submit).performClick();
        passcode.setText(second);
        activity.findViewById(R.id.Submit).performClick();
    }

    @Test
    public void seededAccountSignsInSetsMpinAndSeesItsDashboard() {
        // setup() takes the activity through create, start and resume so that its views exist
        // before they are filled in.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.UserName)).setText("retailer");
        ((EditText) login.findViewById(R.id.Password)).setText("retailer@123");
        login.findViewById(R.id.Login).performClick();
        // The login reply arrives asynchronously, so the next screen only appears after the main
        // looper has been idled.
        Intent next = waitForStarted(login);
        assertEquals(MpinSetActivity.class.getName(), next.getComponent().getClassName());
        // The server makes a new random token at each login, so this equality shows that the app
        // saved the token from the reply.
        assertEquals(backend.state.retailer.auth_token, SharedPrefs.getStringValue("AuthToken", TestHost.context()));

        // The MPIN screen is opened with the exact intent that login started, so it gets the same
        // extras it would get in the app.
        MpinSetActivity mpin = TestHost.open(MpinSetActivity.class, next);
        enterMpinTwice(mpin, "4321", "4321");
        next = waitForStarted(mpin);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("4321", backend.state.retailer.mpin);

        MainActivity main = TestHost.open(MainActivity.class, next);
        TextView balance = main.findViewById(R.id.Balance);
        // Waiting for the balance text ensures the dashboard reply has been applied before the
        // other views are read; "25" is the seeded value.
        waitFor(() -> balance.getText().toString().equals("25"));
        assertEquals("Asha Mobile Store", ((TextView) main.findViewById(R.id.retailer_name)).getText().toString());
        assertEquals("8", ((TextView) main.findViewById(R.id.IphoneMLBalance)).getText().toString());
        // Each pair holds a view id name and the count the balance endpoint derives from the
        // seeded customers; the ids are looked up by name at runtime.
        String[][] counts = {{"Inactive", "1"}, {"Install", "3"}, {"Deactivated", "1"}, {"Uninstall", "1"}, {"Locked", "1"},
                {"Unlocked", "2"}, {"TPro", "3"}, {"TInfinity", "2"}, {"MLApple", "1"}, {"iRemoveProfile", "1"}};
        for (String[] count : counts) {
            TextView view = main.findViewById(main.getResources().getIdentifier(count[0], "id", main.getPackageName()));
            // The view name is passed as the assertion message, so a failure names the count that
            // differs.
            assertEquals(count[0], count[1], view.getText().toString());
        }
    }

    @Test
    public void wrongPasswordShowsTheServerMessageAndStays() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.UserName)).setText("retailer");
        ((EditText) login.findViewById(R.id.Password)).setText("wrong");
        login.findViewById(R.id.Login).performClick();
        // The toast shows the server's own failure message word for word.
        waitFor(() -> "Invalid username or password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        // Nothing from the failed reply is saved, so the account id is still empty.
        assertTrue(SharedPrefs.getStringValue("AccountID", TestHost.context()).isEmpty());

        ((EditText) login.findViewById(R.id.UserName)).setText("");
        // The app rejects an empty user name before sending anything, so the toast is checked
        // right after the click, without waiting.
        login.findViewById(R.id.Login).performClick();
        assertEquals(login.getString(R.string.EnterUserName), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changingTheMpinChecksBothEntriesAndClosesWhenSaved() {
        // Writes the preferences and the server record directly, which skips the login screen.
        TestHost.signIn(backend);
        // With ChangeMpin the screen closes after saving and does not open MainActivity, which the
        // last assertion checks.
        Intent intent = new Intent(TestHost.context(), MpinSetActivity.class).putExtra("ChangeMpin", true);
        MpinSetActivity mpin = TestHost.open(MpinSetActivity.class, intent);

        enterMpinTwice(mpin, "1111", "2222");
        assertEquals(mpin.getString(R.string.MPINMismatch), ShadowToast.getTextOfLatestToast());
        // A mismatch sends nothing, so the server keeps TestHost.MPIN.
        assertEquals(TestHost.MPIN, backend.state.retailer.mpin);

        enterMpinTwice(mpin, "5555", "5555");
        waitFor(mpin::isFinishing);
        assertEquals("5555", backend.state.retailer.mpin);
        // Both the server record and the local preferences hold the new MPIN.
        assertEquals("5555", SharedPrefs.getStringValue("MPIN", TestHost.context()));
        assertNull(shadowOf(mpin).getNextStartedActivity());
    }
}

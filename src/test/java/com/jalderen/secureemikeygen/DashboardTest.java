/*
 * Exercises the dashboard (MainActivity) under Robolectric against a backend whose state each test
 * edits directly. openDashboard builds a new activity each time and waits until the balance text
 * is no longer "0", so several tests can change the backend and open it again. Tests cover a
 * refused session, the update dialog gated on latest_version, banners, the unread badge, and
 * logout clearing the stored account values. They also check that every tile and drawer item
 * starts the right screen with the right extra, through assertStarted.
 */
package com.jalderen.secureemikeygen;

import static com.jalderen.secureemikeygen.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.jalderen.secureemikeygen.activity.AddCustomerActivity;
import com.jalderen.secureemikeygen.activity.AdvertisementActivity;
import com.jalderen.secureemikeygen.activity.CustomerListActivity;
import com.jalderen.secureemikeygen.activity.EmiDueListActivity;
import com.jalderen.secureemikeygen.activity.HelpActivity;
import com.jalderen.secureemikeygen.activity.MainActivity;
import com.jalderen.secureemikeygen.activity.MpinSetActivity;
import com.jalderen.secureemikeygen.activity.MultipleLockUnlockList;
import com.jalderen.secureemikeygen.activity.NotificationActivity;
import com.jalderen.secureemikeygen.activity.PrivacyPolicyActivity;
import com.jalderen.secureemikeygen.activity.ProfileActivity;
import com.jalderen.secureemikeygen.activity.SimChangeListActivity;
import com.jalderen.secureemikeygen.activity.SplashActivity;
import com.jalderen.secureemikeygen.activity.TopUpHistoryActivity;
import com.jalderen.secureemikeygen.db.DatabaseClient;
import com.jalderen.secureemikeygen.db.Notification;
import com.jalderen.secureemikeygen.db.NotificationDAO;
import com.jalderen.secureemikeygen.util.AdvertiseDialog;
import com.jalderen.secureemikeygen.util.SharedPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * Replaced in setUp for each test, so state changes do not carry over.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestHost.backend();
        TestHost.signIn(backend);
    }

    /** Opens the dashboard and waits for the balance reply. */
    private MainActivity openDashboard() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView balance = main.findViewById(R.id.Balance);
        // The balance reply counts as arrived once the text leaves "0", so this works only while
        // the backend's balance shows as something else.
        waitFor(() -> !balance.getText().toString().equals("0"));
        return main;
    }

    private static boolean showsUpdateDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog counts as the update dialog only if it is showing and has the update
        // button. With no dialog at all, this gives false.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.buttonUpdate) != null;
    }

    @Test
    public void refusedSessionLogsOutToSplash() {
        // A token other than the one signed in with makes the backend refuse the session. The app
        // must then finish, return to splash with a toast, and clear the stored account ID.
        backend.state.retailer.auth_token = "a-newer-session";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(main::isFinishing);
        assertEquals(SplashActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Please Login Again", ShadowToast.getTextOfLatestToast());
        assertTrue(SharedPrefs.getStringValue("AccountID", TestHost.context()).isEmpty());
    }

    @Test
    public void updateDialogShowsOnlyAboveVersion45() {
        // With no banners there is no advertisement popup, so that popup cannot be the latest
        // dialog when the update dialog is looked for.
        backend.state.banners.clear();
        openDashboard();
        assertFalse(showsUpdateDialog());

        // Version 46 brings up the dialog, while the seeded version does not.
        backend.state.latest_version = 46;
        MainActivity main = openDashboard();
        assertTrue(showsUpdateDialog());
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonUpdate).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        // The update button opens the backend's apk_url as the intent's data.
        assertEquals(backend.state.apk_url, store.getDataString());
    }

    @Test
    public void bannerShowsThePopupAndFillsTheSliderElseTheBuiltInBannersShow() {
        MainActivity main = openDashboard();
        ViewGroup slider = main.findViewById(R.id.slider);
        waitFor(() -> slider.getChildCount() > 0);
        // The backend's banners fill the slider with four slides and also show the popup.
        assertEquals(4, slider.getChildCount());
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof AdvertiseDialog && popup.isShowing());
        assertEquals("Festival offer", ((TextView) popup.findViewById(R.id.Title)).getText().toString());
        popup.findViewById(R.id.AdvClose).performClick();
        assertFalse(popup.isShowing());

        // Reset so that, with banners cleared, getLatestDialog returns null if no popup appears.
        ShadowDialog.reset();
        backend.state.banners.clear();
        main = openDashboard();
        ViewGroup builtIn = main.findViewById(R.id.slider);
        waitFor(() -> builtIn.getChildCount() > 0);
        // With no banners the slider falls back to three built-in slides, and no popup is shown.
        assertEquals(3, builtIn.getChildCount());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void badgeCountsUnreadNotifications() {
        NotificationDAO dao = DatabaseClient.getInstance(TestHost.context()).getAppDatabase().notificationDAO();
        // The local notification table is emptied before and after the test, so rows left by other
        // runs do not change the count. Two unread of three give the badge "2".
        dao.deleteAll();
        for (boolean read : new boolean[]{false, false, true}) {
            Notification notification = new Notification();
            notification.title = "EMI due";
            notification.read = read;
            dao.insert(notification);
        }
        MainActivity main = openDashboard();
        assertEquals("2", ((TextView) main.findViewById(R.id.notification_bag)).getText().toString());
        dao.deleteAll();
    }

    @Test
    public void eachTileAndDrawerItemOpensItsScreen() {
        MainActivity main = openDashboard();
        // Each row holds the view to click, the screen it must start, and an extra key and value.
        // A null key means the extras are not checked. The values are compared with equals, so the
        // string "0" for app_type and the integer 0 for index are not interchangeable.
        Object[][] tiles = {
                {R.id.add_customer, AddCustomerActivity.class, "app_type", "0"},
                {R.id.add_customer_infinity, AddCustomerActivity.class, "app_type", "1"},
                {R.id.add_iphone, AddCustomerActivity.class, "app_type", "2"},
                {R.id.customer_list, CustomerListActivity.class, null, null},
                {R.id.inactive, CustomerListActivity.class, "index", 0},
                {R.id.install, CustomerListActivity.class, "index", 1},
                {R.id.deactivated, CustomerListActivity.class, "index", 2},
                {R.id.uninstall, CustomerListActivity.class, "index", 3},
                {R.id.locked, CustomerListActivity.class, "lockindex", 1},
                {R.id.unlocked, CustomerListActivity.class, "lockindex", 0},
                {R.id.linearRemoveAppleProfile, CustomerListActivity.class, "appleIndex", 1},
                {R.id.multiple_lock_unlock_list, MultipleLockUnlockList.class, null, null},
                {R.id.top_up, TopUpHistoryActivity.class, null, null},
                {R.id.SendAdvertisement, AdvertisementActivity.class, null, null},
                {R.id.profile, ProfileActivity.class, null, null},
                {R.id.m_pin, MpinSetActivity.class, "ChangeMpin", true},
                {R.id.help, HelpActivity.class, "index", 1},
                {R.id.notification, EmiDueListActivity.class, null, null},
                {R.id.notification_keygen, NotificationActivity.class, null, null},
        };
        for (Object[] tile : tiles) {
            main.findViewById((Integer) tile[0]).performClick();
            // assertStarted takes each click's intent off the queue, so the next check sees only
            // the next click.
            assertStarted(main, tile);
        }

        NavigationView nv = main.findViewById(R.id.nv);
        Object[][] items = {
                {R.id.menu_customer_list, CustomerListActivity.class, null, null},
                {R.id.menu_top_history, TopUpHistoryActivity.class, null, null},
                {R.id.menu_advertisement, AdvertisementActivity.class, null, null},
                {R.id.menu_simchange, SimChangeListActivity.class, null, null},
                {R.id.menu_profile, ProfileActivity.class, null, null},
                {R.id.menu_mpin, MpinSetActivity.class, "ChangeMpin", true},
                {R.id.help, HelpActivity.class, "index", 1},
                {R.id.SupportGuidelines, HelpActivity.class, "index", 2},
                {R.id.menu_privacy_ploicy, PrivacyPolicyActivity.class, null, null},
        };
        for (Object[] item : items) {
            // Drawer items are selected by calling the listener directly instead of tapping
            // through the drawer.
            main.onNavigationItemSelected(nv.getMenu().findItem((Integer) item[0]));
            assertStarted(main, item);
        }
    }

    private static void assertStarted(MainActivity main, Object[] expected) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        // A click that started nothing fails here, with the expected class as the message.
        assertNotNull(String.valueOf(expected[1]), intent);
        assertEquals(((Class<?>) expected[1]).getName(), intent.getComponent().getClassName());
        if (expected[2] != null) {
            assertEquals(expected[3], intent.getExtras().get((String) expected[2]));
        }
    }

    @Test
    public void logoutClearsTheAccountAndOpensSplash() {
        MainActivity main = openDashboard();
        NavigationView nv = main.findViewById(R.id.nv);
        main.onNavigationItemSelected(nv.getMenu().findItem(R.id.menu_logout));
        // Logout first asks for confirmation, which is the latest dialog.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming is what clears the account and finishes the dashboard.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(main::isFinishing);
        assertEquals(SplashActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // All four stored values must be empty after logout.
        for (String key : new String[]{"AccountID", "AuthToken", "MPIN", "Fullname"}) {
            assertTrue(key, SharedPrefs.getStringValue(key, TestHost.context()).isEmpty());
        }
    }
}

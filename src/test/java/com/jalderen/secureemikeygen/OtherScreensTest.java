/*
 * Exercises the remaining signed-in screens under Robolectric against the Backend from TestHost:
 * bulk lock and unlock with the dashboard counts, top-up history, advertisement upload, help and
 * privacy pages, the EMI due and SIM change lists, and push messages kept in the local
 * notification table. Tests change backend state directly or through screens and then read it
 * back. List screens are read only after loaded() waits for their progress row to hide and forces
 * a layout. The notification table is emptied before and after every test so messages from one
 * test do not reach another's counts.
 */
package com.jalderen.secureemikeygen;

import static com.jalderen.secureemikeygen.TestHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.jalderen.secureemikeygen.activity.AdvertisementActivity;
import com.jalderen.secureemikeygen.activity.EmiDueListActivity;
import com.jalderen.secureemikeygen.activity.HelpActivity;
import com.jalderen.secureemikeygen.activity.MainActivity;
import com.jalderen.secureemikeygen.activity.MultipleLockUnlockList;
import com.jalderen.secureemikeygen.activity.NotificationActivity;
import com.jalderen.secureemikeygen.activity.PrivacyPolicyActivity;
import com.jalderen.secureemikeygen.activity.SimChangeListActivity;
import com.jalderen.secureemikeygen.activity.TopUpHistoryActivity;
import com.jalderen.secureemikeygen.db.DatabaseClient;
import com.jalderen.secureemikeygen.db.NotificationDAO;
import com.jalderen.secureemikeygen.util.MyFirebaseMessagingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.time.Duration;

import backend.Backend;
import backend.State;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    private Backend backend;
    /**
     * The DAO comes from DatabaseClient's instance for the app context, and setUp and tearDown
     * wipe it so the stored messages and the unread badge start at zero.
     */
    private final NotificationDAO dao = DatabaseClient.getInstance(TestHost.context()).getAppDatabase().notificationDAO();

    @Before
    public void setUp() throws Exception {
        backend = TestHost.backend();
        TestHost.signIn(backend);
        dao.deleteAll();
    }

    @After
    public void tearDown() {
        dao.deleteAll();
    }

    /** Waits until the list has loaded (its progress row hidden) and returns it laid out. */
    private static RecyclerView loaded(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        View progress = activity.findViewById(R.id.progressLayout);
        // A screen without a progress row counts as loaded at once.
        waitFor(() -> progress == null || progress.getVisibility() == View.GONE);
        // A RecyclerView binds no rows until it is measured and laid out. The tall 1080 by 8000
        // area lets later rows, such as the twelfth in the EMI list, be bound so
        // findViewHolderForAdapterPosition can find them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list;
    }

    private static String text(RecyclerView list, int position, int id) {
        // Reads a row's text; the row must already be bound by loaded(), or the view holder is
        // null.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Scans every customer's devices for the id and returns that device's lock status as stored,
     * or null when no device has the id.
     */
    private String lockStatus(String deviceId) {
        for (State.Customer customer : backend.state.customers) {
            for (State.Device device : customer.device) {
                if (device.id.equals(deviceId)) {
                    return device.lock_status;
                }
            }
        }
        return null;
    }

    /**
     * Clicks the Selected control in each row whose FullName matches any given name, so a name
     * shared by two rows selects both. The rows must already be bound.
     */
    private static void select(RecyclerView list, String... names) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            for (String name : names) {
                if (text(list, i, R.id.FullName).equals(name)) {
                    list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.Selected).performClick();
                }
            }
        }
    }

    private static void waitForCounts(MainActivity main, String locked, String unlocked) {
        // Polls until both dashboard counters show the wanted text at the same time, since they
        // are filled only after a backend call.
        waitFor(() -> text(main, R.id.Locked).equals(locked) && text(main, R.id.Unlocked).equals(unlocked));
    }

    @Test
    public void lockThenUnlockTwoDevicesChangesTheirStateAndTheDashboardCounts() {
        // In the seeded data, the dashboard starts with one locked and two unlocked devices.
        ActivityController<MainActivity> dashboard = Robolectric.buildActivity(MainActivity.class).setup();
        waitForCounts(dashboard.get(), "1", "2");
        // Pausing the dashboard now and resuming it later makes it fetch the counts again after
        // the lock screen has acted.
        dashboard.pause();

        MultipleLockUnlockList screen = TestHost.open(MultipleLockUnlockList.class, new Intent());
        RecyclerView list = loaded(screen, R.id.CustomerRV);
        // There are three rows, and row 1 starts out locked, matching the single locked count.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(screen.getString(R.string.Locked), text(list, 1, R.id.LockStatusTV));
        select(list, "Meena Devi", "Anita Rao");
        screen.findViewById(R.id.Lock).performClick();
        // Device 504 turning "1" shows the lock request reached the backend. Device 501 is checked
        // after that, and the list is reloaded to pick up the new statuses.
        waitFor(() -> "1".equals(lockStatus("504")));
        list = loaded(screen, R.id.CustomerRV);
        assertEquals("1", lockStatus("501"));
        assertEquals(screen.getString(R.string.Locked), text(list, 0, R.id.LockStatusTV));
        dashboard.resume();
        // The two selected devices are now locked alongside the one that already was, so the
        // counts become 3 and 0.
        waitForCounts(dashboard.get(), "3", "0");

        dashboard.pause();
        // The same two names are selected again on the reloaded list before unlocking.
        select(list, "Meena Devi", "Anita Rao");
        screen.findViewById(R.id.Unlock).performClick();
        waitFor(() -> "0".equals(lockStatus("504")));
        list = loaded(screen, R.id.CustomerRV);
        assertEquals(screen.getString(R.string.Unlocked), text(list, 0, R.id.LockStatusTV));
        // Device 502 was locked before the test began and never selected, so it keeps status "1".
        assertEquals("1", lockStatus("502"));
        dashboard.resume();
        // The counts return to the starting 1 and 2, and the no-customer toast must not have
        // appeared during any reload.
        waitForCounts(dashboard.get(), "1", "2");
        assertFalse(ShadowToast.showedToast(screen.getString(R.string.NoCustomerList)));
    }

    @Test
    public void lockWithNoneSelectedShowsTheMessage() {
        MultipleLockUnlockList screen = TestHost.open(MultipleLockUnlockList.class, new Intent());
        loaded(screen, R.id.CustomerRV);
        // Lock with nothing selected stops before any request: the toast shows, the progress row
        // stays hidden and device 501 keeps "0".
        screen.findViewById(R.id.Lock).performClick();
        assertEquals(screen.getString(R.string.PleaseSelectatleastoneitem), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.progressLayout).getVisibility());
        assertEquals("0", lockStatus("501"));
    }

    @Test
    public void topUpHistoryListsTheSeededTransfersElseSaysThereAreNone() {
        TopUpHistoryActivity screen = TestHost.open(TopUpHistoryActivity.class, new Intent());
        RecyclerView list = loaded(screen, R.id.TopUpHistoryRV);
        // Two transfers are seeded. Row 1 is TXN1002 for 15 points, and the empty-state view stays
        // hidden.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("TXN1002", text(list, 1, R.id.transaction_number));
        assertEquals("15", text(list, 1, R.id.transfer_points));
        assertEquals(View.GONE, screen.findViewById(R.id.NoTopUpHistory).getVisibility());

        // Clearing the transfers and opening a new screen shows the empty-state view instead.
        backend.state.transfers.clear();
        TopUpHistoryActivity empty = TestHost.open(TopUpHistoryActivity.class, new Intent());
        loaded(empty, R.id.TopUpHistoryRV);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.NoTopUpHistory).getVisibility());
    }

    @Test
    public void advertisementIsUploadedAndSentAfterTheTitleAndImageChecks() throws Exception {
        AdvertisementActivity screen = TestHost.open(AdvertisementActivity.class, new Intent());
        // Submit checks the title first and the image second, each with its own toast, and nothing
        // is stored until both pass.
        screen.findViewById(R.id.Submit).performClick();
        assertEquals(screen.getString(R.string.PleaseEnterTitle), ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.Title)).setText("Diwali offer");
        screen.findViewById(R.id.Submit).performClick();
        assertEquals(screen.getString(R.string.PleaseChooseImageFile), ShadowToast.getTextOfLatestToast());
        assertNull(backend.state.advertisement);

        // Upload asks for an image with ACTION_PICK. The test answers that request itself by
        // registering content for a URI and returning the URI as the result.
        screen.findViewById(R.id.Upload).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri image = Uri.parse("content://media/external/images/media/7");
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        // The shadow content resolver serves these bytes when the screen opens the URI.
        shadowOf(screen.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(bytes));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        screen.findViewById(R.id.Submit).performClick();
        waitFor(screen::isFinishing);
        assertEquals("Advertisement sent to your customers", ShadowToast.getTextOfLatestToast());
        // The file under backend.uploads named by the stored advertisement value must hold exactly
        // the picked bytes. The title must be recorded as sent exactly once.
        assertArrayEquals(bytes, Files.readAllBytes(backend.uploads.resolve(backend.state.advertisement)));
        assertEquals("[Diwali offer]", backend.state.sentAdvertisements.toString());
    }

    @Test
    public void helpAndPrivacyScreensLoadTheirPages() {
        // Index 1 must load BuildConfig.WEB_SUPPORT and index 2 the backend's FAQ page;
        // pages[index - 1] maps the 1-based extra onto the array.
        String[] pages = {BuildConfig.WEB_SUPPORT, "https://test.backend.example/processfaq2"};
        for (int index = 1; index <= 2; index++) {
            HelpActivity help = TestHost.open(HelpActivity.class, new Intent().putExtra("index", index));
            assertEquals(pages[index - 1], shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl());
        }
        // The privacy screen loads the backend's privacy policy page into its own WebView, which
        // has a different id from the help screen's.
        PrivacyPolicyActivity privacy = TestHost.open(PrivacyPolicyActivity.class, new Intent());
        assertEquals("https://test.backend.example/privacy_policy", shadowOf((WebView) privacy.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void emiDueListShowsEveryPageByEmiDateElseSaysThereAreNone() {
        // With only the seeded customers the due list is empty, so its empty-state view shows.
        EmiDueListActivity empty = TestHost.open(EmiDueListActivity.class, new Intent());
        loaded(empty, R.id.EMIRV);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.NoCustomerList).getVisibility());

        // Twelve customers get due dates 13 down to 2 (14 − i) and the same amount.
        for (int i = 1; i <= 12; i++) {
            State.Customer customer = new State.Customer();
            customer.fullname = "EMI customer " + i;
            customer.emi_date = String.valueOf(14 - i);
            customer.emi_amount = "1500";
            backend.state.customers.add(customer);
        }
        EmiDueListActivity screen = TestHost.open(EmiDueListActivity.class, new Intent());
        RecyclerView list = loaded(screen, R.id.EMIRV);
        assertEquals(12, list.getAdapter().getItemCount());
        // Rows are ordered by due date as a number: customer 12 with "2" comes first and customer
        // 1 with "13" sits last at row 11. Text order would instead put "10" to "13" before "2".
        // All 12 rows appear in the one list.
        assertEquals("2", text(list, 0, R.id.emi_date));
        assertEquals("EMI customer 1", text(list, 11, R.id.FullName));
        assertEquals(View.GONE, screen.findViewById(R.id.NoCustomerList).getVisibility());
    }

    @Test
    public void simChangeListShowsWhatThePhonesReportedElseSaysThereAreNone() throws Exception {
        // Before any report the SIM change list is empty.
        SimChangeListActivity empty = TestHost.open(SimChangeListActivity.class, new Intent());
        loaded(empty, R.id.CustomerRV);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.NoCustomerList).getVisibility());

        // Posts a SIM change as a phone would; the report names only the IMEI, and the row below
        // shows the backend links it to Meena Devi.
        backend.call("/device/simchange", "imei", "356938035643812", "sim_provider", "Jio", "sim_number", "9000000001");
        SimChangeListActivity screen = TestHost.open(SimChangeListActivity.class, new Intent());
        RecyclerView list = loaded(screen, R.id.CustomerRV);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Meena Devi", text(list, 0, R.id.FullName));
        // The SIM line is the provider and the number joined by one space.
        assertEquals("Jio 9000000001", text(list, 0, R.id.SimInfo));
        assertEquals(View.GONE, screen.findViewById(R.id.NoCustomerList).getVisibility());
    }

    @Test
    public void receivedMessagesAreStoredCountedListedMarkedReadAndDeleted() {
        // Firebase hands the topic's messages to the service that the manifest registers for them.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(TestHost.context().getPackageName());
        assertEquals(MyFirebaseMessagingService.class.getName(), TestHost.context().getPackageManager().resolveService(event, 0).serviceInfo.name);
        // Messages are fed straight to the service's onMessageReceived, with title and body as
        // data.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        for (String title : new String[]{"EMI due", "New offer"}) {
            service.onMessageReceived(new RemoteMessage.Builder("1665663491682@fcm.googleapis.com")
                    .addData("title", title).addData("body", title + " body").build());
            // Advancing the clock one minute between messages gives them different times, which
            // sets their order: the later "New offer" is listed first.
            ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        }
        ActivityController<MainActivity> dashboard = Robolectric.buildActivity(MainActivity.class).setup();
        // The dashboard badge counts the two unread messages.
        assertEquals("2", text(dashboard.get(), R.id.notification_bag));
        dashboard.pause();

        NotificationActivity screen = TestHost.open(NotificationActivity.class, new Intent());
        RecyclerView list = loaded(screen, R.id.NotificationRV);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("New offer", text(list, 0, R.id.NotificationTitle));
        assertEquals("EMI due body", text(list, 1, R.id.NotificationBody));
        dashboard.resume();
        // Opening the notification list marks the messages read, so the badge shows 0 when the
        // dashboard resumes.
        assertEquals("0", text(dashboard.get(), R.id.notification_bag));

        // The delete menu item removes every stored message, leaving the empty-state view showing
        // and the table empty.
        assertTrue(shadowOf(screen).clickMenuItem(R.id.menu_delete));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.NoNotificationList).getVisibility());
        assertEquals(0, dao.getAll().size());
    }
}

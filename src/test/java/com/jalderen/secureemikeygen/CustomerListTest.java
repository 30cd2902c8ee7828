/*
 * Exercises the customer list screen under Robolectric against a backend whose state each test
 * edits directly. setUp signs in, tests add customers to backend.state, and openList opens
 * CustomerListActivity and waits until the progress layout is gone. Rows are read by binding every
 * adapter position into a fresh view holder, not by reading what the RecyclerView laid out. row
 * returns the first row whose name matches, so the names a test looks up should be unique in the
 * state. The tests cover row display, the filter extras the dashboard tiles send, taps, edit
 * results that reload the list, and the Apple status check.
 */
package com.jalderen.secureemikeygen;

import static com.jalderen.secureemikeygen.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalderen.secureemikeygen.Adapter.CustomerAdapter;
import com.jalderen.secureemikeygen.activity.AddAppleIdActivity;
import com.jalderen.secureemikeygen.activity.CustomerDetailsActivity;
import com.jalderen.secureemikeygen.activity.CustomerListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.Backend;
import backend.State;

@RunWith(RobolectricTestRunner.class)
public class CustomerListTest {

    /**
     * Replaced in setUp before each test, so customers added by one test do not reach the next.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestHost.backend();
        // Sign-in needs the backend just obtained, so it runs second.
        TestHost.signIn(backend);
    }

    /**
     * Names the customer "Customer <id>" and gives it a mobile of 9000000000 plus the id, so id 7
     * gets 9000000007. It then appends the customer to the backend's list, so the next list
     * request returns it last. The customer is returned so a test can set more fields or read what
     * the app saved into it.
     */
    private State.Customer addCustomer(int id, String status, String appType) {
        State.Customer customer = new State.Customer();
        customer.id = String.valueOf(id);
        customer.fullname = "Customer " + id;
        customer.mobile = String.valueOf(9000000000L + id);
        customer.status = status;
        customer.app_type = appType;
        backend.state.customers.add(customer);
        return customer;
    }

    /** Opens the list (with one filter extra, or none) and waits until its last page has come. */
    private CustomerListActivity openList(String extra, int value) {
        Intent intent = new Intent(TestHost.context(), CustomerListActivity.class);
        if (extra != null) {
            intent.putExtra(extra, value);
        }
        CustomerListActivity list = TestHost.open(CustomerListActivity.class, intent);
        // Rows are read only once loaded holds, so a test never sees a list that is still loading.
        waitFor(() -> loaded(list));
        return list;
    }

    private static boolean loaded(Activity list) {
        // A cancelled edit result is checked with this too: the list must still count as loaded
        // right after it.
        return list.findViewById(R.id.progressLayout).getVisibility() == View.GONE;
    }

    /** The row of each customer, as the adapter binds it. */
    private static List<View> rows(Activity list) {
        RecyclerView rv = list.findViewById(R.id.CustomerRV);
        CustomerAdapter adapter = (CustomerAdapter) rv.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position gets its own new holder with view type 0, so rows off screen are
            // included and no two rows share a view.
            CustomerAdapter.MyViewHolder holder = adapter.createViewHolder(rv, 0);
            adapter.bindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    private static View row(Activity list, String name) {
        for (View row : rows(list)) {
            if (text(row, R.id.FullName).equals(name)) {
                return row;
            }
        }
        // Returns null when no row has the name; waitFor conditions check for null before reading
        // text from it.
        return null;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int visibility(View view, int id) {
        return view.findViewById(id).getVisibility();
    }

    @Test
    public void listShowsEachCustomersStatusLockAndProduct() {
        addCustomer(7, "1", "2").apple_email = "no.serial@example.com";
        CustomerListActivity list = openList(null, 0);
        // Six seeded customers plus the one added above.
        assertEquals(7, rows(list).size());

        View inactive = row(list, "Ravi Kumar");
        assertEquals("Inactive", text(inactive, R.id.PolicyStatusTV));
        assertEquals("Pro", text(inactive, R.id.AppType));
        assertEquals(View.VISIBLE, visibility(inactive, R.id.IMEIEditPart));
        assertEquals(View.GONE, visibility(inactive, R.id.LockStatusPart));
        assertEquals(View.VISIBLE, visibility(inactive, R.id.QRCode));

        View locked = row(list, "Salim Khan");
        assertEquals("Installed", text(locked, R.id.PolicyStatusTV));
        assertEquals("Infinity", text(locked, R.id.AppType));
        assertEquals("Locked", text(locked, R.id.LockStatusTV));
        assertEquals(View.GONE, visibility(locked, R.id.IMEIEditPart));
        assertEquals("Unlocked", text(row(list, "Meena Devi"), R.id.LockStatusTV));
        assertEquals("Unclaimed", text(row(list, "John Dsouza"), R.id.PolicyStatusTV));

        View iPhone = row(list, "Anita Rao");
        assertEquals("iPhone", text(iPhone, R.id.AppType));
        assertEquals("F2LXK0QJHG7F", text(iPhone, R.id.SerialNumber));
        assertEquals("2026-12-01", text(iPhone, R.id.tvDeletedDate));
        assertEquals(View.VISIBLE, visibility(iPhone, R.id.deletedDateLayout));
        assertEquals(View.GONE, visibility(iPhone, R.id.QRCode));
        assertEquals(View.GONE, visibility(iPhone, R.id.CheckAppleStatus));

        // A row recycled from Anita Rao's to an iPhone without a serial number shows none.
        RecyclerView rv = list.findViewById(R.id.CustomerRV);
        CustomerAdapter adapter = (CustomerAdapter) rv.getAdapter();
        CustomerAdapter.MyViewHolder holder = adapter.createViewHolder(rv, 0);
        // Binding the same holder first to Anita Rao's position and then to the appended customer
        // checks that the adapter clears the old serial text instead of leaving it.
        adapter.bindViewHolder(holder, 5);
        adapter.bindViewHolder(holder, 6);
        assertEquals("", text(holder.itemView, R.id.SerialNumber));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void eachTileListsWhatItsCountCountsAcrossPages() throws Exception {
        // Twelve more inactive customers (ids 7 to 18). With the one seeded inactive customer this
        // gives the 13 checked below.
        for (int id = 7; id <= 18; id++) {
            addCustomer(id, "0", "0");
        }
        // Customer 19 starts inactive, but generating a code and enrolling with it moves it to
        // status "1", so it is left out of the 13.
        State.Customer enrolled = addCustomer(19, "0", "1");
        backend.call("/emm/generate_code", "customer_id", "19");
        backend.call("/device/enrol", "code", enrolled.enrol_code);
        assertEquals("1", enrolled.status);
        addCustomer(20, "1", "2").serial_number = "SN20";
        // Removing the Apple profile of SN20 adds one to the seeded removal, giving the count of 2
        // checked below.
        backend.call("/device/remove_apple_profile", "serial_number", "SN20");

        Map<String, Object> reply = (Map<String, Object>) backend.call("/api/getRetailerAccountBalanceV2",
                "account_id", backend.state.retailer.account_id, "auth_token", "test-token", "mpin", TestHost.MPIN);
        // The balance reply carries the tile counts as strings in the first entry of its data
        // list.
        Map<String, Object> counts = ((List<Map<String, Object>>) reply.get("data")).get(0);
        State state = backend.state;
        // Each row holds the extra name and value a dashboard tile sends, the count key in the
        // reply, and the customers the state expects for that filter. The expected customers are
        // computed after the changes above.
        Object[][] tiles = {
                {"index", 0, "inactive", state.withStatus("0")},
                {"index", 1, "install", state.withStatus("1")},
                {"index", 2, "deactive", state.withStatus("2")},
                {"index", 3, "uninstall", state.withStatus("3")},
                {"lockindex", 1, "punonlock", state.withLock("1")},
                {"lockindex", 0, "punonregister", state.withLock("0")},
                {"appleIndex", 1, "removed_apple_profile", state.removedAppleProfiles()},
        };
        assertEquals("13", counts.get("inactive"));
        // Enrolling leaves customer 19 with lock "0", so it belongs to the punonregister list.
        assertTrue(state.withLock("0").contains(enrolled));
        assertEquals("2", counts.get("removed_apple_profile"));
        for (Object[] tile : tiles) {
            List<String> expected = new ArrayList<>();
            for (State.Customer customer : (List<State.Customer>) tile[3]) {
                expected.add(customer.fullname);
            }
            List<String> shown = new ArrayList<>();
            for (View row : rows(openList((String) tile[0], (Integer) tile[1]))) {
                shown.add(text(row, R.id.FullName));
            }
            // The count must equal the number of rows the list shows, compared as strings. The
            // message names the count key.
            assertEquals((String) tile[2], counts.get(tile[2]), String.valueOf(shown.size()));
            // Order matters: rows must come in the same order as in the state.
            assertEquals((String) tile[2], expected, shown);
        }

        // Removing every customer with status "2" leaves the index 2 list empty, so the
        // NoCustomerList view must show.
        state.customers.removeIf(customer -> customer.status.equals("2"));
        CustomerListActivity empty = openList("index", 2);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.NoCustomerList).getVisibility());
    }

    @Test
    public void rowTapsOpenTheEnrolPromptOrTheDetails() {
        // This customer is installed but has no app type and no device. Tapping it must still give
        // the enrol prompt, just as the inactive Ravi Kumar row does.
        addCustomer(7, "1", null).device = null;
        CustomerListActivity list = openList(null, 0);
        for (String name : new String[]{"Ravi Kumar", "Customer 7"}) {
            // Reset before each tap, so the prompt checked is the one this tap opened and not the
            // previous one.
            ShadowAlertDialog.reset();
            row(list, name).performClick();
            AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(prompt.isShowing());
            assertEquals(list.getString(R.string.EnrollTitle), shadowOf(prompt).getTitle().toString());
        }

        row(list, "Meena Devi").performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(CustomerDetailsActivity.class.getName(), started.getComponent().getClassName());
        // The started intent is only recorded, so the details screen is opened by hand with it.
        CustomerDetailsActivity details = TestHost.open(CustomerDetailsActivity.class, started);
        assertEquals("Meena Devi", text(details.getWindow().getDecorView(), R.id.FullName));
        assertEquals("A14", text(details.getWindow().getDecorView(), R.id.Model));
        assertEquals("356938035643812", text(details.getWindow().getDecorView(), R.id.ImeiSlot2));
        assertEquals("Unlocked", text(details.getWindow().getDecorView(), R.id.DeviceStatus));
    }

    @Test
    public void installedIPhoneRowTakesTheAppleIdWithItsChecks() {
        State.Customer customer = addCustomer(7, "1", "2");
        CustomerListActivity list = openList(null, 0);
        row(list, "Customer 7").performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(AddAppleIdActivity.class.getName(), started.getComponent().getClassName());

        AddAppleIdActivity apple = TestHost.open(AddAppleIdActivity.class, started);
        TextView email = apple.findViewById(R.id.etAppleId);
        TextView mobile = apple.findViewById(R.id.etMobile);
        TextView password = apple.findViewById(R.id.etPassword);
        // Each check fills in the field the previous one complained about. The password stays
        // empty until after the loop, so the last check fails on it. A five-digit mobile is
        // refused, while the ten-digit one passes.
        Object[][] checks = {
                {"", "", R.string.please_enter_apple_id},
                {"cust7", "", R.string.EnterValidEmailAddress},
                {"cust7@example.com", "", R.string.EnterMobileNumber},
                {"cust7@example.com", "98765", R.string.EnterCorrectMobileNumber},
                {"cust7@example.com", "9876500007", R.string.please_enter_password},
        };
        for (Object[] check : checks) {
            email.setText((String) check[0]);
            mobile.setText((String) check[1]);
            apple.findViewById(R.id.Submit).performClick();
            assertEquals(apple.getString((Integer) check[2]), ShadowToast.getTextOfLatestToast());
        }
        // No refused submit may close the screen.
        assertFalse(apple.isFinishing());

        password.setText("Apple@7");
        apple.findViewById(R.id.Submit).performClick();
        // Once the password is set, submitting saves the Apple ID and closes the screen. The
        // values are then read back from the customer in state.
        waitFor(apple::isFinishing);
        assertEquals("cust7@example.com", customer.apple_email);
        assertEquals("9876500007", customer.apple_mobile);
        assertEquals("Apple@7", customer.apple_password);
    }

    @Test
    public void eachEditScreenThatSavesReloadsTheList() {
        CustomerListActivity list = openList(null, 0);
        // Each pair is an edit button on the row and the request code its screen is started with.
        int[][] edits = {{R.id.IMEIEdit, 10}, {R.id.EmiEdit, 11}, {R.id.SignatureEdit, 12}};
        for (int[] edit : edits) {
            row(list, "Ravi Kumar").findViewById(edit[0]).performClick();
            ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
            assertEquals(edit[1], started.requestCode);
            // For request code 10 this gives "9800000010", so each round writes a different
            // mobile.
            String changed = "98000000" + edit[1];
            // The reloaded Ravi Kumar row must show this value, which holds only if the first
            // customer in state is his.
            backend.state.customers.get(0).mobile = changed;

            // A cancelled result must not start a reload.
            shadowOf(list).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
            assertTrue(loaded(list));
            shadowOf(list).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
            // An OK result reloads the list. Waiting for the row as well covers the moment after
            // loading when the rows are not yet there.
            waitFor(() -> loaded(list) && row(list, "Ravi Kumar") != null);
            assertEquals(changed, text(row(list, "Ravi Kumar"), R.id.Mobile));
            // The reload replaces the rows instead of adding to them, so the count stays at six.
            assertEquals(6, rows(list).size());
        }
    }

    @Test
    public void checkAppleStatusInstallsTheRowOnceTheSerialHasEnrolled() throws Exception {
        // An inactive iPhone customer with a serial number shows the Check Apple Status button.
        State.Customer customer = addCustomer(7, "0", "2");
        customer.serial_number = "SN7";
        CustomerListActivity list = openList(null, 0);
        View row = row(list, "Customer 7");
        assertEquals(View.VISIBLE, visibility(row, R.id.CheckAppleStatus));

        row.findViewById(R.id.CheckAppleStatus).performClick();
        waitFor(() -> "The device is not enrolled yet".equals(ShadowToast.getTextOfLatestToast()));
        // Before the serial has enrolled, the check only shows a toast and leaves the status at
        // "0".
        assertEquals("0", customer.status);

        backend.call("/device/enrol_iphone", "serial_number", "SN7");
        row.findViewById(R.id.CheckAppleStatus).performClick();
        // After enrol_iphone, the same tap installs the customer and reloads the list. The button
        // goes away once the row shows Installed.
        waitFor(() -> loaded(list) && row(list, "Customer 7") != null
                && text(row(list, "Customer 7"), R.id.PolicyStatusTV).equals("Installed"));
        assertEquals(View.GONE, visibility(row(list, "Customer 7"), R.id.CheckAppleStatus));
        assertEquals("1", customer.status);
    }
}

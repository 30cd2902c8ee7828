/*
 * Robolectric tests of the add and edit customer screen against the Backend that TestHost
 * provides, which already holds a retailer and six customers. Each test signs in, drives the form
 * by setting view text and clicking, waits for the asynchronous server calls and then checks both
 * the UI (toasts, started intents, result codes) and backend.state. Ids and balances in the
 * assertions follow from that starting data and from the order of the adds. The last test also
 * walks through the camera permission request and the scanner activity's result.
 */
package com.jalderen.secureemikeygen;

import static com.jalderen.secureemikeygen.TestHost.waitFor;
import static com.jalderen.secureemikeygen.TestHost.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.jalderen.secureemikeygen.activity.AddCustomerActivity;
import com.jalderen.secureemikeygen.activity.MainActivity;
import com.jalderen.secureemikeygen.activity.ScanEmiActivity;
import com.jalderen.secureemikeygen.activity.UpdateCustomerActivity;
import com.jalderen.secureemikeygen.api.customer.CustomerResult;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import backend.Backend;
import backend.State;

@RunWith(RobolectricTestRunner.class)
public class AddCustomerTest {

    /**
     * Shared Backend whose state the tests read and change directly.
     */
    private Backend backend;

    /**
     * Every test starts signed in, so the screens find their saved credentials.
     */
    @Before
    public void setUp() throws Exception {
        backend = TestHost.backend();
        TestHost.signIn(backend);
    }

    /**
     * Starts the screen in add mode; appType "0", "1" or "2" picks the product, and "2" is the
     * iPhone form with its extra fields.
     */
    private static AddCustomerActivity open(String appType) {
        return TestHost.open(AddCustomerActivity.class, new Intent(TestHost.context(), AddCustomerActivity.class)
                .putExtra("EDIT", false).putExtra("app_type", appType));
    }

    /**
     * Sets text straight on the view, as a user's typing would, without going through the
     * keyboard.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Fills a valid form (an iPhone also gets a serial number and a password). */
    private static void fill(AddCustomerActivity activity, String name, String imei) {
        type(activity, R.id.Fullname, name);
        type(activity, R.id.Mobile, "9876512345");
        type(activity, R.id.Email, name.toLowerCase() + "@example.com");
        // The suffixes "1" and "2" make the two IMEI slots differ, so the different-IMEI check
        // passes.
        type(activity, R.id.ScanIMEI, imei + "1");
        type(activity, R.id.ScanIMEI2, imei + "2");
        type(activity, R.id.SerialNumber, "SN" + imei);
        type(activity, R.id.emailpass, "Secret@1");
    }

    /** Asks for the email OTP and answers the dialog with otp, or with the one sent when null. */
    private void answerOtp(AddCustomerActivity activity, String otp) {
        // Clearing the shadow dialogs makes getLatestDialog refer only to the OTP dialog this
        // click opens.
        ShadowDialog.reset();
        activity.findViewById(R.id.verify_txt).performClick();
        // Waits both for the dialog and for the backend to record an OTP for this email, because
        // the request is asynchronous.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && backend.state.emailOtps.containsKey(text(activity, R.id.Email)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // String.valueOf turns whatever the backend stored into the text a user would type.
        String sent = String.valueOf(backend.state.emailOtps.get(text(activity, R.id.Email)));
        ((TextView) dialog.findViewById(R.id.otp_edit)).setText(otp == null ? sent : otp);
        dialog.findViewById(R.id.verify_btn).performClick();
    }

    /**
     * Adds one customer of each type (0, 1, 2) and follows each through to the EMI step, then
     * checks the dashboard figures after it reloads.
     */
    @Test
    public void addingEachProductPostsTheFieldsOpensTheEmiStepAndTheDashboardCountsIt() {
        ActivityController<MainActivity> dashboard = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = dashboard.get();
        // The dashboard first shows 25, the starting balance.
        waitFor(() -> text(main, R.id.Balance).equals("25"));
        // Pausing now means the resume below reloads the figures the adds changed.
        dashboard.pause();
        String[] names = {"Pro", "Infinity", "Iphone"};
        for (int type = 0; type < 3; type++) {
            AddCustomerActivity activity = open(String.valueOf(type));
            // For example type 1 gives IMEIs 8600000000000011 and 8600000000000012 and serial
            // SN860000000000001.
            fill(activity, names[type], "86000000000000" + type);
            if (type == 2) {
                // Only the iPhone form needs a verified email, so only type 2 answers the OTP
                // dialog.
                answerOtp(activity, null);
            }
            activity.findViewById(R.id.Submit).performClick();
            // Submit posts the form, and the screen then starts the next activity once the reply
            // arrives.
            Intent next = waitForStarted(activity);

            State.Customer added = backend.state.customers.get(backend.state.customers.size() - 1);
            // The six starting customers take ids 1 to 6, so the adds get 7, 8 and 9.
            assertEquals(String.valueOf(7 + type), added.id);
            assertEquals(names[type], added.fullname);
            assertEquals("86000000000000" + type + "2", added.imei_slot2);
            assertEquals(String.valueOf(type), added.app_type);
            // A new customer starts with status "0".
            assertEquals("0", added.status);
            assertEquals("SN86000000000000" + type, added.serial_number);
            // After a successful add the screen hands the new id, IMEI and type to
            // UpdateCustomerActivity and finishes itself.
            assertEquals(UpdateCustomerActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(added.id, next.getStringExtra("CustomerID"));
            assertEquals(added.imei_slot, next.getStringExtra("IMEI"));
            assertEquals(String.valueOf(type), next.getStringExtra("app_type"));
            assertTrue(activity.isFinishing());
        }
        // The three adds lower product1_point from 25 to 23; product2_point ends at 7.
        assertEquals(23, backend.state.retailer.product1_point);
        assertEquals(7, backend.state.retailer.product2_point);

        // Resuming triggers the reload that the pause above set up.
        dashboard.resume();
        // The balance shown must match the backend's new product1_point.
        waitFor(() -> text(main, R.id.Balance).equals("23"));
        assertEquals(View.GONE, main.findViewById(R.id.progressLayout).getVisibility());
        assertEquals("4", text(main, R.id.Inactive));
        assertEquals("7", text(main, R.id.IphoneMLBalance));
        assertEquals("2", text(main, R.id.MLApple));
    }

    @Test
    public void eachFormCheckStopsWithItsMessage() {
        // Each row gives the app type, the field to overwrite after a valid fill, the value to put
        // in it and the toast expected. The third row copies slot 1's IMEI, 860000000000001, into
        // slot 2. The fourth row shows that the password is checked before email verification,
        // since its email is never verified either.
        Object[][] cases = {
                {"0", R.id.Fullname, "", "Please enter the full name"},
                {"0", R.id.Mobile, "98765", "Please enter a 10 digit mobile number"},
                {"1", R.id.ScanIMEI2, "860000000000001", "The two IMEI numbers must be different"},
                {"2", R.id.emailpass, "", "Please Enter password"},
                {"2", R.id.Email, "other@example.com", "Please verify your email"},
        };
        int customers = backend.state.customers.size();
        for (Object[] c : cases) {
            AddCustomerActivity activity = open((String) c[0]);
            fill(activity, "Checked", "86000000000000");
            type(activity, (Integer) c[1], (String) c[2]);
            activity.findViewById(R.id.Submit).performClick();
            // The check happens locally, before any request is sent.
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
            // A rejected form starts no activity.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
        // No row may reach the backend, so the customer count stays the same.
        assertEquals(customers, backend.state.customers.size());
    }

    /**
     * A wrong OTP is refused and the right one marks the email verified; after that, a blank
     * password still blocks submit.
     */
    @Test
    public void emailOtpMustMatchTheOneSent() {
        AddCustomerActivity activity = open("2");
        fill(activity, "Otp", "86000000000000");
        assertEquals("Verify", text(activity, R.id.verify_txt));
        // "0" stands in for a wrong code here.
        answerOtp(activity, "0");
        assertEquals("Please Enter Correct OTP", ShadowToast.getTextOfLatestToast());
        assertEquals("Verify", text(activity, R.id.verify_txt));
        // Null makes answerOtp type the OTP the backend actually sent.
        answerOtp(activity, null);
        assertEquals("Email ID Verified", ShadowToast.getTextOfLatestToast());
        assertEquals("Verified!", text(activity, R.id.verify_txt));

        // Three spaces get past a plain emptiness check, so this shows the password is trimmed;
        // the message's capital P differs from the empty-password toast in the table above.
        type(activity, R.id.emailpass, "   ");
        activity.findViewById(R.id.Submit).performClick();
        assertEquals("Please Enter Password", ShadowToast.getTextOfLatestToast());
        // Submit stays visible, so the retailer can fix the field and try again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.Submit).getVisibility());
    }

    /**
     * Edit mode: a duplicate IMEI is refused by the server, then a valid change is saved and the
     * screen returns RESULT_OK with Flag set.
     */
    @Test
    public void editingRefusesATakenImeiThenSavesAndReturnsFlag() {
        State.Customer ravi = backend.state.customers.get(0);
        // The Gson round trip copies the first customer's fields into a CustomerResult through
        // their shared JSON keys.
        CustomerResult details = new Gson().fromJson(new Gson().toJson(ravi), CustomerResult.class);
        Intent intent = new Intent(TestHost.context(), AddCustomerActivity.class).putExtra("EDIT", true).putExtra("CustomerDetails", details);
        AddCustomerActivity activity = TestHost.open(AddCustomerActivity.class, intent);
        assertEquals("Ravi Kumar", text(activity, R.id.Fullname));
        // This customer's app_type "0" checks the Taurus radio button.
        assertTrue(((RadioButton) activity.findViewById(R.id.Taurus)).isChecked());

        // Slot 2 is set to the second customer's IMEI, which the server reports as already
        // registered.
        type(activity, R.id.ScanIMEI2, backend.state.customers.get(1).imei_slot);
        activity.findViewById(R.id.Submit).performClick();
        // The refusal comes back asynchronously, so the test waits for the toast text.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("already registered"));
        assertFalse(activity.isFinishing());

        type(activity, R.id.ScanIMEI2, "356938035643809");
        type(activity, R.id.Fullname, "Ravi K");
        // Taurus3 maps to app_type "1", as the assertion below shows.
        activity.findViewById(R.id.Taurus3).performClick();
        activity.findViewById(R.id.Submit).performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("Flag", false));
        // The backend's customer object itself was updated, so the changes are read from it
        // directly.
        assertEquals("Ravi K", ravi.fullname);
        assertEquals("356938035643809", ravi.imei_slot2);
        assertEquals("1", ravi.app_type);
        // Editing does not add a customer; the count stays at the six it started with.
        assertEquals(6, backend.state.customers.size());

        // A customer saved without an app type is edited too.
        ravi.app_type = null;
        // A null app_type is serialised and then read back into a fresh CustomerResult for the
        // second edit.
        details = new Gson().fromJson(new Gson().toJson(ravi), CustomerResult.class);
        AddCustomerActivity untyped = TestHost.open(AddCustomerActivity.class, intent.putExtra("CustomerDetails", details));
        untyped.findViewById(R.id.Taurus).performClick();
        untyped.findViewById(R.id.Submit).performClick();
        waitFor(untyped::isFinishing);
        // Picking Taurus on the untyped customer stores "0".
        assertEquals("0", ravi.app_type);
    }

    /**
     * The scan button asks for the camera; a denial starts nothing, a grant opens ScanEmiActivity,
     * and its decoded code comes back into the IMEI field.
     */
    @Test
    public void scannedCodeLandsInTheImeiField() throws Exception {
        AddCustomerActivity activity = open("0");
        activity.findViewById(R.id.Scan).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // The result is delivered by hand, since Robolectric shows no real permission dialog.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // The same request object means no second prompt was raised after the denial.
        assertSame("a denial is not asked again", asked, shadowOf(activity).getLastRequestedPermission());

        // The shadow application must really hold the permissions before the grant is delivered,
        // otherwise the screen's own permission check would still fail.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanEmiActivity.class.getName(), scan.getComponent().getClassName());

        // The scanner is started from the exact intent that the screen launched.
        ScanEmiActivity scanner = TestHost.open(ScanEmiActivity.class, scan);
        DecoratedBarcodeView view = scanner.findViewById(com.google.zxing.client.android.R.id.zxing_barcode_scanner);
        // The scanner's decode listener is a private field of BarcodeView, so reflection calls it
        // with a result without needing a camera.
        Field callback = BarcodeView.class.getDeclaredField("callback");
        callback.setAccessible(true);
        ((BarcodeCallback) callback.get(view.getBarcodeView())).barcodeResult(
                new BarcodeResult(new Result("356938035643899", null, null, BarcodeFormat.CODE_128), null));
        // One decoded code finishes the scanner with RESULT_OK.
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());

        // The scanner's result intent is passed back to the calling screen, as the system would
        // do.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        assertEquals("356938035643899", text(activity, R.id.ScanIMEI));
    }
}

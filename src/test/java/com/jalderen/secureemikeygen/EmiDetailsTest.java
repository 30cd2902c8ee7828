/*
 * Drives the EMI details screen, UpdateCustomerActivity, under Robolectric against the Backend
 * from TestHost. The tests type into its fields and check both the amounts it derives and what
 * lands in the backend's state. The financer spinner fills from a backend call, so each test waits
 * for its four entries before choosing one. A new customer continues to the signature step, bad
 * inputs stop with one message at a time, and an edited customer returns a result instead of
 * opening another screen.
 */
package com.jalderen.secureemikeygen;

import static com.jalderen.secureemikeygen.TestHost.waitFor;
import static com.jalderen.secureemikeygen.TestHost.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalderen.secureemikeygen.activity.SignatureCustomerActivity;
import com.jalderen.secureemikeygen.activity.UpdateCustomerActivity;
import com.jalderen.secureemikeygen.api.customer.CustomerResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.State;

@RunWith(RobolectricTestRunner.class)
public class EmiDetailsTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // setUp runs before every test, so each test takes what TestHost.backend() returns at that
        // point and signs in to it before any screen is opened.
        backend = TestHost.backend();
        TestHost.signIn(backend);
    }

    /** The EMI step as AddCustomerActivity opens it for a new customer, once the financers are in. */
    private static UpdateCustomerActivity openNew(String customerId) {
        // The extras mirror a new-customer hand-off: a customer id, both IMEI slots, Flag true and
        // app type "0", with no CustomerDetails extra.
        UpdateCustomerActivity activity = TestHost.open(UpdateCustomerActivity.class, new Intent(TestHost.context(), UpdateCustomerActivity.class)
                .putExtra("CustomerID", customerId).putExtra("IMEI", "356938035643801").putExtra("IMEI2", "356938035643802")
                .putExtra("Flag", true).putExtra("app_type", "0"));
        // Four spinner entries means the financer list has arrived; choosing a position before
        // that would select from an unfilled adapter.
        waitFor(() -> ((Spinner) activity.findViewById(R.id.spinnerFL)).getCount() == 4);
        return activity;
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void newCustomerAmountsAreComputedSavedAndTheSignatureStepOpens() {
        // Spinner position 2, chosen on the next line, is the financer that is later stored as HDB
        // Financial.
        UpdateCustomerActivity activity = openNew("1");
        ((Spinner) activity.findViewById(R.id.spinnerFL)).setSelection(2);
        type(activity, R.id.ProductPrice, "12000");
        type(activity, R.id.DownPayment, "2000");
        type(activity, R.id.NoOfEmi, "3");
        type(activity, R.id.InterestRate, "12");
        // Expected figures traced: rest 12000 − 2000 = 10000. The total is 10000 plus a flat 12%
        // of it, 11200, not scaled by the 3 EMIs. The monthly share is 11200 / 3 = 3733.33, shown
        // as 3734, so it is rounded up.
        assertEquals("10000", text(activity, R.id.RestAmount));
        assertEquals("11200", text(activity, R.id.TotalEMI));
        assertEquals("3734", text(activity, R.id.MonthlyEMIAmount));
        // The date comes from a DatePickerDialog rather than typing. Month 0 in updateDate is
        // January, which is why the backend later holds 2027-01-05.
        activity.findViewById(R.id.emi_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2027, 0, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The field fills only once the picker's listener has run, and waiting keeps Submit from
        // seeing an empty date.
        waitFor(() -> !text(activity, R.id.emi_date).isEmpty());
        type(activity, R.id.City, "Pune");
        activity.findViewById(R.id.Submit).performClick();

        // waitForStarted yields the Intent the screen launched after saving, so the backend checks
        // below run after the save round-trip.
        Intent next = waitForStarted(activity);
        State.Customer ravi = backend.state.customers.get(0);
        assertEquals("HDB Financial", ravi.financer_name);
        assertEquals("12000", ravi.product_price);
        assertEquals("10000", ravi.balance_amt);
        assertEquals("11200", ravi.total_emi_amt);
        assertEquals("3734", ravi.emi_amount);
        assertEquals("2027-01-05", ravi.emi_date);
        assertEquals("Pune", ravi.city);
        assertEquals(SignatureCustomerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("CustomerID"));
        assertEquals("356938035643802", next.getStringExtra("IMEI2"));
        // Both flags must arrive as int extras equal to 1; the 0 default would show if either were
        // missing.
        assertEquals(1, next.getIntExtra("SignatureFlag", 0));
        assertEquals(1, next.getIntExtra("AadhaarFlag", 0));
        assertEquals("12000", next.getStringExtra("product_price"));
        // The Flag extra this screen received is not passed on to the signature step. The screen
        // also finishes itself, so going back does not return to it.
        assertFalse(next.hasExtra("Flag"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongInputsStopWithTheirMessage() {
        UpdateCustomerActivity activity = openNew("1");
        // Each row holds the field to set, the text to put in it and the toast Submit must then
        // show. Rows follow the order in which the screen checks its fields, because every earlier
        // field must already be valid for the next message to appear.
        Object[][] steps = {
                {R.id.ProductPrice, "", "Please select the financer"},
                {R.id.ProductPrice, "", "Please enter the product price"},
                {R.id.DownPayment, "5000", "The down payment must be less than the product price"},
                {R.id.NoOfEmi, "", "Please enter the number of EMIs"},
                {R.id.InterestRate, "", "Please enter the interest rate"},
                {R.id.emi_date, "", "Please select the EMI date"},
                {R.id.City, "", "Please enter the city"},
        };
        // After row i's message, entry i - 1 here gives that row's field a valid value. Row 0 has
        // no entry because the spinner choice, not text, clears its message.
        String[] fixes = {"5000", "1000", "6", "0", "2027-01-05", "Pune"};
        for (int i = 0; i < steps.length; i++) {
            // Row 0 runs with the spinner still at position 0, which gives the financer message;
            // from row 1 on, the financer at position 1 is chosen.
            if (i == 1) {
                ((Spinner) activity.findViewById(R.id.spinnerFL)).setSelection(1);
            }
            // Worked case, row 2: the price holds 5000 from the previous row and the down payment
            // is set to 5000. That is not less than the price, so that message appears, and the
            // down payment is then lowered to 1000.
            type(activity, (Integer) steps[i][0], (String) steps[i][1]);
            activity.findViewById(R.id.Submit).performClick();
            assertEquals(steps[i][2], ShadowToast.getTextOfLatestToast());
            if (i > 0) {
                // The date value is typed straight into the field rather than picked. The last
                // value, Pune, is never submitted.
                type(activity, (Integer) steps[i][0], fixes[i - 1]);
            }
        }
        // No started screen and a still-unset product price show that none of the rejected submits
        // saved anything.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(backend.state.customers.get(0).product_price);

        // With the financers removed, the screen is opened again without extras and must report
        // the empty list by toast.
        backend.state.financers.clear();
        TestHost.open(UpdateCustomerActivity.class, new Intent(TestHost.context(), UpdateCustomerActivity.class).putExtra("CustomerID", "1"));
        waitFor(() -> "Financer list not found".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void editingPrefillsTheDetailsAndReturnsFlag() {
        // The second seeded customer is given full EMI details in backend state before the screen
        // opens.
        State.Customer meena = backend.state.customers.get(1);
        meena.financer_name = "Home Credit";
        meena.product_price = "20000";
        meena.down_payment = "5000";
        meena.month = "5";
        meena.interest_rate = "10";
        meena.emi_date = "2026-12-10";
        meena.city = "Nashik";
        // A Gson round-trip turns the backend record into the app's CustomerResult, matching
        // fields by JSON name, so the screen receives the values the backend holds.
        CustomerResult details = new Gson().fromJson(new Gson().toJson(meena), CustomerResult.class);
        UpdateCustomerActivity activity = TestHost.open(UpdateCustomerActivity.class, new Intent(TestHost.context(), UpdateCustomerActivity.class)
                .putExtra("IMEI", meena.imei_slot).putExtra("Flag", true).putExtra("app_type", "0").putExtra("CustomerDetails", details));
        Spinner financer = activity.findViewById(R.id.spinnerFL);
        waitFor(() -> financer.getCount() == 4);
        // The spinner is matched by name, so the saved Home Credit financer must be one of the
        // four entries.
        assertEquals("Home Credit", financer.getSelectedItem());
        // Prefill traced: rest 20000 − 5000 = 15000, total 15000 plus a flat 10% = 16500, and
        // monthly 16500 / 5 = 3300 exactly.
        assertEquals("15000", text(activity, R.id.RestAmount));
        assertEquals("3300", text(activity, R.id.MonthlyEMIAmount));

        type(activity, R.id.City, "Mumbai");
        activity.findViewById(R.id.Submit).performClick();
        // With CustomerDetails supplied, Submit ends with the screen finishing and RESULT_OK
        // carrying Flag true, and no further screen is started.
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("Flag", false));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // meena is the object read from backend state at the start, so these checks expect the
        // save to update that record in place. The total is recomputed as 16500 from the prefilled
        // figures.
        assertEquals("Mumbai", meena.city);
        assertEquals("16500", meena.total_emi_amt);
    }
}

/*
 * Follows the retailer's signature from the profile screen: first adding one through the signature
 * screen, then, once the profile has reloaded, only viewing it. The profile chooses the mode from
 * what it has stored in SharedPrefs and passes Flag 1 to add or 2 to view. Returning and
 * submitting the signature use helpers from SignatureTest.
 */
package com.jalderen.secureemikeygen;

import static com.jalderen.secureemikeygen.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalderen.secureemikeygen.activity.ProfileActivity;
import com.jalderen.secureemikeygen.activity.SignatureCustomerActivity;
import com.jalderen.secureemikeygen.util.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Presses the profile's signature button and returns the Intent it started, after checking
     * that the Intent targets the signature screen.
     */
    private static Intent signatureButton(ProfileActivity profile) {
        profile.findViewById(R.id.RetailerSignature).performClick();
        Intent intent = shadowOf(profile).getNextStartedActivity();
        assertEquals(SignatureCustomerActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void retailerAddsASignatureFromTheProfileThenOnlyViewsIt() throws Exception {
        Backend backend = TestHost.backend();
        TestHost.signIn(backend);
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class).setup();
        ProfileActivity profile = controller.get();
        TextView city = profile.findViewById(R.id.profile_city);
        // The profile fields fill after a backend call, so the test waits for the city first.
        waitFor(() -> city.getText().length() > 0);
        assertEquals(backend.state.retailer.city, city.getText().toString());
        assertEquals(backend.state.retailer.company, ((TextView) profile.findViewById(R.id.profile_company)).getText().toString());

        Intent add = signatureButton(profile);
        assertEquals(1, add.getIntExtra("Flag", 0));
        SignatureCustomerActivity screen = TestHost.open(SignatureCustomerActivity.class, add);
        // In add mode for a retailer the Aadhaar section is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.AadhaarCardPart).getVisibility());
        // The returned signature is a three-byte file in the screen's cache directory, named after
        // the retailer's account id.
        File file = new File(screen.getCacheDir(), backend.state.retailer.account_id + ".png");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        SignatureTest.returnSignature(screen, file);
        // Submitting answers the confirmation dialog with its negative button. The backend then
        // holds the file name, and the update flag is set in prefs.
        SignatureTest.submit(screen, R.id.Submit, DialogInterface.BUTTON_NEGATIVE);
        waitFor(screen::isFinishing);
        assertEquals(file.getName(), backend.state.retailer.signature_pic);
        assertTrue(SharedPrefs.isBooleanSet(profile, "RETAILER_SIGNATURE_UPDATE"));

        // Pausing and resuming reloads the profile: the stored signature name goes into prefs and
        // the update flag is cleared, which switches the button to view mode.
        controller.pause().resume();
        waitFor(() -> SharedPrefs.getStringValue("RETAILER_SIGNATURE_PIC", profile).equals(file.getName()));
        assertFalse(SharedPrefs.isBooleanSet(profile, "RETAILER_SIGNATURE_UPDATE"));
        Intent view = signatureButton(profile);
        assertEquals(2, view.getIntExtra("Flag", 0));
        screen = TestHost.open(SignatureCustomerActivity.class, view);
        // View mode hides the add and submit controls and sets the screen's title to the
        // view-signature text.
        assertEquals(View.GONE, screen.findViewById(R.id.AddSignature).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.Submit).getVisibility());
        assertEquals(screen.getString(R.string.ViewSignature), screen.getSupportActionBar().getTitle().toString());
    }
}

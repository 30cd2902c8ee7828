/*
 * Opens the code screen for a customer id the backend does not know and checks the failure path.
 * Once the progress row hides, the server's message is toasted and neither the code text nor the
 * code image is filled.
 */
package com.jalderen.secureemikeygen;

import static com.jalderen.secureemikeygen.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalderen.secureemikeygen.activity.GenerateCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GenerateCodeTest {

    @Test
    public void aFailedReplyShowsTheServerMessageAndNoCode() throws Exception {
        TestHost.signIn(TestHost.backend());
        GenerateCodeActivity qr = TestHost.open(GenerateCodeActivity.class,
                new Intent(TestHost.context(), GenerateCodeActivity.class).putExtra("CustomerID", "999"));
        // The progress row turning GONE marks the end of the request, so the checks below see its
        // outcome.
        waitFor(() -> qr.findViewById(R.id.progressLayout).getVisibility() == View.GONE);
        assertEquals("Customer not found", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) qr.findViewById(R.id.tv_qrCode)).getText().toString());
        assertNull(((ImageView) qr.findViewById(R.id.iv_QrCode)).getDrawable());
    }
}

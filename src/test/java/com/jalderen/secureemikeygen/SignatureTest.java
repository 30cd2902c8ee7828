/*
 * Robolectric tests of the customer signature and ID-card steps. SignatureCustomerActivity gets a
 * signature file back from TakeSignatureActivity as an activity result, uploads it once a confirm
 * dialog is answered, and then either opens GenerateCodeActivity with the enrolment QR code,
 * closes, or returns a flag, depending on its extras. The ID card comes from the gallery or the
 * camera: a ContentProvider answers the gallery lookup, and a FileProvider built from the manifest
 * backs the camera's output uri. Each test reseeds the backend, signs in and uses the first seeded
 * customer. Uploads are checked both in the customer record and in the backend's uploads folder.
 */
package com.jalderen.secureemikeygen;

import static com.jalderen.secureemikeygen.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jalderen.secureemikeygen.activity.GenerateCodeActivity;
import com.jalderen.secureemikeygen.activity.SignatureCustomerActivity;
import com.jalderen.secureemikeygen.activity.TakeSignatureActivity;
import com.jalderen.secureemikeygen.util.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import backend.Backend;
import backend.State;

@RunWith(RobolectricTestRunner.class)
public class SignatureTest {

    private Backend backend;
    /**
     * The endpoints change this same object, so after an upload its fields show what the server
     * recorded.
     */
    private State.Customer customer;

    @Before
    public void setUp() throws Exception {
        backend = TestHost.backend();
        TestHost.signIn(backend);
        customer = backend.state.customers.get(0);
    }

    /** The extras UpdateCustomerActivity sends after the EMI step. */
    private Intent fromEmiStep() {
        // Signature and ID card are both flagged and a price is present; tests override or remove
        // single extras to reach the other branches.
        return new Intent(TestHost.context(), SignatureCustomerActivity.class)
                .putExtra("CustomerID", customer.id).putExtra("IMEI", customer.imei_slot).putExtra("IMEI2", customer.imei_slot2)
                .putExtra("SignatureFlag", 1).putExtra("AadhaarFlag", 1).putExtra("product_price", "15000").putExtra("app_type", "0");
    }

    /**
     * Draws one stroke of four events, each 50 ms after the previous one, through the points
     * (20,10), (60,30), (120,60) and (180,90); y is always half of x.
     */
    static void sign(View pad) {
        long t = SystemClock.uptimeMillis();
        int[][] moves = {{MotionEvent.ACTION_DOWN, 20}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 120}, {MotionEvent.ACTION_UP, 180}};
        for (int[] move : moves) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t += 50, move[0], move[1], move[1] / 2f, 0));
        }
    }

    /** Hands the screen a signature file as TakeSignatureActivity would. */
    static void returnSignature(Activity screen, File file) {
        // Clicking AddSignature records the intent the screen starts, and receiveResult delivers
        // the reply against that intent's request, so the drawing pad never runs.
        screen.findViewById(R.id.AddSignature).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("SignatureImagePath", file.getAbsolutePath()));
    }

    /** Submit, then the confirm dialog's button: "No" is the positive one, "Yes" the negative one. */
    static void submit(Activity screen, int submit, int button) {
        // The dialog is read as the latest one shown, so the button must be pressed straight after
        // this click.
        screen.findViewById(submit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }

    @Test
    public void customerSignsThenTheSignatureIsUploadedRecordedAndTheQrCodeShows() throws Exception {
        SignatureCustomerActivity screen = TestHost.open(SignatureCustomerActivity.class, fromEmiStep());
        screen.findViewById(R.id.AddSignature).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        // The pad receives the IMEI and names the saved file after it, as checked below.
        assertEquals(customer.imei_slot, started.getStringExtra("IMEI"));

        TakeSignatureActivity pad = TestHost.open(TakeSignatureActivity.class, started);
        sign(pad.findViewById(R.id.Signature));
        pad.findViewById(R.id.Save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pad).getResultCode());
        File signature = new File(shadowOf(pad).getResultIntent().getStringExtra("SignatureImagePath"));
        assertEquals(customer.imei_slot + ".png", signature.getName());
        assertTrue(signature.length() > 0);
        // The pad's own result intent is handed back to the screen, just as Android would return
        // it.
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK, shadowOf(pad).getResultIntent());

        // The positive button means "No": nothing is sent and Submit stays visible.
        submit(screen, R.id.Submit, DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.Submit).getVisibility());
        submit(screen, R.id.Submit, DialogInterface.BUTTON_NEGATIVE);
        waitFor(screen::isFinishing);
        assertEquals(signature.getName(), customer.signature_pic);
        // The server keeps the upload under customer_signature with the same name, and the local
        // file is gone afterwards.
        assertTrue(Files.exists(backend.uploads.resolve("customer_signature").resolve(signature.getName())));
        assertFalse(signature.exists());

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(GenerateCodeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(customer.id, next.getStringExtra("CustomerID"));
        GenerateCodeActivity qr = TestHost.open(GenerateCodeActivity.class, next);
        TextView code = qr.findViewById(R.id.tv_qrCode);
        // The code text is filled in from a server reply, so the test waits for it.
        waitFor(() -> code.getText().length() > 0);
        assertEquals(customer.enrol_code, code.getText().toString());
        assertEquals(customer.registration_no, ((TextView) qr.findViewById(R.id.Title)).getText().toString());
        // Decoding the displayed image proves that the QR code itself carries the enrolment code,
        // and not only the text view.
        Bitmap image = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_QrCode)).getDrawable()).getBitmap();
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels);
        assertEquals(customer.enrol_code, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
    }

    @Test
    public void anEmptyOrClearedPadIsNotSaved() {
        // Nothing is saved in this test, so any IMEI will do.
        TakeSignatureActivity pad = TestHost.open(TakeSignatureActivity.class, new Intent().putExtra("IMEI", "1"));
        pad.findViewById(R.id.Save).performClick();
        assertEquals(pad.getString(R.string.CustomerSign), ShadowToast.getTextOfLatestToast());
        sign(pad.findViewById(R.id.Signature));
        pad.findViewById(R.id.Reset).performClick();
        // Clears the first toast, so the next assertion can only pass on a new one.
        ShadowToast.reset();
        pad.findViewById(R.id.Save).performClick();
        assertEquals(pad.getString(R.string.CustomerSign), ShadowToast.getTextOfLatestToast());
        assertFalse(pad.isFinishing());
    }

    /** Opens the screen with a signature, submits it and waits until the screen closes. */
    private SignatureCustomerActivity signAndClose(Intent intent) throws Exception {
        SignatureCustomerActivity screen = TestHost.open(SignatureCustomerActivity.class, intent);
        // The file is named after the IMEI so that it matches signature_pic; it is given bytes
        // because an empty file is refused, as a later test shows.
        File file = new File(screen.getCacheDir(), customer.imei_slot + ".png");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        returnSignature(screen, file);
        submit(screen, R.id.Submit, DialogInterface.BUTTON_NEGATIVE);
        waitFor(screen::isFinishing);
        assertEquals(file.getName(), customer.signature_pic);
        return screen;
    }

    @Test
    public void beforeInactiveReturnsFlagInsteadOfOpeningTheQrScreen() throws Exception {
        // BeforeInactive with SignatureFlag 2 and an earlier path makes the screen return a result
        // instead of opening the QR screen.
        Intent intent = fromEmiStep().putExtra("BeforeInactive", true).putExtra("SignatureFlag", 2).putExtra("SignaturePath", "old.png");
        SignatureCustomerActivity screen = signAndClose(intent);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("Flag", false));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void withoutAPriceTheSignedScreenClosesWithoutTheQrScreen() throws Exception {
        Intent intent = fromEmiStep();
        // Without product_price the screen closes after the upload and starts nothing.
        intent.removeExtra("product_price");
        assertNull(shadowOf(signAndClose(intent)).getNextStartedActivity());
    }

    @Test
    public void aRefusedUploadShowsTheMessageAndBringsSubmitBack() throws Exception {
        SignatureCustomerActivity screen = TestHost.open(SignatureCustomerActivity.class, fromEmiStep());
        File empty = new File(screen.getCacheDir(), "empty.png");
        // A zero-byte file: the reply's failure message is expected as the toast.
        Files.write(empty.toPath(), new byte[0]);
        returnSignature(screen, empty);
        submit(screen, R.id.Submit, DialogInterface.BUTTON_NEGATIVE);
        // Submit is hidden while the upload runs and comes back on failure, so its return marks
        // the end of the call.
        waitFor(() -> screen.findViewById(R.id.Submit).getVisibility() == View.VISIBLE);
        assertEquals("Please choose a picture to upload", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.progressLayout).getVisibility());
        assertNull(customer.signature_pic);
        assertFalse(screen.isFinishing());
    }

    /** The gallery: answers MediaStore's DATA column for the picked uri. */
    public static class Gallery extends ContentProvider {
        /**
         * Set by a test before the provider is registered; every query returns this one path,
         * whatever the uri or projection.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Kept so that the camera test can recreate the screen while the camera is in front.
     */
    private ActivityController<SignatureCustomerActivity> controller;
    private SignatureCustomerActivity screen;

    /** Add ID card, then the chooser's item (0 camera, 1 gallery); returns what it starts for a result. */
    private ShadowActivity.IntentForResult chooseIdCard(int item) {
        // With both permissions granted, the click opens the source chooser instead of a
        // permission request; the denial test grants nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        controller = Robolectric.buildActivity(SignatureCustomerActivity.class, fromEmiStep()).setup();
        screen = controller.get();
        screen.findViewById(R.id.AddAadhaarCard).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        // Gives both the intent and its request code, which the camera test needs to deliver the
        // result by hand.
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    @Test
    public void aDeniedPermissionIsNotAskedAgain() {
        screen = TestHost.open(SignatureCustomerActivity.class, fromEmiStep());
        screen.findViewById(R.id.AddAadhaarCard).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // No click follows the denial, so the same request object shows that handling it issued no
        // new request.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertSame(asked, shadowOf(screen).getLastRequestedPermission());
    }

    /** Submits the picked ID card and returns the picture that the stand-in keeps. */
    private BufferedImage submitIdCard() throws Exception {
        submit(screen, R.id.SubmitAadhaarCard, DialogInterface.BUTTON_NEGATIVE);
        // The upload completes asynchronously; the server names the file after the IMEI with a
        // .jpg extension.
        waitFor(() -> customer.aadhaar_pic != null);
        assertEquals(customer.imei_slot + ".jpg", customer.aadhaar_pic);
        // Reads back the stored picture so that the test can check the size the app sent.
        return ImageIO.read(backend.uploads.resolve("customer_aadhaar").resolve(customer.aadhaar_pic).toFile());
    }

    @Test
    public void idCardFromTheGalleryIsResizedUploadedAndRecorded() throws Exception {
        File photo = new File(TestHost.context().getCacheDir(), "card.jpg");
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        Gallery.path = photo.getAbsolutePath();
        Robolectric.setupContentProvider(Gallery.class, "media");

        Intent pick = chooseIdCard(1).intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Gallery answers any uri with the same path, so the id in this uri has no effect.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        BufferedImage sent = submitIdCard();
        // An 800 by 600 source arrives as 400 by 200, so the upload does not keep the source's 4:3
        // shape.
        assertEquals(400, sent.getWidth());
        assertEquals(200, sent.getHeight());
    }

    @Test
    public void idCardFromTheCameraIsWrittenThroughTheFileProvider() throws Exception {
        // As on a phone, the shared Pictures folder lies inside external storage; the provider starts from the manifest.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // GET_META_DATA brings in the provider's meta-data from the manifest, which FileProvider
        // reads when it is created.
        ProviderInfo info = TestHost.context().getPackageManager().resolveContentProvider(Constant.fileProvider, PackageManager.GET_META_DATA);
        Robolectric.buildContentProvider(FileProvider.class).create(info);
        ShadowActivity.IntentForResult camera = chooseIdCard(0);
        Intent capture = camera.intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera writes the photo where the uri points: the provider names that file's size.
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), customer.imei_slot + "_.jpg");
        ImageIO.write(new BufferedImage(300, 500, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // The size the provider reports for the output uri equals the file's length, which shows
        // that the uri points at this file.
        try (Cursor cursor = screen.getContentResolver().query(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT), null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals(photo.length(), cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
        // The screen is recreated while the camera is in front, as when Android reclaims it.
        screen = controller.recreate().get();
        // No data intent is delivered, so the recreated screen has to find the photo from the uri
        // it set up before the camera opened.
        shadowOf(screen).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        // The 300 by 500 photo is also sent 400 pixels wide.
        assertEquals(400, submitIdCard().getWidth());
    }
}

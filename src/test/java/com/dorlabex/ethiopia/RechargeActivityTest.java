/*
 * Drives RechargeActivity under Robolectric: each test opens it with a telecom index, fills the
 * card field by typing or by a scan, clicks a button and checks the started intent, the toast or
 * the shown text. The helpers share one path: type sets the EditText, field reads a TextView back,
 * and scan clicks a scan button, runs the started scanner as a real activity, feeds items straight
 * to its detector's processor and returns the scanner's result to the recharge screen. Because
 * results arrive through receiveResult with the stored request, a test can also replay that
 * request with made-up codes and data.
 */
package com.dorlabex.ethiopia;

import static com.dorlabex.ethiopia.MainActivityTest.dialsAnything;
import static com.dorlabex.ethiopia.MainActivityTest.openFromHome;
import static com.dorlabex.ethiopia.QRScannerActivityTest.processorOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.samples.vision.ocrreader.OcrCaptureActivity;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.text.TextBlock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {

    /**
     * Passes the home screen's recharge_layout id and the telecom index to openFromHome, shared
     * with MainActivityTest; in the dial test index 0 leads to *705 and index 1 to *805.
     */
    private static RechargeActivity open(int telecom) {
        return openFromHome(RechargeActivity.class, R.id.recharge_layout, telecom);
    }

    /**
     * Replaces the whole field text and keeps spaces as typed, so removing or regrouping them is
     * left to the activity.
     */
    private static void type(RechargeActivity activity, String cardNumber) {
        ((EditText) activity.findViewById(R.id.text_value)).setText(cardNumber);
    }

    private static String field(RechargeActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Starts the scanner that the click asks for, lets its camera's detector see the items, and
     * hands the scanner's result back.
     */
    private static <T> Intent scan(RechargeActivity activity, int button, Class<? extends Activity> scanner,
                                   SparseArray<T> items) throws Exception {
        activity.findViewById(button).performClick();
        // Pops the scanner's request from the shadow; the same intent is later used to route the
        // answer back and is returned so a test can replay it.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Granted before the scanner is built, so that its setup does not stop at a camera
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity screen = Robolectric.buildActivity(scanner, request).setup().get();
        // cameraSource and its detector are private fields read by reflection, so renaming either
        // in the scanner classes breaks this line.
        Detector<T> detector = ReflectionHelpers.getField(ReflectionHelpers.getField(screen, "cameraSource"), "detector");
        // Items reach the processor directly, with no camera frames; the final true marks the
        // detector as operational.
        processorOf(detector).receiveDetections(new Detector.Detections<>(items, new Frame.Metadata(), true));
        // Runs tasks queued on the main looper, so a finish posted from the processor has happened
        // before isFinishing is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
        // Robolectric matches this intent to find the request code, so passing the started request
        // is what delivers the scanner's code and data to the activity's result handling.
        shadowOf(activity).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return request;
    }

    @Test
    public void rechargeDialsTheCardDigitsOnTheChosenSimAndTelecom() {
        // Both telecom indices are tried; '123 456 7890 123' loses its spaces, giving
        // 1234567890123 dialed as *705*…%23 or *805*…%23, where %23 is the encoded #.
        for (int telecom = 0; telecom < 2; telecom++) {
            RechargeActivity activity = open(telecom);
            type(activity, "123 456 7890 123");
            activity.findViewById(R.id.recharge_account_btn).performClick();
            Intent call = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_CALL, call.getAction());
            assertEquals(telecom == 0 ? "tel:*705*1234567890123%23" : "tel:*805*1234567890123%23",
                    call.getDataString());
            // The slot extra is expected to be 1 in both rounds, whatever the telecom.
            assertEquals(1, call.getIntExtra("com.android.phone.extra.slot", -1));
        }
    }

    @Test
    public void rechargeRefusesAnEmptyFieldAndAsksForCallPermissionEvenAfterADenial() {
        // An empty field gives a toast and starts nothing.
        RechargeActivity activity = open(0);
        assertFalse(dialsAnything(activity, R.id.recharge_account_btn));
        assertEquals("Please Check the Number", ShadowToast.getTextOfLatestToast());

        // With CALL_PHONE denied and the rationale set to show, a valid number must still lead to
        // a CALL_PHONE request instead of a call; READ_CONTACTS is granted so that CALL_PHONE is
        // the permission left to ask for.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        shadowOf(activity.getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true);
        type(activity, "1234567890123");
        assertFalse(dialsAnything(activity, R.id.recharge_account_btn));
        assertEquals(Manifest.permission.CALL_PHONE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void shareSendsACardNumberOfMoreThanEightCharacters() {
        RechargeActivity activity = open(0);
        // Ten characters with spaces pass; '12345678' has eight, one short of more than eight, and
        // gets a toast instead.
        type(activity, "123 456 78");
        activity.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("Share Card Number Via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The share intent travels inside the chooser as EXTRA_INTENT, and its text keeps the
        // spaces as typed.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("123 456 78", share.getStringExtra(Intent.EXTRA_TEXT));

        type(activity, "12345678");
        activity.findViewById(R.id.share).performClick();
        assertEquals("Please Check the Card Number", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraTextFillsTheFieldGroupedOrReportsTheError() throws Exception {
        RechargeActivity activity = open(0);
        // Mocked TextBlocks: the first has no digits, the second has 13 digits after 'PIN: ',
        // which come back grouped 3-3-4-3 as '123 456 7890 123'.
        SparseArray<TextBlock> texts = new SparseArray<>();
        String[] read = {"RECHARGE CARD", "PIN: 1234567890123"};
        for (int i = 0; i < read.length; i++) {
            texts.put(i, mock(TextBlock.class));
            when(texts.get(i).getValue()).thenReturn(read[i]);
        }
        Intent ocr = scan(activity, R.id.read_text, OcrCaptureActivity.class, texts);
        assertTrue(ocr.getBooleanExtra("AutoFocus", false));
        assertFalse(ocr.getBooleanExtra("UseFlash", true));
        assertEquals("123 456 7890 123", field(activity, R.id.text_value));
        assertEquals("Card number read", field(activity, R.id.status_message));

        // Replays the stored request with a made-up success: a 'String' extra goes into the field
        // as given, so '12345' stays ungrouped.
        shadowOf(activity).receiveResult(ocr, CommonStatusCodes.SUCCESS,
                new Intent().putExtra("String", "12345"));
        assertEquals("12345", field(activity, R.id.text_value));

        // ERROR with no data puts the code's name into the status message.
        shadowOf(activity).receiveResult(ocr, CommonStatusCodes.ERROR, null);
        assertEquals("Reading the card failed: ERROR", field(activity, R.id.status_message));

        // Success without data counts as nothing read.
        shadowOf(activity).receiveResult(ocr, CommonStatusCodes.SUCCESS, null);
        assertEquals("No card number was read", field(activity, R.id.status_message));
    }

    @Test
    public void qrCodeFillsTheFieldGrouped() throws Exception {
        RechargeActivity activity = open(0);
        SparseArray<Barcode> codes = new SparseArray<>();
        // displayValue is a public field on Barcode, set directly; its 13 digits come back grouped
        // 3-3-4-3.
        codes.put(0, new Barcode());
        codes.get(0).displayValue = "9876543210987";
        scan(activity, R.id.qr_code_reader, QRScannerActivity.class, codes);
        assertEquals("987 654 3210 987", field(activity, R.id.text_value));
    }
}

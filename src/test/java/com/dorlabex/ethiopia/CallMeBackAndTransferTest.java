/*
 * Drives the call-me-back and transfer screens after opening them from the home screen with SIM 1
 * chosen, and reads back the call intent each send starts. It checks the dialed code per telecom,
 * the refusal of empty fields, the call permission request, and how a picked contact's number is
 * rewritten into local form. Contacts is registered as a content provider, so a pick result can
 * point at a URI whose query returns the raw number under test.
 */
package com.dorlabex.ethiopia;

import static com.dorlabex.ethiopia.MainActivityTest.dialsAnything;
import static com.dorlabex.ethiopia.MainActivityTest.openFromHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CallMeBackAndTransferTest {

    /** The host's contacts: the picked data URI's last segment is the contact's number. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{uri.getLastPathSegment()});
            return cursor;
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
     * Only TransferMoney is told apart; any other screen class opens through the call-me-back row.
     */
    private static <T extends Activity> T open(Class<T> screen, int telecom) {
        return openFromHome(screen, screen == TransferMoney.class ? R.id.transferLayout : R.id.call_me_back_layout, telecom);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns null when the click started nothing, so the asserts that follow fail on a null
     * instead of with an assertion message.
     */
    private static Intent send(Activity activity) {
        activity.findViewById(R.id.send_request).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void callMeBackDialsTheNumberForTheChosenTelecom() {
        // %23 is the URL-encoded # that ends each code. The array index is the telecom, so telecom
        // 1 dials the second entry.
        String[] codes = {"tel:*707*0911223344%23", "tel:*807*0911223344%23"};
        String[] hints = {"07XXXXXXXX", "09XXXXXXXX"};
        for (int telecom = 0; telecom < 2; telecom++) {
            RequestCallMeBack activity = open(RequestCallMeBack.class, telecom);
            EditText phone = activity.findViewById(R.id.phoneNumberInput);
            assertEquals(hints[telecom], phone.getHint().toString());
            phone.setText("0911223344");
            Intent call = send(activity);
            assertEquals(Intent.ACTION_CALL, call.getAction());
            assertEquals(codes[telecom], call.getDataString());
            // openFromHome turned the SIM switch on, so every send carries slot 1.
            assertEquals(1, call.getIntExtra("com.android.phone.extra.slot", -1));
        }
    }

    @Test
    public void transferDialsNumberAndAmountForTheChosenTelecom() {
        String[] codes = {"tel:*706*0911223344*50%23", "tel:*806*0911223344*50%23"};
        for (int telecom = 0; telecom < 2; telecom++) {
            TransferMoney activity = open(TransferMoney.class, telecom);
            type(activity, R.id.phoneNumberInput, "0911223344");
            type(activity, R.id.how_much_money, "50");
            Intent call = send(activity);
            assertEquals(codes[telecom], call.getDataString());
            assertEquals(1, call.getIntExtra("com.android.phone.extra.slot", -1));
        }
    }

    @Test
    public void emptyFieldsAreRefusedAndCallPermissionIsAskedForEvenAfterADenial() {
        // Nothing is typed, so send is refused with the toast.
        RequestCallMeBack callMeBack = open(RequestCallMeBack.class, 0);
        assertFalse(dialsAnything(callMeBack, R.id.send_request));
        assertEquals("Please Check the Number", ShadowToast.getTextOfLatestToast());
        TransferMoney transfer = open(TransferMoney.class, 0);
        // Transfer refuses a number without an amount, and then an amount without a number.
        type(transfer, R.id.phoneNumberInput, "0911223344");
        assertFalse(dialsAnything(transfer, R.id.send_request));
        type(transfer, R.id.phoneNumberInput, "");
        type(transfer, R.id.how_much_money, "50");
        assertFalse(dialsAnything(transfer, R.id.send_request));

        // From here the fields are filled and only the call permission is missing, with a denial
        // already on record. The screens must still ask for CALL_PHONE and must not dial.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        shadowOf(callMeBack.getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true);
        for (Activity screen : new Activity[]{callMeBack, transfer}) {
            type(screen, R.id.phoneNumberInput, "0911223344");
            if (screen instanceof TransferMoney) {
                type(screen, R.id.how_much_money, "50");
            }
            assertFalse(dialsAnything(screen, R.id.send_request));
            assertEquals(Manifest.permission.CALL_PHONE,
                    shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        }
    }

    @Test
    public void pickedContactsFillTheLocalNumber() {
        // The authority contacts.test matches the URIs built below, so each pick result queries
        // Contacts.
        Robolectric.setupContentProvider(Contacts.class, "contacts.test");
        // Pairs of raw number and expected field text. A leading +251, 00251 or 251 becomes 0, and
        // spaces and dashes are dropped. In 00251911002512 the later 2512 is kept, so only the
        // prefix is rewritten.
        String[][] numbers = {{"+251 91 122 3344", "0911223344"}, {"00251911002512", "0911002512"},
                {"251912512345", "0912512345"}, {"091-122-3344", "0911223344"}};
        Activity[] screens = {open(RequestCallMeBack.class, 0), open(TransferMoney.class, 0)};
        // Two pick buttons per screen, used in the order call-me-back, transfer, call-me-back,
        // transfer to match screens[i % 2].
        int[] buttons = {R.id.getContactsList, R.id.getContactsList, R.id.getContactList2, R.id.getContactsList2};
        for (int i = 0; i < numbers.length; i++) {
            Activity screen = screens[i % 2];
            type(screen, R.id.phoneNumberInput, "123");
            screen.findViewById(buttons[i]).performClick();
            // Starting a pick clears whatever was typed, here 123, before any result comes back.
            assertEquals("", ((EditText) screen.findViewById(R.id.phoneNumberInput)).getText().toString());
            Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE, pick.getType());
            // appendPath encodes the spaces and the +, and the provider gets the decoded segment
            // back.
            Uri picked = Uri.parse("content://contacts.test/data").buildUpon().appendPath(numbers[i][0]).build();
            shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
            assertEquals(numbers[i][1], ((EditText) screen.findViewById(R.id.phoneNumberInput)).getText().toString());
        }
    }
}

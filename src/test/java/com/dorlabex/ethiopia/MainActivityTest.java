/*
 * Builds MainActivity under Robolectric with a chosen slot count and call permission, clicks its
 * rows and toggles, and reads the resulting intents, dialogs, toasts and snackbars. Its static
 * helpers are shared with the other screen tests. start prepares and builds the home screen,
 * openFromHome carries a chosen SIM and telecom into a service screen, and shows and dialsAnything
 * inspect what a click produced.
 */
package com.dorlabex.ethiopia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.material.button.MaterialButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static MainActivity start(boolean callPermission, int phoneCount) {
        // Set before the activity is built, so the activity finds this count whenever it asks.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE)).setPhoneCount(phoneCount);
        if (callPermission) {
            // Without this call CALL_PHONE stays ungranted, which the permission tests rely on.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs tasks posted during setup, so results the tests read, such as the ad error log, are
        // already in place.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Opens a service screen as a user does: from the home screen of a two-slot phone, after
     * choosing SIM 1 and the telecom there.
     */
    static <T extends Activity> T openFromHome(Class<T> screen, int row, int telecom) {
        MainActivity home = start(true, 2);
        // On two slots, this click turns SIM 1 on.
        home.findViewById(R.id.switchSim).performClick();
        if (telecom == 1) {
            home.findViewById(R.id.ethiotelcom).performClick();
        }
        home.findViewById(row).performClick();
        // The screen is built from the very intent the home screen started, so its selectedSim and
        // chosenTelecom extras are the ones a user's tap would pass.
        return Robolectric.buildActivity(screen, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    static boolean shows(View view, String text) {
        // contentEquals compares the characters, so a styled label still matches plain text. A
        // matching but hidden view yields false, and the search goes on through later siblings.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Clicks the view and tells whether any call intent was started. */
    static boolean dialsAnything(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        // Drains the started intents until it meets a call, so earlier non-call starts neither
        // hide nor fake a dial. Intents after a found call stay queued.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_CALL.equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }

    private static Intent dialed(MainActivity activity) {
        activity.findViewById(R.id.balance_layout).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startShowsTodayWithSafaricomChosenAndAsksTheAdService() {
        MainActivity activity = start(true, 1);
        // The expected date uses today's clock, and the first telecom's button starts checked, so
        // balance dials *704#.
        assertEquals(new SimpleDateFormat("EEE, MMM d, yyyy").format(new Date()),
                ((TextView) activity.findViewById(R.id.currentDate)).getText().toString());
        assertTrue(((MaterialButton) activity.findViewById(R.id.safaricom)).isChecked());
        assertEquals("tel:*704%23", dialed(activity).getDataString());
        // The full-screen ad was asked for and refused; none is kept to be shown on resume.
        assertEquals("No ad service is reachable (ad service stand-in)",
                ShadowLog.getLogsForTag("LoadAdError").get(0).msg);
        // interstitialAd is read straight from the activity, so the field must stay visible to
        // this package.
        assertNull(activity.interstitialAd);
    }

    @Test
    public void onTwoSlotsTheSwitchChoosesSimOneForEveryDialAndScreen() {
        MainActivity activity = start(true, 2);
        activity.findViewById(R.id.switchSim).performClick();
        Intent call = dialed(activity);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The slot reaches both a direct dial, as extras, and a screen start, as selectedSim.
        assertEquals(1, call.getIntExtra("com.android.phone.extra.slot", -1));
        activity.findViewById(R.id.transferLayout).performClick();
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("selectedSim", -1));
    }

    @Test
    public void onOneSlotTheSwitchGoesBackOffWithASnackbar() {
        MainActivity activity = start(true, 1);
        ToggleButton switchSim = activity.findViewById(R.id.switchSim);
        switchSim.performClick();
        // Runs anything the click posted, so the switch's reset and the snackbar are in place
        // before the checks.
        ShadowLooper.idleMainLooper();
        assertFalse(switchSim.isChecked());
        View root = activity.getWindow().getDecorView();
        assertTrue(shows(root, "Your Phone Supports only one SIM Card"));
        assertTrue(shows(root, "CLOSE"));
        // With the switch off, the balance dial keeps slot 0.
        assertEquals(0, dialed(activity).getIntExtra("com.android.phone.extra.slot", -1));
    }

    @Test
    public void ethioTelecomDialsItsBalanceCodeAndPassesItsChoice() {
        MainActivity activity = start(true, 1);
        activity.findViewById(R.id.ethiotelcom).performClick();
        // chosenTelecom is the value the screens receive as their extra. Clicking the second
        // telecom's button sets it to 1 and changes the balance code to *804#.
        assertEquals(1, activity.chosenTelecom);
        assertEquals("tel:*804%23", dialed(activity).getDataString());
    }

    @Test
    public void balanceWithoutCallPermissionAsksEvenAfterADenialAndDoesNotDial() {
        // With and without an earlier denial, the home screen must ask for CALL_PHONE under
        // CALL_PHONE_804 and start no call.
        for (boolean deniedBefore : new boolean[]{false, true}) {
            MainActivity activity = start(false, 1);
            shadowOf(activity.getPackageManager())
                    .setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, deniedBefore);
            assertFalse(dialsAnything(activity, R.id.balance_layout));
            assertEquals(MainActivity.CALL_PHONE_804,
                    shadowOf(activity).getLastRequestedPermission().requestCode);
        }
    }

    @Test
    public void serviceRowsOpenTheirScreensWithTheChoices() {
        MainActivity activity = start(true, 1);
        activity.findViewById(R.id.ethiotelcom).performClick();
        int[] rows = {R.id.recharge_layout, R.id.call_me_back_layout, R.id.transferLayout};
        Class<?>[] screens = {RechargeActivity.class, RequestCallMeBack.class, TransferMoney.class};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // No SIM switch was clicked here, so each screen gets slot 0 together with telecom 1.
            assertEquals(0, started.getIntExtra("selectedSim", -1));
            assertEquals(1, started.getIntExtra("chosenTelecom", -1));
        }
    }

    @Test
    public void menuGivesAboutShareAndRate() {
        MainActivity activity = start(true, 1);
        activity.findViewById(R.id.popup_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Items are fired through the popup's own listener, which reaches the same handlers a tap
        // would without drawing the menu.
        PopupMenu.OnMenuItemClickListener listener = shadowOf(popup).getOnMenuItemClickListener();
        Menu menu = popup.getMenu();

        listener.onMenuItemClick(menu.findItem(R.id.about_us));
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        assertTrue(shows(about.getWindow().getDecorView(), "Version 1.8.1"));

        listener.onMenuItemClick(menu.findItem(R.id.share_app));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share app via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Only the package id ending of the shared text is checked.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.dorlabex.ethiopia"));

        listener.onMenuItemClick(menu.findItem(R.id.rate_app));
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.dorlabex.ethiopia", rate.getDataString());
    }
}

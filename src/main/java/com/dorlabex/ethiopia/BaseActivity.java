/*
 * Gives the service screens shared helpers: an about dialog with the build's version name, a share
 * chooser carrying the app's store listing, a store view for rating, and setSelectedSIM. A screen
 * calls setSelectedSIM on its call intent before starting it, so the dial goes out on the chosen
 * slot. None of the helpers keep state between calls.
 */
package com.dorlabex.ethiopia;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.List;

/**
 * Base of the four service screens: the popup menu's actions and the SIM choice for dial intents.
 */
public class BaseActivity extends AppCompatActivity {

    /** The slot extras that dialers of the various phone makers read. */
    private static final String[] SIM_SLOT_EXTRAS = {"com.android.phone.extra.slot", "slot",
            "simslot", "sim_slot", "subscription", "Subscription", "phone",
            "com.android.phone.DialingMode", "simSlot", "slot_id", "simId", "simnum", "slotId",
            "slotIdx"};

    protected void aboutUsPopup() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage("Version " + BuildConfig.VERSION_NAME)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    protected void shareApp() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_app_via)));
    }

    protected void rateApp() {
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + BuildConfig.APPLICATION_ID)));
    }

    /**
     * Makes the call intent go out on SIM slot sim (0 or 1): the slot extras for the dialers, and
     * the slot's phone account where the phone lists the call-capable accounts to this app.
     */
    protected void setSelectedSIM(int sim, Intent intent, Context context) {
        // Every known key gets the same slot number, because each dialer reads only its own key
        // and ignores the rest. For sim 1, all fourteen extras hold 1.
        for (String extra : SIM_SLOT_EXTRAS) {
            intent.putExtra(extra, sim);
        }
        // getSystemService(Class) needs API 23, and listing the phone accounts needs
        // READ_PHONE_STATE. Without either, the extras alone choose the slot.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(
                context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            List<PhoneAccountHandle> accounts =
                    context.getSystemService(TelecomManager.class).getCallCapablePhoneAccounts();
            // Takes the account list's order as slot order. With one account and sim 1, the size
            // check fails and no handle is added, instead of an index error.
            if (accounts.size() > sim) {
                intent.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, accounts.get(sim));
            }
        }
    }
}

/*
 * Main screen where the user picks a SIM slot and one of two carriers. From there a tap either
 * dials a balance code directly or opens the recharge, call-me-back or transfer screen, with both
 * choices as extras. The SIM switch and the carrier toggle group write selectedSim and
 * chosenTelecom. Each tap reads those fields at that moment, so a choice changed after another
 * screen has opened is not seen there. Banner and interstitial ads are requested in onCreate, and
 * a loaded interstitial is shown on a later onResume.
 */
package com.dorlabex.ethiopia;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MainActivity extends BaseActivity {

    LinearLayout transferLayout, balanceLayout, callMeBackLayout, rechargeLayout;
    TextView currentDate;
    private AdView mAdView;
    ToggleButton switchSim;
    /**
     * selectedSim is 0 or 1 for the SIM slot. chosenTelecom is 0 while the safaricom button is
     * checked and 1 otherwise. Both start at 0 and are sent as int extras under their own names.
     */
    int selectedSim = 0, chosenTelecom = 0;
    private MaterialButtonToggleGroup materualButtonToggleGroup;
    /**
     * Written only from the load callback in loadIntestinalAd and read and cleared in onResume.
     */
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The completion callback is empty, so the banner and interstitial requests below go out
        // without waiting for initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mAdView = findViewById(R.id.adViewMain);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        switchSim = findViewById(R.id.switchSim);
        // The activated flag marks a phone that can use a second SIM. It starts true, is cleared
        // below for single-SIM phones, and the listener reads it on every toggle.
        switchSim.setActivated(true);
        switchSim.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (switchSim.isActivated()) {
                if (isChecked) {
                    selectedSim = 1;
                } else {
                    selectedSim = 0;
                }
            } else {
                // On a single-SIM phone the toggle is forced back off, so selectedSim stays 0. The
                // snackbar stays up until its CLOSE action is tapped; the empty click handler only
                // lets the default dismissal run.
                switchSim.setChecked(false);
                Snackbar snackbar = Snackbar.make(findViewById(R.id.sim_telecom_layout), "Your Phone Supports only one SIM Card", Snackbar.LENGTH_INDEFINITE)
                        .setAction("CLOSE", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });

                snackbar.setActionTextColor(getResources().getColor(android.R.color.holo_red_light));
                snackbar.show();
            }
        });

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // getPhoneCount needs API 23, so on older versions the switch stays activated and either
        // slot can be chosen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            if (telephonyManager.getPhoneCount() == 1) {
                switchSim.setActivated(false);
            }

        currentDate = findViewById(R.id.currentDate);
        // The date is set once at creation and is not refreshed while the activity stays open.
        currentDate.setText(giveDate());

        balanceLayout = findViewById(R.id.balance_layout);
        balanceLayout.setOnClickListener(view -> {
            // Uri.encode leaves the star and digits unchanged but turns the hash into %23, so
            // carrier 0 dials tel:*704%23 and carrier 1 dials tel:*804%23. An unencoded hash would
            // start a URI fragment and be cut from the dialled number.
            if(chosenTelecom==0){
                MakeACall(selectedSim,Uri.parse(
                        Uri.parse("tel:"+ Uri.encode("*704"))
                                + Uri.encode("#")));
            }else{
                MakeACall(selectedSim,Uri.parse(
                        Uri.parse("tel:"+ Uri.encode("*804"))
                                + Uri.encode("#")));
            }
        });

        rechargeLayout = findViewById(R.id.recharge_layout);
        rechargeLayout.setOnClickListener(view -> {
            // All three screens get the same two extras, copied at tap time.
            Intent rechargeIntent = new Intent(MainActivity.this, RechargeActivity.class);
            rechargeIntent.putExtra("selectedSim",selectedSim);
            rechargeIntent.putExtra("chosenTelecom",chosenTelecom);
            startActivity(rechargeIntent);
        });

        callMeBackLayout = findViewById(R.id.call_me_back_layout);
        callMeBackLayout.setOnClickListener(view -> {
            Intent callMeBackIntent = new Intent(MainActivity.this, RequestCallMeBack.class);
            callMeBackIntent.putExtra("selectedSim",selectedSim);
            callMeBackIntent.putExtra("chosenTelecom",chosenTelecom);
            startActivity(callMeBackIntent);
        });

        transferLayout = findViewById(R.id.transferLayout);
        transferLayout.setOnClickListener(view -> {
            Intent transferIntent = new Intent(MainActivity.this, TransferMoney.class);
            transferIntent.putExtra("selectedSim",selectedSim);
            transferIntent.putExtra("chosenTelecom",chosenTelecom);
            startActivity(transferIntent);
        });

        materualButtonToggleGroup = findViewById(R.id.telecom_service_chooser);
        MaterialButton saf = materualButtonToggleGroup.findViewById(R.id.safaricom);
        // The listener ignores checkedId and reads the safaricom button itself. Any change,
        // including one that leaves no button checked, therefore sets 0 only while that button is
        // checked.
        materualButtonToggleGroup.addOnButtonCheckedListener((group, checkedId, isChecked) -> {
            if (saf.isChecked()) {
                chosenTelecom = 0;
            } else {
                chosenTelecom = 1;
            }
        });

        ImageView popUpMenu = findViewById(R.id.popup_menu);
        popUpMenu.setOnClickListener(v -> {
            PopupMenu menu = new PopupMenu(MainActivity.this, popUpMenu);
            menu.getMenuInflater().inflate(R.menu.main_menu, menu.getMenu());
            // Items that match none of the three ids fall through, and the click is still reported
            // as handled.
            menu.setOnMenuItemClickListener(item -> {
                if (item.getItemId() == R.id.about_us) {
                    aboutUsPopup();
                } else if (item.getItemId() == R.id.share_app) {
                    shareApp();
                } else if (item.getItemId() == R.id.rate_app) {
                    rateApp();
                }
                return true;
            });
            menu.show();
        });

        // Called only from onCreate, and onResume clears the field after showing, so at most one
        // interstitial is shown per activity instance.
        loadIntestinalAd();
    }

    private void loadIntestinalAd() {
        // The callback only stores or clears the field and never shows the ad. If the load
        // finishes after the first onResume, the ad waits for the next resume, such as returning
        // from one of the three screens.
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                MainActivity.this.interstitialAd = ad;
                Log.i("onAdLoaded", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                MainActivity.this.interstitialAd = null;
                Log.i("LoadAdError", loadAdError.getMessage());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The field is null until a load succeeds, and it is set back to null when a load fails
        // or once the ad is shown.
        if (interstitialAd != null) {
            interstitialAd.show(this);
            interstitialAd = null;
        }
    }

    /**
     * The call is placed only if CALL_PHONE is already granted. Otherwise the permission is
     * requested with CALL_PHONE_804 and the method returns, so the user has to tap again after
     * granting.
     */
    private void MakeACall(int selected_sim, Uri number) {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(number);
        if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.CALL_PHONE)) {
                    // After a denial the permission is asked for again, so the tap still prompts.
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CALL_PHONE}, CALL_PHONE_804);
                } else {
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CALL_PHONE}, CALL_PHONE_804);
                }
            }
        } else {
            // setSelectedSIM gets the intent before startActivity, so anything it puts on the
            // intent applies to this call.
            setSelectedSIM(selected_sim, callIntent, MainActivity.this);
            startActivity(callIntent);
        }
    }

    public String giveDate() {
        Calendar calendar = Calendar.getInstance();
        // Uses the default locale, so day and month names follow the device language. The pattern
        // gives a short weekday, a short month name, an unpadded day and a four-digit year.
        SimpleDateFormat mdformat = new SimpleDateFormat("EEE, MMM d, yyyy");
        return mdformat.format(calendar.getTime());
    }

    /**
     * Request code passed with each CALL_PHONE permission request made in MakeACall.
     */
    public static final int CALL_PHONE_804 = 804;
}

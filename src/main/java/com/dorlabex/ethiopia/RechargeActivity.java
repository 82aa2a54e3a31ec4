/*
 * Drives a recharge screen. A card number reaches the text field in one of three ways: typed by
 * hand, returned by an OCR capture activity, or returned by a QR scanner activity. From there it
 * is either dialed as a tel: code or shared as plain text. Results from the launched activities
 * come back through onActivityResult, which routes them by request code to gotchaTheCode; that
 * method keeps only the digits, groups long numbers with spaces and enables the recharge and share
 * buttons. The dial path reads the field again, strips it with getTheCardNumber and needs
 * CALL_PHONE before starting the call. The soundPool field is shared by loadPlay, ReadOutLoud and
 * onPause, and the last two release it and set it to null.
 */
package com.dorlabex.ethiopia;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.samples.vision.ocrreader.OcrCaptureActivity;
import com.google.android.material.snackbar.Snackbar;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "RechargeActivity";

    /**
     * Request code for the dial intent; a RESULT_OK reply under it shows a toast in
     * onActivityResult. The three request codes must stay distinct because onActivityResult tells
     * the replies apart only by them.
     */
    private static final int STATIC_RESULT =  21;
    private static final int RC_OCR_CAPTURE = 9003;
    private static final int QR_CAPTURE = 9004;

    private Button start;
    private TextView statusMessage;
    private EditText textValue;
    private Button rechargeAccount;
    private ImageButton qr_code_reader;
    private ImageButton shareCard;
    /**
     * Both come from the launching intent's extras and stay 0 when absent; chosenTelecom 0 selects
     * the *705* prefix when dialing, any other value selects *805*.
     */
    private int selectedSim = 0;
    private int chosenTelecom = 0;
    /**
     * Shared by loadPlay, ReadOutLoud and onPause; whoever releases it also sets it to null, so a
     * null check is the only test of whether it can still be used.
     */
    private SoundPool soundPool;
    private AdView mAdView;
    private AdView mAdViewTop;


    /**
     * Initializes the UI.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        // Extras may be absent, in which case both choices keep their default of 0.
        Bundle bundle = getIntent().getExtras();
        if(bundle !=null){
            selectedSim = bundle.getInt("selectedSim",0);
            chosenTelecom = bundle.getInt("chosenTelecom",0);
        }
        mAdView =  findViewById(R.id.adViewRecharge);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdViewTop =  findViewById(R.id.adViewRechargeTop);
        AdRequest adRequest2 = new AdRequest.Builder().build();
        mAdViewTop.loadAd(adRequest2);



        statusMessage = findViewById(R.id.status_message);
        textValue = findViewById(R.id.text_value);
        rechargeAccount = findViewById(R.id.recharge_account_btn);
        shareCard = findViewById(R.id.share);
        start =  findViewById(R.id.read_text);
        start.setOnClickListener(this);

        // Gaining focus enables recharge and share, so typing a number by hand unlocks them just
        // as a scan does in gotchaTheCode.
        textValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    shareCard.setEnabled(true);
                    rechargeAccount.setEnabled(true);
                }
            }
        });

        shareCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The length test counts the trimmed raw text, spaces included, so "123 45678" (9
                // characters) passes while an 8-digit entry without spaces is refused.
                String cardNumber = textValue.getText().toString().trim();
                if(cardNumber.length()>8){
                    actionShareCode();
                }else {
                    Toast.makeText(getApplicationContext(), "Please Check the Card Number",
                            Toast.LENGTH_LONG).show();
                }
            }
        });


        qr_code_reader = findViewById(R.id.qr_code_reader);
        // The scanner's reply comes back through onActivityResult under QR_CAPTURE.
        qr_code_reader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RechargeActivity.this, QRScannerActivity.class);
                startActivityForResult(intent,QR_CAPTURE);
            }
        });


       rechargeAccount.setOnClickListener(new View.OnClickListener() {
           static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;

           @Override
            public void onClick(View v) {

                Uri urlNumber;
                Intent intent = new Intent(Intent.ACTION_CALL);

                // Without CALL_PHONE the click only asks for the permission and returns, so no
                // call is placed on this tap; the user must tap again once the permission is
                // granted.
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) !=PackageManager.PERMISSION_GRANTED)
                {
                    if (ContextCompat.checkSelfPermission(RechargeActivity.this,
                            Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {

                        if (ActivityCompat.shouldShowRequestPermissionRationale(RechargeActivity.this,
                                Manifest.permission.CALL_PHONE)) {
                            // Ask the user to allow the permission first.
                            Toast.makeText(RechargeActivity.this, "Please Allow the Permission first",
                                    Toast.LENGTH_LONG).show();
                            ActivityCompat.requestPermissions(RechargeActivity.this,
                                    new String[]{Manifest.permission.CALL_PHONE},
                                    MY_PERMISSIONS_REQUEST_CALL_PHONE);

                        } else {
                            // No explanation needed, we can request the permission.
                            ActivityCompat.requestPermissions(RechargeActivity.this,
                                    new String[]{Manifest.permission.CALL_PHONE},
                                    MY_PERMISSIONS_REQUEST_CALL_PHONE);
                        }



                    }
                    return;
                }

              // Uri.encode turns # into %23; a raw # would start the URI fragment and be cut from
              // the dialed string. Example: the field "1234 5678 9012 34" with carrier 0 gives
              // tel:*705*12345678901234%23.
              if(chosenTelecom == 0) {
                 urlNumber = Uri.parse(Uri.parse("tel:" + "*705*") + getTheCardNumber(textValue.getText().toString())
                         + Uri.encode("#"));
             }else{
                   urlNumber = Uri.parse(Uri.parse("tel:" + "*805*") + getTheCardNumber(textValue.getText().toString())
                           + Uri.encode("#"));
               }

                intent.setData(urlNumber);
                setSelectedSIM(selectedSim, intent, RechargeActivity.this);
                // setFlags replaces the whole flag set instead of adding to it, so any flag placed
                // on the intent before this line is dropped.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // This checks the digits of the card number, after the URI has already been built.
                if(getTheCardNumber(textValue.getText().toString()).length() > 0) {
                    // Started for a result under STATIC_RESULT, so the reply is routed back to
                    // onActivityResult.
                    startActivityForResult(intent, STATIC_RESULT);
                }else {
                    Toast.makeText(getApplicationContext(), "Please Check the Number",
                            Toast.LENGTH_LONG).show();
                }
            }
        });


        final ImageView popupMenu = findViewById(R.id.popup_menu);
        popupMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final PopupMenu popup = new PopupMenu(RechargeActivity.this, popupMenu);
                //Inflating the Popup using xml file
                popup.getMenuInflater().inflate(R.menu.main_menu, popup.getMenu());
                // Each listed item calls an inherited helper; returning true for every item,
                // matched or not, marks the click as handled.
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        if(item.getItemId() ==  R.id.about_us) {
                            aboutUsPopup();
                        }else if(item.getItemId() ==  R.id.share_app) {
                            shareApp();
                        }else if(item.getItemId() == R.id.rate_app) {
                            rateApp();

                        }
                        return true;
                    }
                });


                popup.show();//showing popup menu
            }

        });
        ImageView img = findViewById(R.id.rechargeIcon);
        img.setColorFilter(getResources().getColor(R.color.green));
    }


    /**
     * doInBackground hands the first two arguments to readLoudInAMH on a worker thread, so execute
     * must be given at least two strings. onPreExecute runs before it on the UI thread and
     * releases any existing soundPool, leaving the field null.
     */
    class ReadOutLoud extends AsyncTask<String, String, String> {
        protected String doInBackground(String... strings) {
            readLoudInAMH(strings[0], strings[1]);
            return null;
        }

        @Override
        protected void onPreExecute() {
            if (soundPool != null) {
                soundPool.release();
                soundPool = null;
            }
        }

    }

    private void readLoudInAMH(String letter, String length) {

    }



    /**
     * Loads the first ten entries of raw into soundPool, so raw needs at least ten entries and
     * resID1 is indexed by digit value 0 to 9. Each character of the string is then handled in
     * turn on the calling thread: a 200 ms pause, a play call, a 500 ms wait and a stop call.
     * Example: "307" takes three rounds of about 700 ms, 2.1 s in all.
     */
    private  void loadPlay(String the, int[]raw) {

        int resID1[] = new int[raw.length];

        resID1[0]= soundPool.load(this, raw[0], 1);
        resID1[1]= soundPool.load(this, raw[1], 1);
        resID1[2]= soundPool.load(this, raw[2], 1);
        resID1[3]= soundPool.load(this, raw[3], 1);
        resID1[4]= soundPool.load(this, raw[4], 1);
        resID1[5]= soundPool.load(this, raw[5], 1);
        resID1[6]= soundPool.load(this, raw[6], 1);
        resID1[7]= soundPool.load(this, raw[7], 1);
        resID1[8]= soundPool.load(this, raw[8], 1);
        resID1[9]= soundPool.load(this, raw[9], 1);

        for (int i=0; i< the.length(); i++) {
            // Character.getNumericValue returns -1 for characters with no numeric value and values
            // above 9 for letters. The out-of-range index then throws inside the try, and the
            // empty catch skips that character.
            int temp = Character.getNumericValue(the.charAt(i));
            try {
                Thread.sleep(200);
                soundPool.play(resID1[temp],10, 10,1, 0,0.99f);
                java.lang.Thread.sleep(500);
                soundPool.stop(resID1[temp]);
            }
            catch (Exception e) {}
        }
    }

    /**
     * Shares the field text exactly as shown, spaces included, as plain text with a fixed subject
     * line through the system chooser.
     */
    private   void actionShareCode() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        String contact = textValue.getText().toString();
        String subject = "የሚሞላ የካርድ ቁጥር";
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, contact);
        startActivity(Intent.createChooser(shareIntent, "Share Card Number Via"));
    }


    /**
     * Keeps only digits: \D+ removes every run of non-digit characters, so "12-34 56" becomes
     * "123456" and text with no digits becomes an empty string. The input must not be null.
     */
    private  String getTheCardNumber(String cardNumber){
        cardNumber = cardNumber.trim();
        cardNumber = cardNumber.replaceAll("\\D+","");
        return cardNumber;
    }

    @Override
    public void onClick(View view) {
        // Only the OCR button is registered with this listener. The two extras ask the capture
        // activity for autofocus and no flash, and its reply returns under RC_OCR_CAPTURE.
        if (view.getId() == R.id.read_text) {
            // launch Ocr capture activity.
            Intent intent = new Intent(this, OcrCaptureActivity.class);
            intent.putExtra("AutoFocus",  true);
            intent.putExtra("UseFlash", false);

            startActivityForResult(intent, RC_OCR_CAPTURE);
        }
    }

    /**
     * Called when an activity you launched exits, giving you the requestCode
     * you started it with, the resultCode it returned, and any additional
     * data from it.
     *
     * @param requestCode The integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this
     *                    result came from.
     * @param resultCode  The integer result code returned by the child activity
     *                    through its setResult().
     * @param data        An Intent, which can return result data to the caller
     *                    (various data can be attached to Intent "extras").
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Replies are routed by request code; only codes this screen did not issue reach super. QR
        // replies go to gotchaTheCode whatever their result code, leaving a null intent to its
        // failure branch.
        if (requestCode == RC_OCR_CAPTURE) {
            if (resultCode == CommonStatusCodes.SUCCESS) {
                gotchaTheCode(data,1);

            } else {
                 // The status text names the failed status code through the ocr_error format
                 // string.
                 statusMessage.setText(String.format(getString(R.string.ocr_error),
                        CommonStatusCodes.getStatusCodeString(resultCode)));

            }
        }else if(requestCode == STATIC_RESULT) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(getApplicationContext(), "History",
                        Toast.LENGTH_LONG).show();
            }
        }else if(requestCode == QR_CAPTURE) {
                  gotchaTheCode(data,2);
        }

        else {
            super.onActivityResult(requestCode, resultCode, data);
        }


    }


    /**
     * Reads the scanned text from the "String" extra and reports success before checking it. When
     * the digits number more than 12, spaces are inserted at 3, 7 and 12, each index counted after
     * the previous insert: "12345678901234" becomes "123 456 7890 1234". An empty digit string
     * shows an indefinite failure snackbar, leaves the field blank and still enables both buttons.
     */
    private void gotchaTheCode(Intent data,  int whichCode){

        if (data != null) {
            String text = data.getStringExtra("String");
            statusMessage.setText(R.string.ocr_success);
            Snackbar.make(statusMessage, R.string.ocr_success, Snackbar.LENGTH_LONG)
                    .show();
            String cardNumber = getTheCardNumber(text);
            StringBuilder sb = new StringBuilder(cardNumber);
            if (sb.length() > 12) {
                sb.insert(3," ");
                sb.insert(7," ");
                sb.insert(12," ");
            }
            if (sb.length()==0) {
                Snackbar.make(statusMessage, R.string.ocr_failure, Snackbar.LENGTH_INDEFINITE)
                        .show();

            }
            textValue.setText(sb);
            rechargeAccount.setEnabled(true);
            shareCard.setEnabled(true);
            Log.d(TAG, "Text read: " + text);

        } else {
            // A null intent shows the failure message and leaves the field and buttons as they
            // were.
            Snackbar.make(statusMessage, R.string.ocr_failure, Snackbar.LENGTH_LONG)
                    .show();
            statusMessage.setText(R.string.ocr_failure);
            Log.d(TAG, "No Text captured, intent data is null");
        }

    }


    /**
     * Releasing here frees the loaded sounds whenever the screen leaves the foreground; the null
     * assignment lets ReadOutLoud's onPreExecute and later null checks see that the pool is gone.
     */
    protected void onPause() {
        super.onPause();
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }











}

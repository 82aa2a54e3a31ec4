/*
 * Builds a call-me-back request. The user types a phone number or picks one from contacts, and the
 * request button dials a tel: code made from a carrier prefix, that number and an encoded #.
 * contactPicker starts the system picker; onActivityResult reads the chosen contact's number
 * through a content query and writes it, normalized by removeCountryCode, into the input field.
 * MakeACall places the call only when CALL_PHONE is already granted; otherwise it requests the
 * permission and returns. selectedSim and chosenTelecom come from the launching intent and pick
 * the SIM and the prefix.
 */
package com.dorlabex.ethiopia;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class RequestCallMeBack extends BaseActivity {

    /**
     * Request code for the contact picker; onActivityResult acts only on this code.
     */
    private static final int PICK_CONTACT    =   22;
    /**
     * The query asks only for the phone number column.
     */
    private static final String[] phoneProjection = {ContactsContract.CommonDataKinds.Phone.NUMBER};
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    private EditText phoneNumber;
    private int selectedSim = 0;
    private int chosenTelecom = 0;
    private AdView mAdView;
    private AdView mAdViewTop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_me_back);
        Bundle bundle = getIntent().getExtras();
        if(bundle !=null){
        // Missing extras leave both at 0; chosenTelecom 0 selects the hint_safi hint and the *707*
        // prefix, any other value the hint hint and *807*.
        selectedSim = bundle.getInt("selectedSim",0);
        chosenTelecom = bundle.getInt("chosenTelecom",0);
         }
        mAdView =  findViewById(R.id.adViewCallMeBack);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdViewTop =  findViewById(R.id.adViewCallMeBackTop);
        AdRequest adRequest2 = new AdRequest.Builder().build();
        mAdViewTop.loadAd(adRequest2);

        Button getContactList  =  findViewById(R.id.getContactsList);
        ImageButton getContactsList2 =  findViewById(R.id.getContactList2);
        Button request =   findViewById(R.id.send_request);
         phoneNumber =  findViewById(R.id.phoneNumberInput);
        if(chosenTelecom == 0) {

            phoneNumber.setHint(R.string.hint_safi);
        }else{
            phoneNumber.setHint(R.string.hint);
        }

        getContactList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contactPicker();
            }
        });

        getContactsList2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contactPicker();
            }
        });

        request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is used as typed, without trimming or stripping; only a picked contact
                // is normalized. Example: "0911234567" with carrier 0 gives
                // tel:*707*0911234567%23, with # encoded as %23 so it stays part of the dialed
                // string rather than starting a URI fragment.
                String mobile = phoneNumber.getText().toString();
                if (mobile.length() > 0){
                    Uri urlNumber;
                    if(chosenTelecom == 0) {
                        urlNumber = Uri.parse(Uri.parse("tel:" + "*707*") + mobile + Uri.encode("#"));
                    }else {
                        urlNumber =  Uri.parse(Uri.parse("tel:" + "*807*") + mobile + Uri.encode("#"));
                    }
                    MakeACall(urlNumber);
                }else{
                    Toast.makeText(getApplicationContext(), "Please Check the Number",
                            Toast.LENGTH_LONG).show();
                }

            }
        });
        final ImageView popupMenu = findViewById(R.id.popup_menu);
        popupMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final PopupMenu popup = new PopupMenu(RequestCallMeBack.this, popupMenu);
                //Inflating the Popup using xml file
                popup.getMenuInflater().inflate(R.menu.main_menu, popup.getMenu());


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
        ImageView img = findViewById(R.id.callmebackIcon);
        img.setColorFilter(getResources().getColor(R.color.green));
    }

    private void contactPicker() {
        // Clearing first means a cancelled pick leaves the field empty.
        phoneNumber.setText("");
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(intent, PICK_CONTACT);
    }

    /**
     * If CALL_PHONE is missing, the permission is requested and the method returns, so the tap
     * places no call and the user must tap again after granting.
     */
    private void MakeACall(Uri urlNumber){
        Intent intent = new Intent(Intent.ACTION_CALL);

        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) !=PackageManager.PERMISSION_GRANTED)
        {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {

                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.CALL_PHONE)) {
                    // After a denial the permission is asked for again, so the tap still prompts.
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CALL_PHONE},
                            MY_PERMISSIONS_REQUEST_CALL_PHONE);

                } else {
                    // No explanation needed, we can request the permission.
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CALL_PHONE},
                            MY_PERMISSIONS_REQUEST_CALL_PHONE);
                }



            }
            return;
        }




        intent.setData(urlNumber);
        setSelectedSIM(selectedSim, intent, this);
        // setFlags replaces the whole flag set, so any flag put on the intent before this line is
        // dropped.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        // super runs first for every code; the switch then acts only on a successful contact pick.
        super.onActivityResult(reqCode, resultCode, data);
        switch (reqCode) {
            case (PICK_CONTACT) :
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = data.getData();
                    if(contactData == null)return;
                    // Rows are read in order and each one overwrites the field, so with several
                    // rows the last number wins. The finally block closes the cursor even if
                    // reading fails.
                    Cursor c =  getContentResolver().query(contactData, phoneProjection, null, null, null);
                    if(c == null)return;
                    try {
                        while(c.moveToNext()){
                            String rawNumber = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            phoneNumber.setText(removeCountryCode(rawNumber));

                        }
                    } finally {
                        c.close();
                    }

                }
                break;
        }
    }

    /**
     * Swaps a leading +251, 251 or 00251 for 0, then drops every non-digit. A string starting with
     * 00251 does not start with 251, so it still reaches the third branch. Example: "+251 91 123
     * 4567" becomes "0 91 123 4567" and then "0911234567", while "0911-234567" keeps its 0 and
     * becomes "0911234567".
     */
    private String removeCountryCode(String phone){

        phone = phone.trim();
        if(phone.startsWith("+251")) {
            phone = phone.replace("+251", "0");
        }else if(phone.startsWith("251")) {
            phone = phone.replaceFirst("251", "0");
        }else if(phone.startsWith("00251")) {
            phone = phone.replaceFirst("00251", "0");
        }

        phone = phone.trim();
        phone = phone.replaceAll("\\D+","");

        return phone;
    }







}

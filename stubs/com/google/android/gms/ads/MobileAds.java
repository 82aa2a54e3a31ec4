// Stand-in for the Google Mobile Ads SDK (no served version has the calls this app makes): an ad
// service that cannot be reached.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    /** Reports, after the call has returned and on the main thread, that initialization is done. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Initializes nothing and only calls back, where the SDK starts its ad service first.
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onInitializationComplete(new InitializationStatus() {}));
    }
}

// Stand-in for the Google Mobile Ads SDK's banner view: an empty view whose loads always fail.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Reports the failure after the call has returned, to the listener set by then. */
    public void loadAd(AdRequest adRequest) {
        // Never calls onAdLoaded, where the SDK's AdView requests an ad and may report it loaded.
        post(() -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(new LoadAdError());
            }
        });
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }
}

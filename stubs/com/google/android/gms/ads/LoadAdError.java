// Stand-in for the Google Mobile Ads SDK's load error: the stand-in service is never reachable.
package com.google.android.gms.ads;

public class LoadAdError {
    public String getMessage() {
        // A fixed text, where the SDK returns the message of the actual failure.
        return "No ad service is reachable (ad service stand-in)";
    }
}

/*
 * Wraps the private SharedPreferences file "shared" to store and read one string under the key
 * "intro". getIntro returns an empty string until putIntro has been called.
 */
package com.dorlabex.ethiopia;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
    private SharedPreferences app_prefs;
    private Context context;
    private final String INTRO = "intro";

    public PreferenceHelper(Context context) {
        app_prefs = context.getSharedPreferences("shared",
                Context.MODE_PRIVATE);
        this.context = context;
    }

    public void putIntro(String text) {
        final SharedPreferences.Editor edit = app_prefs.edit();
        edit.putString(INTRO, text);
        // commit writes synchronously on the calling thread, so a following getIntro sees the new
        // value.
        edit.commit();
    }
    public String getIntro() {
        return app_prefs.getString(INTRO, "");
    }

}

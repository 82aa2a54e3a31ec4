/*
 * Checks that PreferenceHelper's intro value starts empty and carries over to fresh helper
 * instances through the shared preferences file named shared.
 */
package com.dorlabex.ethiopia;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceHelperTest {
    @Test
    public void introIsEmptyUntilPutThenKeptInTheSharedPreferences() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("", new PreferenceHelper(context).getIntro());
        new PreferenceHelper(context).putIntro("seen");
        assertEquals("seen", new PreferenceHelper(context).getIntro());
        // Read straight from the file, which shows that the value is stored under the key intro.
        assertEquals("seen", context.getSharedPreferences("shared", Context.MODE_PRIVATE).getString("intro", null));
    }
}

package com.melverio.defender2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @Test
    public void aKeyOfAnyTypeGivesItsTargetAndAnUnknownOneComesBackAsItWas() throws Exception {
        Context context = RuntimeEnvironment.getApplication();

        // Description's title of the 连珠 bow: an id key maps to a string.
        int bowName = AppConfig.getResId(com.welmerel.logicbox.R.id.center);
        assertEquals(com.melverio.defender2cnasme.R.string.swz2_bow_vol_name, bowName);
        assertEquals("连珠弓 Lv.", context.getString(bowName));

        // A dimen key maps to a sound that opens as a raw stream.
        int click = AppConfig.getResId(com.kwad.sdk.R.dimen.compat_button_padding_vertical_material);
        assertEquals(com.melverio.defender2cnasme.R.raw.swz2_button_click, click);
        InputStream in = context.getResources().openRawResource(click);
        assertTrue(in.read() >= 0);
        in.close();

        // GameActivity finds the GL view by the key itself, so the key has no mapping.
        assertEquals(com.welmerel.logicbox.R.drawable.bg_progressbar,
                AppConfig.getResId(com.welmerel.logicbox.R.drawable.bg_progressbar));
    }
}

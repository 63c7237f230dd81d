/*
 * Checks that LoadingActivity downloads a zip from a LocalServer, unpacks its xxlzcwlm.so into the
 * files dir and starts the game Activity, and that a 404, a cut-off zip or no network ends in the
 * network-error dialog instead. setUp points the logicbox.downloadUrl property at the server.
 * tearDown stops the server and clears the property so later tests don't inherit it. Each test
 * starts the activity with startAndWait, then inspects the outcome with netError or started.
 */
package com.valvara.comm.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.welmerel.logicbox.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    private LocalServer server;
    /**
     * Where the unpacked library is expected to land, under the app's files dir.
     */
    private final File so = new File(RuntimeEnvironment.getApplication().getFilesDir(), "_xxlzcwlm/xxlzcwlm.so");

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        System.setProperty("logicbox.downloadUrl", server.url("/so/xxlzcwlm.zip"));
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        System.clearProperty("logicbox.downloadUrl");
    }

    private LoadingActivity startAndWait() throws Exception {
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // Polls up to 50 times, 100 ms apart (about 5 s), running main-looper work each time, and
        // stops early once the activity finishes or the error dialog shows.
        for (int i = 0; i < 50 && !activity.isFinishing() && netError() == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    private static AlertDialog netError() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The error dialog is told apart from other dialogs by its iv_neterror_ok view; a hidden
        // dialog or any other dialog gives null.
        return dialog != null && dialog.isShowing() && dialog.findViewById(com.valvara.comm.R.id.iv_neterror_ok) != null ? dialog : null;
    }

    private static String started(LoadingActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void downloadsUnzipsAndStartsTheGameThenStartsItAtOnce() throws Exception {
        server.files.put("/so/xxlzcwlm.zip", SdkUtilsTest.zipOf("xxlzcwlm.so", new byte[3000]));
        LoadingActivity first = startAndWait();
        assertEquals("com.worldgame.dreampet.AppActivity", started(first));
        assertEquals(3000, so.length());

        // With the server emptied, the second start must still reach the game, so the file already
        // on disk is used without fetching it again.
        server.files.clear();
        assertEquals("com.worldgame.dreampet.AppActivity", started(startAndWait()));
    }

    @Test
    public void notFoundABrokenZipOrOfflineShowsTheNetworkErrorThatEndsTheActivity() throws Exception {
        LoadingActivity activity = startAndWait();
        netError().findViewById(com.valvara.comm.R.id.iv_neterror_ok).performClick();
        assertTrue(activity.isFinishing());

        // Only the first 50 bytes of a valid zip are served, so the archive is cut off.
        server.files.put("/so/xxlzcwlm.zip", Arrays.copyOf(SdkUtilsTest.zipOf("xxlzcwlm.so", new byte[3000]), 50));
        activity = startAndWait();
        netError().findViewById(com.valvara.comm.R.id.iv_neterror_ok).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(null, started(activity));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Clearing the active network info makes the device look offline, so no download should
        // start and the dialog should show.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity = startAndWait();
        assertTrue(netError() != null);
        assertEquals(null, started(activity));
    }
}

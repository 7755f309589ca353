/*
 * Starts MainActivity with no active network and checks that it opens on the playlist page. The
 * online pages then refuse taps for the rest of the run, even after the connection comes back. The
 * original NetworkInfo is saved first so the test can restore it later.
 */
package com.bellavex;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bottom bar started without a connection; a class of its own, as it clears MainActivity.isOnline. */
public class OfflineStartTest extends AppTest {

    @Test
    public void startedOfflineOpensThePlaylistAndKeepsTheOnlinePagesClosedForTheRun() throws Exception {
        serve(MainActivityTest.DATA);
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The network is cleared before launch, so the start-up check sees the device offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = Host.launch();
        assertEquals(2, MainActivity.mainViewPager.getCurrentItem());
        assertEquals(View.GONE, MainActivity.loadingLayout.getVisibility());
        assertEquals("به اینترنت وصل نیستید و می توانید آهنگ های دانلود شده ی خود را گوش دهید.", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.btnHome).performClick();
        assertEquals("به اینترنت متصل نیستید.", ShadowToast.getTextOfLatestToast());

        // The connection comes back, but the online pages stay closed until the app starts again.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        for (int id : new int[]{R.id.btnHome, R.id.btnSearch, R.id.btnFavs, R.id.btnPopular}) {
            ShadowToast.reset();
            activity.findViewById(id).performClick();
            // Because the activity started offline, a restored connection gets a restart prompt
            // instead of opening the page.
            assertEquals("برنامه را دوباره اجرا کنید.", ShadowToast.getTextOfLatestToast());
            assertEquals(2, MainActivity.mainViewPager.getCurrentItem());
        }

        // Offline, back offers to exit from any page.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // From the playlist page, back while offline shows the exit dialog instead of going home.
        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}

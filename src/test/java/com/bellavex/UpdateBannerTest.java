package com.bellavex;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import MyInfo.Info;
import webapi.WebApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update banner: the stand-in offers a version; the manifest's versionCode is 1. */
public class UpdateBannerTest extends AppTest {

    /**
     * Replaces the exact text "version_code": 1 in MainActivityTest.DATA, so offering(2) serves
     * "version_code": 2. If that text were spelled any other way, replace would change nothing and
     * version 1 would be offered.
     */
    static String offering(int version) {
        return MainActivityTest.DATA.replace("\"version_code\": 1", "\"version_code\": " + version);
    }

    @Test
    public void aHigherVersionShowsTheBannerWhoseTapDownloadsAndOpensTheInstaller() throws Exception {
        // Version 2 is above the manifest's 1, so the banner must be VISIBLE.
        serve(offering(2));
        MainActivity activity = Host.launch();
        View banner = activity.findViewById(R.id.RlUpdate);
        assertEquals(View.VISIBLE, banner.getVisibility());

        banner.performClick();
        Host.settle();
        // The download is expected under external storage at BellaVex/app/bellavex.apk. A length
        // above zero shows that bytes were written there.
        File apk = new File(Environment.getExternalStorageDirectory(), "BellaVex/app/bellavex.apk");
        assertTrue(apk.length() > 0);
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.progressUpdate)).getProgress());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // A second tap finds the file there and hides the finished banner.
        banner.performClick();
        // After the file is found, the banner ends INVISIBLE. The lower-version test, by contrast,
        // expects GONE, which is a different state.
        assertEquals("این فایل قبلا دانلود شده است.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, banner.getVisibility());

        // An update file of another name is the one the installer opens.
        answer(ex -> {
            // This handler answers 200 with exactly 1000 zero bytes, which is why 1000 is the
            // length asserted below.
            ex.sendResponseHeaders(200, 1000);
            ex.getResponseBody().write(new byte[1000]);
            ex.close();
        });
        // Calls DownloadApp directly with a URL ending in bellavex-2.apk. The file must then be
        // saved under that last name, in the same folder as the first download.
        new Info(activity).DownloadApp(activity, new ProgressBar(activity), WebApiServer.BASE + "files/bellavex-2.apk");
        Host.settle();
        apk = new File(apk.getParentFile(), "bellavex-2.apk");
        assertEquals(1000, apk.length());
        assertEquals(Uri.fromFile(apk), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void anEqualOrLowerVersionShowsNoBanner() throws Exception {
        // Checks 1, which equals the manifest version, and 0, which is lower. Each round serves
        // and launches afresh and stops the server before the next serve.
        for (int version : new int[]{1, 0}) {
            serve(offering(version));
            MainActivity activity = Host.launch();
            assertEquals(View.GONE, activity.findViewById(R.id.RlUpdate).getVisibility());
            server.stop();
        }
    }
}

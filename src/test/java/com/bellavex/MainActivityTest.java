/*
 * Exercises MainActivity in Robolectric: start-up with the storage permission and the music
 * service, the bottom bar and its tints, and offline refusals. It also covers the order of
 * back-button steps, the drawer rows and the current-play button. Every test serves the
 * one-singer, one-song catalogue in DATA, and most launch through Host. Drawer actions are read
 * through started, which advances the main looper before taking the next intent. slide steps the
 * drawer animation by hand. Static fields such as mainViewPager, loadingLayout, isPopularActive
 * and PopularFragment's views are read and written directly, so each test relies on them pointing
 * at the activity it just launched.
 */
package com.bellavex;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welrilor.xplayerservice.MusicService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import Fragments.PopularFragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {
    /**
     * One singer with one two-day-old song is enough to fill the home lists and for a row to open
     * PlayMusic with song 10.
     */
    static final String DATA = """
            {"version_code": 1,
             "singers": [{"id": 1, "name": "آرش", "followers": 3}],
             "songs": [{"id": 10, "name": "باران", "singer": 1, "age_days": 2, "likes": 5}]}
            """;

    /** The next screen or intent the activity started, after the drawer's delay. */
    static Intent started(Activity activity) {
        // Advances the main looper 600 ms, so a start that was posted with a delay of up to that
        // long has run before the intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Draws the drawer's frames as the screen would, so its slide runs to the end. */
    static void slide(DrawerLayout drawer) {
        // Forty 20 ms steps give 800 ms of frames; calling computeScroll after each step moves the
        // slide on as a draw pass would.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }

    @Test
    public void launchAsksForStorageStartsTheServiceAndShowsHome() throws Exception {
        serve(DATA);
        // Only create runs here, so the service start and permission request can be checked before
        // the activity resumes.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity activity = controller.get();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        assertEquals(MusicService.class.getName(), service.getComponent().getClassName());
        assertEquals("Run", service.getAction());
        // 101 is the storage request code; the result delivered below must use the same code.
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The system starts the service and the user grants the permission.
        Host.startServices();
        Host.grantStorage();
        // Both storage permissions are granted, in the order they were requested.
        activity.onRequestPermissionsResult(101, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        controller.start().postCreate(null).resume().visible();
        Host.settle();

        assertNotNull(MusicService.getInstance());
        // Both app folders are expected on external storage once the permission is granted and the
        // activity has resumed.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "BellaVex/my_musics").isDirectory());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "BellaVex/app").isDirectory());
        assertTrue(activity.findViewById(R.id.dl) instanceof DrawerLayout);
        // Six pages: pages 0 to 4 match the bottom bar buttons, and index 5 is the album page used
        // in HomeListsTest.
        assertEquals(6, MainActivity.mainViewPager.getAdapter().getCount());
        assertEquals(0, MainActivity.mainViewPager.getCurrentItem());
        assertEquals(View.GONE, MainActivity.loadingLayout.getVisibility());

        // The first run shows the settings dialog; a second launch does not.
        Dialog firstRun = ShadowDialog.getLatestDialog();
        assertTrue(firstRun.isShowing());
        assertNotNull(firstRun.findViewById(R.id.swichAutoPlay));
        // The second launch shows no new dialog, so the latest dialog is still the first-run one.
        Host.launch();
        assertSame(firstRun, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aDeniedStorageIsAskedAgainUnlessTheUserChoseNeverToBeAsked() throws Exception {
        serve(DATA);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // The denial goes through the dispatch path the framework uses for permission results, so
        // the activity handles it as a real answer.
        Intent denied = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, storage)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // The system answers the request: first a plain denial, then one with "never ask again".
        for (boolean askAgain : new boolean[]{true, false}) {
            // A rationale of true stands for a plain denial, and false for one with never ask
            // again.
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], askAgain);
            Object asked = shadowOf(activity).getLastRequestedPermission();
            shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", 101, Activity.RESULT_OK, denied);
            // A different request object after the answer means the activity asked again, which
            // should happen only for a plain denial.
            assertEquals(askAgain, asked != shadowOf(activity).getLastRequestedPermission());
        }
    }

    @Test
    public void startsWithItsLayoutAndTheBottomBarSwitchesPages() throws Exception {
        serve(DATA);
        MainActivity activity = Host.launch();

        assertNotNull(activity.findViewById(R.id.dl));
        assertEquals(0, MainActivity.mainViewPager.getCurrentItem());
        int[] ids = {R.id.btnHome, R.id.btnSearch, R.id.btnPlaylist, R.id.btnFavs, R.id.btnPopular};
        // Each pair is a button and the page it should select; ending on home leaves the pager
        // back at page 0.
        int[][] buttons = {{R.id.btnSearch, 1}, {R.id.btnPlaylist, 2}, {R.id.btnFavs, 3}, {R.id.btnPopular, 4}, {R.id.btnHome, 0}};
        for (int[] button : buttons) {
            activity.findViewById(button[0]).performClick();
            assertEquals(button[1], MainActivity.mainViewPager.getCurrentItem());
            for (int id : ids) {
                // Only the tapped button gets the grey tint; the other four get the lighter grey,
                // all with SRC_ATOP.
                int color = activity.getResources().getColor(id == button[0] ? R.color.colorGrey : R.color.colorLightGrey4);
                assertEquals(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP), ((ImageView) activity.findViewById(id)).getColorFilter());
            }
        }
    }

    @Test
    public void withoutConnectionOnlyThePlaylistOpens() throws Exception {
        serve(DATA);
        MainActivity activity = Host.launch();
        // Dropping the network after launch shows that the connection is checked at tap time.
        shadowOf((ConnectivityManager) activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        for (int id : new int[]{R.id.btnSearch, R.id.btnFavs, R.id.btnPopular}) {
            ShadowToast.reset();
            activity.findViewById(id).performClick();
            assertEquals("به اینترنت متصل نیستید.", ShadowToast.getTextOfLatestToast());
            // After each refused tap the pager stays on home.
            assertEquals(0, MainActivity.mainViewPager.getCurrentItem());
        }
        activity.findViewById(R.id.btnPlaylist).performClick();
        assertEquals(2, MainActivity.mainViewPager.getCurrentItem());
        ShadowToast.reset();
        activity.findViewById(R.id.btnHome).performClick();
        // While offline on the playlist page, even home is refused, so the pager stays on page 2.
        assertEquals("به اینترنت متصل نیستید.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, MainActivity.mainViewPager.getCurrentItem());
    }

    @Test
    public void backClosesTheDrawerThenTheSingerSongsThenGoesHomeThenAsksToExit() throws Exception {
        serve(DATA);
        MainActivity activity = Host.launch();
        DrawerLayout drawer = activity.findViewById(R.id.dl);
        activity.findViewById(R.id.btnMenu).performClick();
        // Without these frames the drawer would not reach its open state.
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
        activity.onBackPressed();
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.RIGHT));
        // Closing the drawer leaves the pager page unchanged.
        assertEquals(0, MainActivity.mainViewPager.getCurrentItem());

        activity.findViewById(R.id.btnPopular).performClick();
        // A singer's songs showing on the artists page (no caller in the app sets this state).
        MainActivity.isPopularActive = true;
        PopularFragment.recyVocalist.setVisibility(View.INVISIBLE);
        PopularFragment.recyVocalistMusic.setVisibility(View.VISIBLE);
        // Back restores the singer list, hides the songs list and resets the header, but stays on
        // page 4.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, PopularFragment.recyVocalist.getVisibility());
        assertEquals(View.INVISIBLE, PopularFragment.recyVocalistMusic.getVisibility());
        assertEquals("خوانندگان محبوب", PopularFragment.headerPopular.getText().toString());
        assertEquals(4, MainActivity.mainViewPager.getCurrentItem());

        activity.onBackPressed();
        // From a page other than home, back goes to home instead of offering to exit.
        assertEquals(0, MainActivity.mainViewPager.getCurrentItem());
        // The latest dialog has no btnNo, so this back did not open the exit dialog.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.btnNo));
        activity.onBackPressed();
        // Back on home shows the exit dialog but does not finish the activity.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btnNo));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void drawerRowsOpenTheirScreensAndLinks() throws Exception {
        serve(DATA);
        MainActivity activity = Host.launch();
        // The drawer's rows; home has links of the same ids.
        View menu = ((ViewGroup) activity.findViewById(R.id.dl)).getChildAt(1);
        menu.findViewById(R.id.btnAccount).performClick();
        assertEquals(SignUp.class.getName(), started(activity).getComponent().getClassName());
        // Once isLogined is set in the Prefs preferences, the same account row opens User instead
        // of SignUp.
        activity.getSharedPreferences("Prefs", 0).edit().putBoolean("isLogined", true).commit();
        menu.findViewById(R.id.btnAccount).performClick();
        assertEquals(User.class.getName(), started(activity).getComponent().getClassName());
        menu.findViewById(R.id.btnContactUs).performClick();
        assertEquals(ContactUs.class.getName(), started(activity).getComponent().getClassName());

        int[] links = {R.id.btnInsta, R.id.btnTelegram, R.id.btnWebsite};
        String[] urls = {"https://www.instagram.com/sample_app/", "https://t.me/sample_app", "https://www.app.example"};
        // Each link row sends a view intent for its own address.
        for (int i = 0; i < links.length; i++) {
            menu.findViewById(links[i]).performClick();
            Intent intent = started(activity);
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(Uri.parse(urls[i]), intent.getData());
        }

        menu.findViewById(R.id.btnShare).performClick();
        // Share rows start a chooser, so the intent to check is the chooser's EXTRA_INTENT.
        Intent share = started(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://music-app.example/app.apk"));
        menu.findViewById(R.id.btnShareApp).performClick();
        Intent file = started(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, file.getAction());
        // The shared stream must point at a non-empty file.
        assertTrue(new File(((Uri) file.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);

        activity.findViewById(R.id.btnSearch).performClick();
        // The menu's home row brings the pager back from search to page 0 after the drawer's
        // delay.
        menu.findViewById(R.id.btnMenuHome).performClick();
        started(activity);
        assertEquals(0, MainActivity.mainViewPager.getCurrentItem());
    }

    @Test
    public void notificationsAndCurrentPlayButtonsThenBackLeavesWhilePlaying() throws Exception {
        serve(DATA);
        MainActivity activity = Host.launch();
        activity.findViewById(R.id.btnNotify).performClick();
        assertEquals(Notifications.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A home row starts a song on PlayMusic.
        RecyclerView list = activity.findViewById(R.id.recyNewMusic);
        // The row is created and bound by hand, so it exists even though the list has not laid it
        // out.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        row.itemView.findViewById(R.id.Row).performClick();
        Intent song = shadowOf(activity).getNextStartedActivity();
        // Every media source reports a 60 s length and no preparation delay, so the shadow player
        // can start playing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        PlayMusic player = Robolectric.buildActivity(PlayMusic.class, song).setup().get();
        Host.startServices();
        Host.settle();
        player.findViewById(R.id.btnPlay).performClick();
        Host.settle();
        assertTrue(MusicService.getInstance().isPlaying());

        activity.findViewById(R.id.btnCurrentPlay).performClick();
        Intent current = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayMusic.class.getName(), current.getComponent().getClassName());
        // The current-play intent repeats the playing song's id and stream URL, so reopening
        // points at the same song.
        assertEquals(10, current.getIntExtra("id", 0));
        assertEquals(song.getStringExtra("url32"), current.getStringExtra("url32"));
        PlayMusic reopened = Robolectric.buildActivity(PlayMusic.class, current).setup().get();
        Host.settle();
        assertEquals("باران", ((TextView) reopened.findViewById(R.id.txtMusictName)).getText().toString());
        // Progress above 0 shows the reopened screen picks up the running playback instead of
        // starting over.
        assertTrue(((ProgressBar) reopened.findViewById(R.id.song_progressbar)).getProgress() > 0);

        activity.findViewById(R.id.btnHome).performClick();
        // While a song plays, back from home finishes the activity instead of showing the exit
        // dialog.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}

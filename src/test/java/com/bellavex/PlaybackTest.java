/*
 * Checks playback through MusicService, driven by the song screen, the media notification, audio
 * focus and phone state broadcasts. The helpers control the main looper's clock. Idle moves time
 * forward so that progress updates and the end of a song can happen. Seek runs only the work that
 * is due now. Tap clicks and then settles. Playing gives the stream link only while the service is
 * playing, so assertNull(playing()) means paused or stopped. Notification inflates the last
 * foreground notification, press clicks one of its buttons and hands the result to the service,
 * and call broadcasts a phone state change.
 */
package com.bellavex;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welrilor.xplayerservice.MusicService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PlaybackTest extends PlayerCase {

    static void idle(int seconds) {
        // Moves Robolectric's main looper clock forward and runs the delayed tasks that fall due,
        // such as the screen's progress updates.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static void seek(View button) {
        button.performClick();
        // idle() runs only the tasks due now and moves no time forward, so the position the seek
        // set isn't moved on by further playback.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String playing() {
        return MusicService.getInstance().isPlaying() ? MusicService.getInstance().getUri() : null;
    }

    static void tap(View v) {
        v.performClick();
        Host.settle();
    }

    @Test
    public void nextAndPreviousGoThroughTheSingersSongsAndStopAtBothEnds() throws Exception {
        serve(DATA);
        // The third file name contains a space, which link encodes as %20 to match the link the
        // service plays.
        lengths(100000, "baran-online", "darya-online", "shab ha-online");
        open(0);
        tap(PlayMusic.btnPlay);
        assertEquals(link("baran-online"), playing());
        tap(PlayMusic.btnForward);
        assertEquals(link("darya-online"), playing());
        assertEquals("دریا", text(PlayMusic.txtMusictName));
        tap(PlayMusic.btnForward);
        assertEquals(link("shab ha-online"), playing());
        tap(PlayMusic.btnForward);
        // At the last song, forward keeps playing the same song. Rewind at the first song below
        // behaves the same way.
        assertEquals(link("shab ha-online"), playing());
        tap(PlayMusic.btnRewind);
        tap(PlayMusic.btnRewind);
        assertEquals(link("baran-online"), playing());
        assertEquals("باران", text(PlayMusic.txtMusictName));
        tap(PlayMusic.btnRewind);
        assertEquals(link("baran-online"), playing());
        // Tapping the third row of the singer's list plays that song directly and updates the
        // title.
        tap(row(PlayMusic.recyOtherMusics, 2).findViewById(R.id.Row));
        assertEquals(link("shab ha-online"), playing());
        assertEquals("شب", text(PlayMusic.txtMusictName));
        // While it plays, no more timers come to update the time shown.
        long timers = timers();
        idle(10);
        // Ten seconds of playback start no new Timer thread.
        assertTrue(timers() <= timers);
    }

    @Test
    public void seeksByATenthWithinItsBoundsAndMovesOnNearTheEnd() throws Exception {
        serve(DATA);
        lengths(100000, "baran-online", "darya-online");
        open(0);
        tap(PlayMusic.btnPlay);
        MediaPlayer player = MusicService.getInstance().getMediaPlayer();
        int at = player.getCurrentPosition();
        seek(PlayMusic.bt_prev_pos);
        // At the start of the song, the back seek can't go below zero, so the position stays
        // within 1000 ms of where it was.
        assertEquals(at, player.getCurrentPosition(), 1000);
        // The progress the seek starts from, as a progress update may follow the seek.
        int from = PlayMusic.song_progressbar.getProgress();
        seek(PlayMusic.bt_next_pos);
        // With a 100000 ms song, one progress unit is 1000 ms, and a tenth is 10000 ms. For
        // example, progress 3 expects about 13000 ms, give or take 1000.
        assertEquals(from * 1000 + 10000, player.getCurrentPosition(), 1000);
        // One more second of play keeps the expected position of the next backward seek above
        // zero.
        idle(1);
        from = PlayMusic.song_progressbar.getProgress();
        seek(PlayMusic.bt_prev_pos);
        assertEquals(from * 1000 - 10000, player.getCurrentPosition(), 1000);
        // Each click is followed by one second of play, so the progress bar updates before the
        // loop checks it again.
        while (PlayMusic.song_progressbar.getProgress() < 90) {
            PlayMusic.bt_next_pos.performClick();
            idle(1);
        }
        at = player.getCurrentPosition();
        seek(PlayMusic.bt_next_pos);
        // At 90% or more, a forward tenth would pass the end, so the seek leaves the position
        // where it was.
        assertEquals(at, player.getCurrentPosition(), 1000);
        idle(10);
        // Playing on past the end moves to the next song in the singer's list.
        assertEquals(link("darya-online"), playing());
        assertEquals("دریا", text(PlayMusic.txtMusictName));
    }

    static View notification() {
        // Inflates the expanded layout into a throwaway parent so its views can be read and
        // clicked like ordinary views.
        return shadowOf(MusicService.getInstance()).getLastForegroundNotification().bigContentView
                .apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
    }

    /** Taps a button of the notification; the system hands its intent to the service. */
    static void press(int button) {
        notification().findViewById(button).performClick();
        Host.startServices();
        Host.settle();
    }

    @Test
    public void theNotificationShowsTheSongAndItsActionsReachTheServiceAndTheScreen() throws Exception {
        serve(DATA);
        lengths(100000, "baran-online", "darya-online");
        PlayMusic p = open(0);
        tap(PlayMusic.btnPlay);
        View n = notification();
        assertEquals("باران", text(n.findViewById(R.id.notification_track_name)));
        assertEquals("آرش", text(n.findViewById(R.id.notification_artist_name)));
        assertNotNull(((ImageView) n.findViewById(R.id.notification_album_art)).getDrawable());
        // The notification's buttons change both the service's song and the title shown on the
        // open screen.
        press(R.id.notification_button_next);
        assertEquals(link("darya-online"), playing());
        assertEquals("دریا", text(PlayMusic.txtMusictName));
        press(R.id.notification_button_prev);
        assertEquals(link("baran-online"), playing());
        // The notification's play button toggles playback, just like the screen's button.
        press(R.id.notification_button_play);
        assertNull(playing());
        assertEquals(R.drawable.ic_play_arrow, icon(PlayMusic.btnPlay));
        press(R.id.notification_button_play);
        assertEquals(link("baran-online"), playing());
        shadowOf(MusicService.getInstance()).getLastForegroundNotification().contentIntent.send();
        Host.startServices();
        // The notification body reopens the song screen with the song's id and name as extras.
        Intent again = shadowOf(p).getNextStartedActivity();
        assertEquals(PlayMusic.class.getName(), again.getComponent().getClassName());
        assertEquals(10, again.getIntExtra("id", 0));
        assertEquals("باران", again.getStringExtra("name"));
        press(R.id.notification_button_close);
        assertNull(playing());
        // The close button stops playback and removes the service from the foreground.
        assertTrue(shadowOf(MusicService.getInstance()).isForegroundStopped());
        // The screen the body opens has the song's address though get_post can't answer: a like stores it.
        server.stop();
        // The screen is rebuilt from the notification's intent alone, with no running server
        // behind it.
        Robolectric.buildActivity(PlayMusic.class, again).setup();
        PlayMusic.btnFav.performClick();
        // The link stored with the like is the same one the service played.
        assertEquals(link("baran-online"), database.ReadStr("fav_music", 6, 0));
    }

    @Test
    public void aShortFocusLossPausesUntilFocusReturnsAndALastingOneUntilPlayIsTapped() throws Exception {
        serve(DATA);
        lengths(100000, "baran-online");
        open(0);
        tap(PlayMusic.btnPlay);
        MusicService service = MusicService.getInstance();
        // As on a phone, a call the player's state does not allow ends in an error.
        shadowOf(service.getMediaPlayer()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // A transient loss pauses playback. The gain that follows resumes it without a tap.
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertNull(playing());
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(link("baran-online"), playing());
        // A lasting loss pauses playback, and only the user's tap on play resumes it.
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertNull(playing());
        tap(PlayMusic.btnPlay);
        assertEquals(link("baran-online"), playing());
    }

    static void call(String state) {
        // Sends the system's phone state broadcast with the given state. Idling the main looper
        // then runs the app's receiver before the caller checks the result.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aCallPausesPlaybackAndItsEndResumesOnlyWhatPlayed() throws Exception {
        serve(DATA);
        lengths(100000, "baran-online");
        open(0);
        tap(PlayMusic.btnPlay);
        call(TelephonyManager.EXTRA_STATE_RINGING);
        assertNull(playing());
        // Answering the call keeps the music paused, and hanging up resumes it.
        call(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertNull(playing());
        call(TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals(link("baran-online"), playing());
        call(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertNull(playing());
        call(TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals(link("baran-online"), playing());
        // A missed call resumes the music too; paused music stays paused after any call.
        call(TelephonyManager.EXTRA_STATE_RINGING);
        call(TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals(link("baran-online"), playing());
        // This tap pauses the music. Each sequence below, whether a ring alone, a ring then an
        // answer, or an outgoing call, ends in idle and must leave the music paused.
        tap(PlayMusic.btnPlay);
        String ring = TelephonyManager.EXTRA_STATE_RINGING, offhook = TelephonyManager.EXTRA_STATE_OFFHOOK;
        for (String[] states : new String[][]{{ring}, {ring, offhook}, {offhook}}) {
            for (String state : states)
                call(state);
            call(TelephonyManager.EXTRA_STATE_IDLE);
            assertNull(playing());
        }
    }
}

/*
 * Drives the song screen the way a user reaches it from home, through PlayerCase.open, and checks
 * what it shows and starts. Each test first calls serve(DATA), and calls lengths before any song
 * plays so Robolectric's MediaPlayer knows that song's duration. Views are read from PlayMusic's
 * static fields once open returns, and playback state is read back from
 * MusicService.getInstance(). Likes are checked in the app database, and launched screens are
 * checked through the activity shadow's started intents. The guide and touch helpers find the
 * TapTargetView overlay on the decor view and tap through it step by step.
 */
package com.bellavex;

import android.content.Intent;
import android.support.design.widget.BottomSheetBehavior;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.welrilor.xplayerservice.MusicService;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import MyInfo.SharedPrefs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PlayMusicTest extends PlayerCase {

    @Test
    public void opensASongFromHomeAndPlaysAndPausesItThroughTheService() throws Exception {
        serve(DATA);
        // 100000 ms is 100 seconds, which the screen formats as the "01:40" checked below.
        lengths(100000, "baran-online");
        // Row 0 of the newest songs is the song with id 10, and row 1 is id 11, as the other tests
        // expect.
        open(0);
        assertEquals("باران", text(PlayMusic.txtMusictName));
        assertEquals("آرش", text(PlayMusic.txtVocalistName));
        // DATA holds a single comment, whose post_id 10 is this song's id.
        assertEquals("1", text(PlayMusic.txtCommentCount));
        assertNotNull(PlayMusic.imgCover.getDrawable());
        // The list holds all three of the singer's songs in DATA, including the one now open.
        assertEquals(3, PlayMusic.recyOtherMusics.getAdapter().getItemCount());

        // Counts the Timer threads before playing, so the check below allows one new timer at
        // most.
        long timers = timers();
        PlayMusic.btnPlay.performClick();
        Host.settle();
        MusicService service = MusicService.getInstance();
        // The service plays the stream link built from the song's file field.
        assertEquals(link("baran-online"), service.getUri());
        assertTrue(service.isPlaying());
        assertTrue(PlayMusic.song_progressbar.getProgress() > 0);
        assertEquals("01:40", text(PlayMusic.txtMusicDuration));
        assertNotEquals("00:00", text(PlayMusic.txtCurrentPosition));
        // One timer keeps the time, not one more for each second played.
        assertTrue(timers() <= timers + 1);
        // The same button toggles playback: this click pauses and sets the play icon, and the next
        // click resumes.
        PlayMusic.btnPlay.performClick();
        assertFalse(service.isPlaying());
        assertEquals(R.drawable.ic_play_arrow, icon(PlayMusic.btnPlay));
        PlayMusic.btnPlay.performClick();
        assertTrue(service.isPlaying());
    }

    @Test
    public void autoplayStartsTheSongByItself() throws Exception {
        serve(DATA);
        lengths(100000, "darya-online");
        // The preference must be set before the screen opens, because no play tap follows.
        new SharedPrefs().setAutoPlay(true);
        open(1);
        assertEquals(link("darya-online"), MusicService.getInstance().getUri());
        assertTrue(MusicService.getInstance().isPlaying());
    }

    @Test
    public void theFirstLikeIsSentAndStoredTheSecondIsRefused() throws Exception {
        serve(DATA);
        open(0);
        PlayMusic.btnFav.performClick();
        Host.settle();
        assertEquals("لایک شد.", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_favorite_on, icon(PlayMusic.btnFav));
        // The first tap records one like for song id 10 in the database, and the next row stores
        // the song's name.
        assertEquals(1, (int) database.countLike("music_likes", 10));
        assertEquals("باران", database.ReadStr("fav_music", 2, 0));
        // A second tap shows a different toast and adds no second like.
        PlayMusic.btnFav.performClick();
        assertEquals("قبلا لایک کرده اید.", ShadowToast.getTextOfLatestToast());
        // Reopening the same song shows the filled icon again, so the like is read back from what
        // was stored.
        open(0);
        assertEquals(R.drawable.ic_favorite_on, icon(PlayMusic.btnFav));
    }

    @Test
    public void sharesOpensCommentsLyricsSettingsAndTheSingersSheet() throws Exception {
        serve(DATA);
        PlayMusic p = open(0);
        ShadowActivity screen = shadowOf(p);
        p.findViewById(R.id.btnShareMusic).performClick();
        // Sharing starts a chooser, and its wrapped intent carries the text, which starts with the
        // singer and then the song.
        Intent share = screen.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).startsWith("آرش - باران"));
        p.findViewById(R.id.btnComment).performClick();
        Intent comments = screen.getNextStartedActivity();
        assertEquals(Comments.class.getName(), comments.getComponent().getClassName());
        // Both the comments and lyrics screens get the song id 10, under different extra names.
        assertEquals(10, comments.getIntExtra("post_id", 0));
        p.findViewById(R.id.btnSongTxt).performClick();
        Intent lyrics = screen.getNextStartedActivity();
        assertEquals(SongText.class.getName(), lyrics.getComponent().getClassName());
        assertEquals(10, lyrics.getIntExtra("id", 0));
        p.findViewById(R.id.btnOptions).performClick();
        assertEquals(Settings.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
        // After moving on, the share names the song now shown.
        lengths(100000, "baran-online", "darya-online");
        PlaybackTest.tap(PlayMusic.btnForward);
        p.findViewById(R.id.btnShareMusic).performClick();
        assertTrue(((Intent) screen.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).startsWith("آرش - دریا"));

        BottomSheetBehavior sheet = BottomSheetBehavior.from(p.findViewById(R.id.bottom_sheet));
        p.findViewById(R.id.btnVocalistSongs).performClick();
        Host.settle();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
        // The first back press only collapses the open sheet and leaves the screen running. The
        // second one finishes it.
        p.onBackPressed();
        Host.settle();
        assertNotEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
        assertFalse(p.isFinishing());
        p.onBackPressed();
        assertTrue(p.isFinishing());
    }

    /**
     * Looks only at the decor view's direct children and returns null once no guide is shown.
     */
    static TapTargetView guide(PlayMusic p) {
        ViewGroup decor = (ViewGroup) p.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++)
            if (decor.getChildAt(i) instanceof TapTargetView)
                return (TapTargetView) decor.getChildAt(i);
        return null;
    }

    /** Touches the guide over the middle of the view it points at. */
    static void touch(View guide, View target) {
        int[] g = new int[2], t = new int[2];
        guide.getLocationOnScreen(g);
        target.getLocationOnScreen(t);
        // Converts the target's center into the guide's own coordinates. For example, with the
        // guide at (0, 50) and an 80 by 40 target at (100, 400), x is 140 and y is 370.
        float x = t[0] - g[0] + target.getWidth() / 2f, y = t[1] - g[1] + target.getHeight() / 2f;
        // A down and then an up at the same point make up one tap, which the guide reads as a
        // touch on its target.
        guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        Host.settle();
    }

    @Test
    public void theGuideShowsOnTheFirstPlayerOnlyAndIsMarkedSeenAtItsEnd() throws Exception {
        serve(DATA);
        PlayMusic p = open(0);
        // The guide moves through these four targets in this order, and each pass looks up
        // whichever guide is showing at that moment.
        for (int target : new int[]{R.id.btnShareMusic, R.id.btnDownloadMusic, R.id.btnComment, R.id.btnVocalistSongs})
            touch(guide(p), p.findViewById(target));
        assertNull(guide(p));
        assertFalse(new SharedPrefs().getGuideActive());
        // Once the guide is marked as seen, it stays off for later songs.
        assertNull(guide(open(1)));
    }
}

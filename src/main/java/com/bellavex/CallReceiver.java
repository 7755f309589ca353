package com.bellavex;

import android.content.Context;

import com.welrilor.xplayerservice.MusicService;

import java.util.Date;

/**
 * Pauses playback when a call rings or starts, and resumes it when the call ends or is missed, if
 * it was playing when the call came.
 */
public class CallReceiver extends PhonecallReceiver {
    /** Whether music was playing when the call came; static, as each broadcast has a new receiver. */
    private static boolean wasPlaying;

    @Override
    protected void onIncomingCallReceived(Context ctx, String number, Date start) {
        pauseForCall();
    }

    @Override
    protected void onIncomingCallAnswered(Context ctx, String number, Date start) {
        try {
            MusicService.getInstance().pause();
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onIncomingCallEnded(Context ctx, String number, Date start, Date end) {
        resumeAfterCall();
    }

    @Override
    protected void onOutgoingCallStarted(Context ctx, String number, Date start) {
        pauseForCall();
    }

    @Override
    protected void onOutgoingCallEnded(Context ctx, String number, Date start, Date end) {
        resumeAfterCall();
    }

    @Override
    protected void onMissedCall(Context ctx, String number, Date start) {
        // A missed call followed a ring that paused playback, so this resumes it if it was playing.
        resumeAfterCall();

    }

    /**
     * Records whether music played and pauses it. Any exception from reaching the service is
     * swallowed, so call-state callbacks never throw.
     */
    private static void pauseForCall() {
        try {
            wasPlaying = wasPlaying || MusicService.getInstance().isPlaying();
            MusicService.getInstance().pause();
        } catch (Exception ignored) {
        }
    }

    /**
     * playPause toggles rather than resumes, so it runs only when the music played before the call
     * and is paused now.
     */
    private static void resumeAfterCall() {
        try {
            if (wasPlaying && !MusicService.getInstance().isPlaying())
                MusicService.getInstance().playPause();
        } catch (Exception ignored) {
        }
        wasPlaying = false;
    }
}

package com.bellavex;

import android.content.Context;

import com.welrilor.xplayerservice.MusicService;

import java.util.Date;

/**
 * Pauses playback when a call rings or starts, and toggles it back when the call ends or is
 * missed.
 */
public class CallReceiver extends PhonecallReceiver {
    @Override
    protected void onIncomingCallReceived(Context ctx, String number, Date start) {
        // Any exception from reaching the service is swallowed, so call-state callbacks never
        // throw.
        try {
            MusicService.getInstance().pause();
        } catch (Exception ignored) {
        }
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
        // playPause toggles rather than resumes, so the state after the call depends on the state
        // at that moment.
        try {
            MusicService.getInstance().playPause();
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onOutgoingCallStarted(Context ctx, String number, Date start) {
        try {
            MusicService.getInstance().pause();
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onOutgoingCallEnded(Context ctx, String number, Date start, Date end) {
        try {
            MusicService.getInstance().playPause();
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onMissedCall(Context ctx, String number, Date start) {
        // A missed call followed a ring that paused playback, so this toggles it back.
        try {
            MusicService.getInstance().playPause();
        } catch (Exception ignored) {
        }

    }

}

/*
 * Turns raw telephony broadcasts into call events for subclasses. onReceive keeps the dialled
 * number from the outgoing-call broadcast, maps the phone-state extra to a TelephonyManager state
 * constant, and passes it to onCallStateChanged. That method compares the new state with the
 * previous one to choose which abstract callback fires. The static fields carry the last state,
 * start time, direction and number from one broadcast to the next, so the events depend on the
 * broadcasts arriving in order.
 */
package com.bellavex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import java.util.Date;

/**
 * Follows the phone-state broadcasts (ringing, off-hook, idle) and the outgoing-call number, and
 * turns them into call events. The state is static because Android makes a new receiver for each
 * broadcast.
 */
public abstract class PhonecallReceiver extends BroadcastReceiver {

    private static int lastState = TelephonyManager.CALL_STATE_IDLE;
    private static Date callStartTime;
    private static boolean isIncoming;
    private static String savedNumber;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            // Only the number is stored here, with no state change and no callback; the later
            // off-hook branch reports it through savedNumber.
            savedNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            return;
        }
        if (!TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction()))
            return;

        String stateStr = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        // getStringExtra gives null when the extra is absent; only the ringing branch uses this
        // value, and the others use savedNumber.
        String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        int state;
        // A state string other than the three known ones is dropped without touching lastState.
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(stateStr))
            state = TelephonyManager.CALL_STATE_RINGING;
        else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(stateStr))
            state = TelephonyManager.CALL_STATE_OFFHOOK;
        else if (TelephonyManager.EXTRA_STATE_IDLE.equals(stateStr))
            state = TelephonyManager.CALL_STATE_IDLE;
        else
            return;
        onCallStateChanged(context, state, number);
    }

    protected abstract void onIncomingCallReceived(Context ctx, String number, Date start);

    protected abstract void onIncomingCallAnswered(Context ctx, String number, Date start);

    protected abstract void onIncomingCallEnded(Context ctx, String number, Date start, Date end);

    protected abstract void onOutgoingCallStarted(Context ctx, String number, Date start);

    protected abstract void onOutgoingCallEnded(Context ctx, String number, Date start, Date end);

    protected abstract void onMissedCall(Context ctx, String number, Date start);

    /**
     * Ringing starts an incoming call; off-hook after ringing answers it, otherwise it starts an
     * outgoing one; idle ends the call, or marks it missed when it was still ringing.
     */
    private void onCallStateChanged(Context context, int state, String number) {
        // A repeated broadcast of the same state is ignored, so each transition fires at most one
        // callback.
        if (lastState == state)
            return;
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                isIncoming = true;
                callStartTime = new Date();
                savedNumber = number;
                onIncomingCallReceived(context, number, callStartTime);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                callStartTime = new Date();
                // Example: ringing then off-hook means the call was answered; idle then off-hook
                // means a call was placed.
                if (lastState == TelephonyManager.CALL_STATE_RINGING) {
                    isIncoming = true;
                    onIncomingCallAnswered(context, savedNumber, callStartTime);
                } else {
                    isIncoming = false;
                    onOutgoingCallStarted(context, savedNumber, callStartTime);
                }
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                // Example: ringing then idle with no off-hook between gives onMissedCall, with the
                // ringing time as its start.
                if (lastState == TelephonyManager.CALL_STATE_RINGING)
                    onMissedCall(context, savedNumber, callStartTime);
                else if (isIncoming)
                    onIncomingCallEnded(context, savedNumber, callStartTime, new Date());
                else
                    onOutgoingCallEnded(context, savedNumber, callStartTime, new Date());
                break;
        }
        // lastState is updated only after the callbacks, so the branches above compare against the
        // previous state; a callback that throws leaves it unchanged.
        lastState = state;
    }
}

/*
 * Drives the Dialogs helper on real screens and checks what each choice stores or does: volume,
 * quality, first-run options, about, both exit dialogs, the song request and the update prompt.
 * Settings is reopened after the choices to read back the stored values, and SettingsLyricsTest's
 * helpers compare the highlighted quality button.
 */
package com.bellavex;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import MyInfo.Dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DialogsTest extends Screens {

    @Test
    public void volumeQualityFirstTimeAndAboutDialogsStoreWhatIsChosen() throws Exception {
        Settings host = open(Settings.class);
        Dialogs dialogs = new Dialogs(host);
        dialogs.diMusicVolume();
        Host.settle();
        View arc = find(dialogView(), R.id.seekVolume);
        // A down and an up at half the arc's width set the music stream to 8, which the reopened
        // dialog then shows as text.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            arc.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, arc.getWidth() / 2f, 10, 0));
        AudioManager audio = (AudioManager) host.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        dialog().dismiss();
        dialogs.diMusicVolume();
        assertEquals("8", text(dialogView(), R.id.txtVolume));

        dialogs.diQuality();
        tap(dialogView(), R.id.btn320);
        assertFalse(dialog().isShowing());
        dialogs.diQuality();
        // On reopening, the quality dialog marks the stored choice with the outlined background.
        assertEquals(R.drawable.shape_gray_outline2, shadowOf(find(dialogView(), R.id.btn320).getBackground()).getCreatedFromResId());

        dialogs.diFirstTime();
        tap(dialogView(), R.id.swichAutoPlay);
        tap(dialogView(), R.id.btn128);
        tap(dialogView(), R.id.btnOK);
        assertFalse(dialog().isShowing());
        Settings settings = open(Settings.class);
        assertTrue(((SwitchCompat) find(settings, R.id.swichAutoPlay)).isChecked());
        // Matching btn128's colour to the chosen colour shows that the first-run choice reached
        // Settings.
        assertEquals(SettingsLyricsTest.chosen(settings), SettingsLyricsTest.colour(settings, R.id.btn128));

        dialogs.diAbout();
        tap(dialogView(), R.id.btnOK);
        assertFalse(dialog().isShowing());
    }

    @Test
    public void exitDialogsCloseTheScreenOrStay() throws Exception {
        MainActivity main = Host.launch();
        // diExit2 only dismisses on No; on OK it finishes the screen it was built on.
        new Dialogs(main).diExit2();
        tap(dialogView(), R.id.btnNo);
        assertFalse(dialog().isShowing());
        assertFalse(main.isFinishing());
        new Dialogs(main).diExit2();
        tap(dialogView(), R.id.btnOK);
        assertTrue(main.isFinishing());

        Settings screen = open(Settings.class);
        new Dialogs(screen).diExit();
        tap(dialogView(), R.id.btnOK);
        assertFalse(dialog().isShowing());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aSongRequestIsSentAndANewerVersionShowsTheUpdateMessageAtStartWhileItsSettingIsOn() throws Exception {
        // Version 2 is the newer one the test's name refers to; the version 1 served later is the
        // equal one.
        serve("{\"version_code\": 2}");
        MainActivity main = Host.launch();
        new Dialogs(main).diSendReq("maryam");
        type(dialogView(), R.id.etDes, "آهنگ باران از آرش");
        tap(dialogView(), R.id.btnSend);
        assertEquals("با موفقیت ارسال شد.", toast());
        assertFalse(dialog().isShowing());

        // A start with the setting off shows no update message; with it on, it does.
        Dialog request = dialog();
        Host.launch();
        // The same dialog instance means a launch with the setting off opened no new dialog.
        assertSame(request, dialog());

        Settings settings = open(Settings.class);
        // Turning the update switch on and backing out of Settings stores it before the next
        // launch.
        tap(settings, R.id.swichUpdateApp);
        settings.onBackPressed();
        Host.launch();
        assertNotSame(request, dialog());
        tap(dialogView(), R.id.btnUpdate);
        // The update button starts a view intent for the store's details address and closes the
        // dialog.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("bazaar://details?id=ir.mh.persian_music", store.getDataString());
        assertFalse(dialog().isShowing());

        // An equal version shows none.
        Dialog update = dialog();
        // serve starts a new server, so the running one is stopped first.
        server.stop();
        serve("{\"version_code\": 1}");
        Host.launch();
        assertSame(update, dialog());
    }
}

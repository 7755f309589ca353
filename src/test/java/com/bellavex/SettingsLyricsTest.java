/*
 * Checks two screens through the Screens helpers. The Settings screen must keep its switch states
 * and its chosen quality button when it is opened again. SongText must show the text of the song
 * it is opened for, taken from the served data, and must share that text through a chooser.
 */
package com.bellavex;

import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsLyricsTest extends Screens {

    @Test
    public void settingsAreStoredAndShownOnReopening() throws Exception {
        // The first opening expects auto-play off, so this test relies on the settings starting
        // out unset.
        Settings screen = open(Settings.class);
        assertFalse(((SwitchCompat) find(screen, R.id.swichAutoPlay)).isChecked());
        tap(screen, R.id.swichAutoPlay);
        tap(screen, R.id.swichUpdateApp);
        tap(screen, R.id.btn320);

        // Each call to open gives a new screen, so the checked states read here must come from
        // what the first screen stored.
        screen = open(Settings.class);
        assertTrue(((SwitchCompat) find(screen, R.id.swichAutoPlay)).isChecked());
        assertTrue(((SwitchCompat) find(screen, R.id.swichUpdateApp)).isChecked());
        // A quality button counts as chosen when its text colour equals colorLightGreen. The
        // btn128 check makes sure that not every button carries that colour.
        assertEquals(chosen(screen), colour(screen, R.id.btn320));
        assertFalse(chosen(screen) == colour(screen, R.id.btn128));
        // The second round turns update off and picks 64. Auto-play is left alone, so it must stay
        // on, while the new quality must replace 320.
        tap(screen, R.id.swichUpdateApp);
        tap(screen, R.id.btn64);

        screen = open(Settings.class);
        assertTrue(((SwitchCompat) find(screen, R.id.swichAutoPlay)).isChecked());
        assertFalse(((SwitchCompat) find(screen, R.id.swichUpdateApp)).isChecked());
        assertEquals(chosen(screen), colour(screen, R.id.btn64));
        assertFalse(chosen(screen) == colour(screen, R.id.btn320));
    }

    @Test
    public void lyricsShowTheSongsTextAndShareIt() throws Exception {
        // The song's singer field is 1, which refers to the singer's id. The song's id 10 is what
        // the screen is opened with below.
        serve("""
                {"singers": [{"id": 1, "name": "آرش"}],
                 "songs": [{"id": 10, "name": "باران", "singer": 1, "matn": "باران که می بارد"}]}
                """);
        SongText screen = open(SongText.class, "id", 10);
        assertEquals("باران که می بارد", text(screen, R.id.txtMatn));
        tap(screen, R.id.btnShare);
        // The share tap starts a chooser. The actual ACTION_SEND intent travels inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("باران که می بارد", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Reads a button's current text colour so it can be compared with chosen().
     */
    static int colour(Settings screen, int id) {
        return ((TextView) find(screen, id)).getCurrentTextColor();
    }

    static int chosen(Settings screen) {
        return screen.getResources().getColor(R.color.colorLightGreen);
    }
}

/*
 * Checks song downloads from the player and the playlist page built from the downloaded files.
 * Tests open songs from PlayerCase's DATA by index, tap download and then a quality, and look in
 * BellaVex/my_musics on external storage, where a file is named like shab ha-128.mp3. The playlist
 * test registers media info with ShadowMediaPlayer so the service can play the files. It then
 * steps through play, pause, rewind, replay, automatic advance and delete.
 */
package com.bellavex;

import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.welrilor.xplayerservice.MusicService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import Fragments.PlaylistFrag;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class DownloadTest extends PlayerCase {
    static File folder() {
        return new File(Environment.getExternalStorageDirectory(), "BellaVex/my_musics");
    }

    /** Taps download on the player and a quality in its dialog, and waits for the file. */
    static void download(int quality) {
        PlayMusic.btnDownload.performClick();
        // The quality dialog is the latest one shown, so the quality is tapped in it by id.
        ShadowDialog.getLatestDialog().findViewById(quality).performClick();
        Host.settle();
    }

    @Test
    public void downloadsTheChosenQualityOnceAndRefusesOneWithoutALink() throws Exception {
        serve(DATA);
        PlayMusic p = open(2);
        download(R.id.btn128);
        assertEquals("با موفقیت دانلود شد.", ShadowToast.getTextOfLatestToast());
        assertEquals(100, ((ProgressBar) p.findViewById(R.id.progress)).getProgress());
        // More than 1000 bytes shows that real data was written, not an empty file.
        assertTrue(new File(folder(), "shab ha-128.mp3").length() > 1000);
        download(R.id.btn128);
        assertEquals("این آهنگ قبلا دانلود شده است.", ShadowToast.getTextOfLatestToast());
        // Song 0 has no 128 link, so the dialog refuses it and the folder still holds one file.
        open(0);
        download(R.id.btn128);
        assertEquals("این کیفیت موجود نمی باشد.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, folder().list().length);

        // A download the network cuts partway keeps no part, which a new try would take as done.
        open(2);
        // A length of 0 makes the response chunked, so the client cannot tell the body was cut
        // until the handler throws and the connection drops.
        answer(ex -> {
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write(new byte[10000]);
            ex.getResponseBody().flush();
            throw new IOException("connection lost");
        });
        download(R.id.btn320);
        assertEquals("خطا در دریافت فایل!", ShadowToast.getTextOfLatestToast());
        // The partial 320 file was removed, which leaves only the 128 file.
        assertEquals(1, folder().list().length);
    }

    @Test
    public void thePlaylistListsPlaysAndDeletesTheDownloadedFiles() throws Exception {
        serve(DATA);
        open(2);
        download(R.id.btn128);
        // Two qualities of the same song give two playlist rows.
        download(R.id.btn320);
        main.findViewById(R.id.btnPlaylist).performClick();
        Host.settle();
        PlaylistFrag page = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof PlaylistFrag) page = (PlaylistFrag) f;
        ListView list = page.getListView();
        ListAdapter rows = list.getAdapter();
        assertEquals(2, rows.getCount());
        String[] files = {new File(folder(), (String) rows.getItem(0)).getPath(), new File(folder(), (String) rows.getItem(1)).getPath()};
        // The shadow player needs info for each path before it can prepare it; a duration of
        // 100000 ms makes each file 100 seconds long.
        for (String f : files)
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f), new ShadowMediaPlayer.MediaInfo(100000, 0));

        rows.getView(1, null, list).findViewById(R.id.Row).performClick();
        Host.settle();
        MusicService service = MusicService.getInstance();
        assertEquals(files[1], service.getUri());
        assertTrue(service.isPlaying());
        View btnPlay = page.getView().findViewById(R.id.btnPlay);
        btnPlay.performClick();
        assertFalse(service.isPlaying());
        btnPlay.performClick();
        assertTrue(service.isPlaying());
        page.getView().findViewById(R.id.btnRewind).performClick();
        assertEquals(files[0], service.getUri());
        // A second rewind while on the first file stays on it.
        page.getView().findViewById(R.id.btnRewind).performClick();
        assertEquals(files[0], service.getUri());
        Host.settle();
        page.getView().findViewById(R.id.btnReplay).performClick();
        Host.settle();
        assertEquals(files[0], service.getUri());
        // Replay restarts the current file, so the position is near its start.
        assertTrue(service.getMediaPlayer().getCurrentPosition() < 5000);
        // Moving the clock 100 seconds runs past the end of the file, and playback moves on to the
        // next one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
        assertEquals(files[1], service.getUri());
        assertTrue(service.isPlaying());

        // A long press asks for confirmation; the positive button deletes the file, and the list
        // shrinks to one row.
        rows.getView(0, null, list).findViewById(R.id.Row).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(files[0]).exists());
        assertEquals(1, list.getAdapter().getCount());
    }
}

/*
 * Delivers push messages as broadcasts to MyPushListener and follows them through the screens the
 * app opens. A push with type music opens the NewNotifyMusic prompt: its play button leads to
 * PlayMusic, and its cancel button just closes it. Plain pushes are stored and listed in
 * Notifications, newest first, with an unread mark. Tapping one opens a dialog, and deleting one
 * removes it. The list loads 20 at a time, and two quick deletes must each remove the row that was
 * tapped. Each check reopens the screen to read what was stored.
 */
package com.bellavex;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welrilor.xplayerservice.MusicService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static webapi.WebApiServer.BASE;

public class PushTest extends Screens {
    /**
     * Only the song id 10 that the music push names is served.
     */
    static final String DATA = """
            {"singers": [{"id": 1, "name": "آرش"}], "songs": [{"id": 10, "name": "باران", "singer": 1}]}
            """;

    @Test
    public void aNewSongPushOpensItsPromptWhosePlayPlaysItAndCancelCloses() throws Exception {
        serve(DATA);
        Host.launch();
        String song = "{'type': 'music', 'id': 10, 'name': 'باران', 'vocalist': 'آرش', 'cover': '" + BASE + "files/img/10.png'}";
        push(song);
        // Fails unless the last started screen is the prompt, then builds that screen from the
        // intent.
        NewNotifyMusic prompt = next(NewNotifyMusic.class);
        assertNotNull(image(prompt, R.id.imgCover));

        tap(prompt, R.id.btnPlay);
        // Tapping play closes the prompt and starts the song screen with id 10.
        assertTrue(prompt.isFinishing());
        PlayMusic play = next(PlayMusic.class);
        assertEquals(10, play.getIntent().getIntExtra("id", 0));
        assertEquals("باران", text(play, R.id.txtMusictName));
        // Gives the stream held in PlayMusic.url32 a length of 600000 ms, so the tap below can
        // play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PlayMusic.url32), new ShadowMediaPlayer.MediaInfo(600000, 0));
        tap(play, R.id.btnPlay);
        assertTrue(MusicService.getInstance().isPlaying());

        push(song);
        prompt = next(NewNotifyMusic.class);
        tap(prompt, R.id.btnCancel);
        assertTrue(prompt.isFinishing());
        // Cancel closes the prompt and starts no other screen.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void plainPushesAreListedUnreadAndATapReadsOneAndDeleteRemovesIt() throws Exception {
        serve(DATA);
        MainActivity main = Host.launch();
        push("{'post_id': 5, 'subject': 'خبر', 'description': 'متن خبر', 'img': '" + BASE + "files/img/10.png', 'link': 'https://example.org/a'}");
        push("{'post_id': 6, 'subject': 'تازه', 'description': 'متن تازه', 'img': '" + BASE + "files/img/10.png', 'link': 'https://example.org/b'}");
        tap(main, R.id.btnNotify);
        RecyclerView list = next(Notifications.class).findViewById(R.id.recyNotify);
        // The newer push, post 6, is listed above the older one.
        assertEquals(List.of("تازه", "خبر"), texts(list, R.id.txtSubject));
        assertEquals(List.of(View.VISIBLE, View.VISIBLE), marks(list));

        // Row 1 is the older push, post 5, and tapping it opens its details in a dialog.
        tap(rows(list).get(1), R.id.Row);
        assertEquals("خبر", text(dialogView(), R.id.txtSubject));
        assertEquals("متن خبر", text(dialogView(), R.id.txtDes));
        assertNotNull(image(dialogView(), R.id.img));
        tap(dialogView(), R.id.btnLink);
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/a", browser.getDataString());
        // Started from the application, which a phone refuses without a new task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, browser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        list = open(Notifications.class).findViewById(R.id.recyNotify);
        // Reopened, only the tapped row has lost its unread mark.
        assertEquals(List.of(View.VISIBLE, View.GONE), marks(list));
        // Deletes the row that was read. A fresh screen then lists only the other push.
        tap(rows(list).get(1), R.id.btnDelete);
        list = open(Notifications.class).findViewById(R.id.recyNotify);
        assertEquals(List.of("تازه"), texts(list, R.id.txtSubject));
    }

    @Test
    public void notificationsPageBy20() throws Exception {
        // Twenty-one pushes with only a post_id and a subject, so their rows have no image or
        // link.
        for (int id = 1; id <= 21; id++) push("{'post_id': " + id + ", 'subject': 'خبر " + id + "'}");
        RecyclerView list = open(Notifications.class).findViewById(R.id.recyNotify);
        assertEquals(20, rows(list).size());
        // Showing the end of the first page loads the next one.
        Host.settle();
        List<String> subjects = texts(list, R.id.txtSubject);
        assertEquals(21, subjects.size());
        // Newest first: post 21 is at the top, and post 1, the 21st row, is at the bottom.
        assertEquals("خبر 21", subjects.get(0));
        assertEquals("خبر 1", subjects.get(20));
        // A message without an image opens its dialog too.
        tap(rows(list).get(0), R.id.Row);
        assertEquals("خبر 21", text(dialogView(), R.id.txtSubject));
    }

    @Test
    public void twoQuickDeletesRemoveTheTwoTappedNotifications() throws Exception {
        for (int id = 1; id <= 3; id++) push("{'post_id': " + id + ", 'subject': 'خبر " + id + "'}");
        RecyclerView list = open(Notifications.class).findViewById(R.id.recyNotify);
        // The list shows posts 3, 2 and 1, so two deletes at the top should leave only post 1.
        assertEquals(List.of("خبر 1"), deleteTopTwice(list, R.id.txtSubject));
    }

    /** Delivers a push message as the push service does. */
    static void push(String json) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(MyPushListener.ACTION)
                .setPackage("com.bellavex").putExtra("json", json.replace('\'', '"')));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<Integer> marks(RecyclerView list) {
        // Gives each shown row's unread mark visibility, which is VISIBLE while unread and GONE
        // once read.
        return rows(list).stream().map(row -> row.findViewById(R.id.txtRead).getVisibility()).toList();
    }
}

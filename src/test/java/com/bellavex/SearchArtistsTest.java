/*
 * Checks song search, the artists page and a singer's page, using HomeListsTest's data and
 * helpers. Search gives the box the focus, sets the word and fires the keyboard's search action,
 * then settles the requests. Artists taps the bottom bar's button and returns page 4 of the main
 * screen. The tests then count and read rows with the shared helpers. The server's answers are
 * also read directly, to confirm that follow and unfollow change the follower count, and one test
 * replaces the search answer with an error.
 */
package com.bellavex;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import webapi.WebApiServer;

import static com.bellavex.HomeListsTest.data;
import static com.bellavex.HomeListsTest.open;
import static com.bellavex.HomeListsTest.page;
import static com.bellavex.HomeListsTest.row;
import static com.bellavex.HomeListsTest.rows;
import static com.bellavex.HomeListsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Song search, the artists page and a singer's page (data of HomeListsTest). */
public class SearchArtistsTest extends AppTest {

    /** Types the word into the page's box, which has the focus, and presses the keyboard's search key. */
    static void search(MainActivity activity, View page, String word) {
        EditText box = page.findViewById(R.id.etSearch);
        shadowOf(activity).setCurrentFocus(box);
        box.setText(word);
        // Calls the editor action listener just as the keyboard's search key would. The text is
        // already set, so the listener reads the final word.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.settle();
    }

    /** The artists page, opened from the bottom bar, with its top singers loaded. */
    static View artists(MainActivity activity) {
        activity.findViewById(R.id.btnPopular).performClick();
        Host.settle();
        return page(activity, 4);
    }

    @Test
    public void aWordFindsTheSongsThatMatchIt() throws Exception {
        serve(data());
        MainActivity activity = Host.launch();
        activity.findViewById(R.id.btnSearch).performClick();
        View page = page(activity, 1);

        search(activity, page, "song20");
        // Eleven rows match, and the first one starts with the word.
        assertEquals(11, rows(page, R.id.recySearch));
        assertTrue(text(row(page, R.id.recySearch, 0), R.id.music_name).startsWith("song20"));
    }

    @Test
    public void anEmptyBoxSendsNothingAndNoMatchSaysNothingFound() throws Exception {
        serve(data());
        MainActivity activity = Host.launch();
        activity.findViewById(R.id.btnSearch).performClick();
        View songs = page(activity, 1);
        search(activity, songs, "");
        // An empty word shows a toast, and the list count stays at the helper's -1, which differs
        // from the 0 a search with no results leaves.
        assertEquals("کادر جستجو خالیست!", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, rows(songs, R.id.recySearch));
        search(activity, songs, "nothing like it");
        assertEquals("موردی یافت نشد.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(songs, R.id.recySearch));

        View singers = artists(activity);
        // Clears earlier toasts, so the check below can only pass on a toast from this page.
        ShadowToast.reset();
        singers.findViewById(R.id.btnSearch).performClick();
        search(activity, singers, "");
        assertEquals("کادر جستجو خالیست!", ShadowToast.getTextOfLatestToast());
        // An empty search on the artists page keeps the two top singers that were already listed.
        assertEquals(2, rows(singers, R.id.recyVocalist));

        // A server error answers the song search with no list.
        answer(ex -> {
            // A 500 status with length -1 sends no body.
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        search(activity, songs, "song20");
        // The earlier 11 results are gone after the error, so the list is left empty, not stale.
        assertEquals(0, rows(songs, R.id.recySearch));
    }

    @Test
    public void artistsListsTheTopSingersAndFindsOneWhoseTapOpensTheirPage() throws Exception {
        serve(data());
        MainActivity activity = Host.launch();
        View page = artists(activity);
        assertEquals(2, rows(page, R.id.recyVocalist));
        assertEquals("Sara", text(row(page, R.id.recyVocalist, 0), R.id.vocalist_name));

        page.findViewById(R.id.btnSearch).performClick();
        // The word matches a single singer, and tapping that row starts the singer's page with id
        // 1.
        search(activity, page, "aras");
        assertEquals(1, rows(page, R.id.recyVocalist));
        row(page, R.id.recyVocalist, 0).findViewById(R.id.Row).performClick();
        Intent singer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Popular.class.getName(), singer.getComponent().getClassName());
        assertEquals(1, singer.getIntExtra("id", 0));
    }

    /** What the stand-in now answers for the top singers, with their followers. */
    static String topSingers() throws Exception {
        // Reads the server's current top singers straight over HTTP, decoded as UTF-8, so the
        // follower count can be checked apart from the screen.
        return new String(new URL(WebApiServer.BASE + "top-singer.php?limit=9").openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void aSingersPageShowsTheirSongsAndFollowsAndUnfollows() throws Exception {
        serve(data());
        MainActivity activity = Host.launch();
        row(artists(activity), R.id.recyVocalist, 0).findViewById(R.id.Row).performClick();
        View singer = open(Popular.class, shadowOf(activity).getNextStartedActivity());
        assertEquals("Sara", text(singer, R.id.txtVocalistName));
        assertNotNull(((ImageView) singer.findViewById(R.id.imgCover)).getDrawable());
        // The singer's page starts on the songs tab and lists all 105 of their songs.
        assertEquals(105, rows(singer, R.id.recyPopular));
        assertEquals("song1", text(row(singer, R.id.recyPopular, 0), R.id.music_name));

        TextView follow = singer.findViewById(R.id.btnFollow);
        follow.performClick();
        Host.settle();
        assertEquals("دنبال شد", follow.getText().toString());
        // Following stores a row in fav_vocalist and raises the server's follower count from 5 to
        // 6. Unfollowing takes both back.
        assertEquals(1, database.ReadLike("fav_vocalist", 2, 4));
        assertTrue(topSingers().contains("\"followers\":6"));
        follow.performClick();
        Host.settle();
        assertEquals("دنبال کن", follow.getText().toString());
        assertEquals(0, database.ReadLike("fav_vocalist", 2, 0));
        assertTrue(topSingers().contains("\"followers\":5"));

        // Each tab loads its list again: Sara has no album.
        RecyclerView songs = singer.findViewById(R.id.recyPopular);
        // Each pair is a tab button and the rows it must show: 0 for albums, then 105 when going
        // back to songs.
        for (int[] tab : new int[][]{{R.id.btnAlbums, 0}, {R.id.btnMusics, 105}}) {
            Object before = songs.getAdapter();
            singer.findViewById(tab[0]).performClick();
            Host.settle();
            // Every tab sets a new adapter, not reusing the old one.
            assertNotEquals(before, songs.getAdapter());
            assertEquals(tab[1], rows(singer, R.id.recyPopular));
        }
    }
}

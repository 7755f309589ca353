/*
 * Drives the favourites page end to end against a served catalogue. Songs are liked by opening
 * PlayMusic and tapping its heart, and singers are followed from their Popular page. The
 * favourites list is then read, switched between its songs and singers tabs, paged and pruned by
 * delete. The helpers like and follow open those screens with the extras a list row sends, so
 * state is built through the screens. The last test works on the database class directly instead.
 */
package com.bellavex;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.List;

import static org.junit.Assert.*;

public class FavouritesTest extends Screens {

    @Test
    public void likedSongsAndFollowedSingersAreListedAndADeletedSongIsGone() throws Exception {
        // Two singers with one song each: liking both songs but following only singer 2 lets the
        // two tabs show different contents.
        serve("""
                {"singers": [{"id": 1, "name": "آرش"}, {"id": 2, "name": "سارا"}],
                 "songs": [{"id": 10, "name": "باران", "singer": 1}, {"id": 11, "name": "دریا", "singer": 2}]}
                """);
        MainActivity main = Host.launch();
        like(10, "باران", "آرش");
        like(11, "دریا", "سارا");
        tap(follow(2, "سارا"), R.id.btnFollow);

        tap(main, R.id.btnFavs);
        RecyclerView list = main.findViewById(R.id.recyFav);
        // Newest like first: song 11 was liked after song 10, so its name comes first.
        assertEquals(List.of("دریا", "باران"), texts(list, R.id.music_name));
        // The songs tab puts each song's singer in its row, so both singers appear here in the
        // same newest-first order.
        assertEquals(List.of("سارا", "آرش"), texts(list, R.id.vocalist_name));
        tap(main, R.id.btnVocalists);
        // The singers tab lists only followed singers. Singer 1 is liked through a song but never
        // followed, so only singer 2 remains. The same RecyclerView serves both tabs, so list is
        // not looked up again.
        assertEquals(List.of("سارا"), texts(list, R.id.vocalist_name));
        // Back on the page from another, its singers tab still shows the singers.
        tap(main, R.id.btnHome);
        tap(main, R.id.btnFavs);
        assertEquals(List.of("سارا"), texts(list, R.id.vocalist_name));

        tap(main, R.id.btnMusics);
        // Given the newest-first order above, row 1 is song 10, the older like.
        tap(rows(list).get(1), R.id.btnDelete);
        assertEquals(List.of("دریا"), texts(list, R.id.music_name));
        // Both rows are gone from the database: the list reloads without it and the song is not liked.
        tap(main, R.id.btnVocalists);
        tap(main, R.id.btnMusics);
        assertEquals(List.of("دریا"), texts(list, R.id.music_name));
        open(PlayMusic.class, "id", 10, "name", "باران", "vocalist", "آرش");
        // PlayMusic.btnFav is read as a static view, so it belongs to the screen opened just
        // before.
        assertEquals(R.drawable.ic_favorite_off, icon(PlayMusic.btnFav));
    }

    @Test
    public void twoQuickDeletesRemoveTheTwoTappedSongs() throws Exception {
        serve("""
                {"singers": [{"id": 50, "name": "آرش"}], "songs": [{"id": 1, "name": "آهنگ 1", "singer": 50},
                 {"id": 2, "name": "آهنگ 2", "singer": 50}, {"id": 3, "name": "آهنگ 3", "singer": 50}]}
                """);
        MainActivity main = Host.launch();
        // Likes go in id order 1, 2, 3, so the list shows 3, 2, 1.
        for (int id = 1; id <= 3; id++) like(id, "آهنگ " + id, "آرش");
        tap(main, R.id.btnFavs);
        // The top rows at the moment of tapping are songs 3 and then 2, so only song 1 should
        // remain.
        assertEquals(List.of("آهنگ 1"), deleteTopTwice(main.findViewById(R.id.recyFav), R.id.music_name));
    }

    @Test
    public void songsPageBy20AndAnUnfollowedSingerLeavesTheList() throws Exception {
        // Single quotes keep the JSON readable inside Java strings; they are swapped for double
        // quotes before serving.
        StringBuilder songs = new StringBuilder("{'id': 1, 'name': 'آهنگ 1', 'singer': 50}");
        for (int id = 2; id <= 21; id++) songs.append(", {'id': ").append(id).append(", 'name': 'آهنگ ").append(id).append("', 'singer': 50}");
        serve(("{'singers': [{'id': 50, 'name': 'آرش'}], 'songs': [" + songs + "]}").replace('\'', '"'));
        MainActivity main = Host.launch();
        // 21 likes is one more than a page of 20, so the second page holds exactly one song.
        for (int id = 1; id <= 21; id++) like(id, "آهنگ " + id, "آرش");
        tap(follow(50, "آرش"), R.id.btnFollow);
        // A fresh Popular page reads the follow state back, instead of relying on the button that
        // the tap changed.
        Popular singer = follow(50, "آرش");
        assertEquals("دنبال شده", text(singer, R.id.btnFollow));
        // Tapping again toggles the follow off, so the singer ends this block unfollowed.
        tap(singer, R.id.btnFollow);
        assertEquals("دنبال کن", text(singer, R.id.btnFollow));

        tap(main, R.id.btnFavs);
        RecyclerView list = main.findViewById(R.id.recyFav);
        assertEquals(20, rows(list).size());
        // Showing the end of the first page loads the next one.
        Host.settle();
        List<String> names = texts(list, R.id.music_name);
        assertEquals(21, names.size());
        // Newest first: song 21, the last liked, is at the top, and song 1, which came with the
        // second page, is at the end.
        assertEquals("آهنگ 21", names.get(0));
        assertEquals("آهنگ 1", names.get(20));
        tap(main, R.id.btnVocalists);
        // The singer was unfollowed above, so the singers tab is empty even though every listed
        // song is by that singer.
        assertEquals(0, rows(list).size());
    }

    @Test
    public void aDatabaseCopyThatFailedIsMadeAgainOnTheNextOpen() throws Exception {
        // A folder where the copy goes makes the first copy fail, as a full disk would.
        File file = new File(database.path + database.Name);
        // mkdirs must succeed, or the failing copy would not be exercised at all.
        assertTrue(file.mkdirs());
        assertThrows(Exception.class, database::getDB);
        assertTrue(file.delete());
        // The folder is gone, so this call has to copy the database again; a count of 1 shows the
        // like was stored in a working copy.
        database.insertLike("music_likes", 10);
        assertEquals(1, (int) database.countLike("music_likes", 10));
    }

    /** Opens a song as its list row does and taps the heart. */
    static void like(int id, String name, String singer) {
        // Uses the same extras as a song row (id, name, vocalist), then presses back to leave the
        // screen as a user would.
        PlayMusic play = Robolectric.buildActivity(PlayMusic.class, new android.content.Intent()
                .putExtra("id", id).putExtra("name", name).putExtra("vocalist", singer)).setup().get();
        play.findViewById(R.id.btnFav).performClick();
        play.onBackPressed();
    }

    /** Opens a singer's page as a singer row does. */
    static Popular follow(int id, String name) {
        // The cover URL is built from the server base and the singer id, the same pattern
        // HomeListsTest uses for an album cover.
        return open(Popular.class, "id", id, "vocalist_name", name, "cover", webapi.WebApiServer.BASE + "files/img/" + id + ".png");
    }
}

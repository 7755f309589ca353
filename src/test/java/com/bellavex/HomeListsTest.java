/*
 * Checks the home page lists and the screens they open against one generated catalogue of 210
 * songs. Those screens are MusicList, MoreItems, Popular's albums tab and VocalistAlbums. Each
 * test serves data(), launches MainActivity, then reads list sizes and row texts through the
 * helpers here. A tap that starts a screen is followed by taking the next started intent from the
 * activity's shadow. open then builds that screen and settles its requests before any assertion.
 * The last test also binds an AdapterAlbum by hand to reach the main pager's sixth page.
 */
package com.bellavex;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import Adapters.AdapterAlbum;
import Models.ModelMusic;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The home lists, MusicList, MoreItems and an album's songs. */
public class HomeListsTest extends AppTest {

    /**
     * 210 songs named song0.., one every two days (song0 is today's), of singers 1 and 2 in turn;
     * song0, song2 and song4 make Arash's album 900, song6 and song8 his album 901. So the last day
     * has 1 song, week 4, month 15, year 183.
     */
    static String data() {
        // Every entry but the first gets a leading comma. Its id is 100 + i, the singer alternates
        // 1 for even i and 2 for odd i, the age is 2*i days and likes cycle through 0 to 12. An
        // album field is added only for even i up to 8. For example, i = 7 gives id 107, singer 2,
        // age 14, likes 7 and no album.
        StringBuilder songs = new StringBuilder();
        for (int i = 0; i < 210; i++)
            songs.append(String.format("%s{\"id\":%d,\"name\":\"song%d\",\"singer\":%d,\"age_days\":%d,\"likes\":%d%s}",
                    i > 0 ? "," : "", 100 + i, i, 1 + i % 2, 2 * i, i % 13, i % 2 == 1 || i > 8 ? "" : ",\"album\":" + (i < 6 ? 900 : 901)));
        // Sara has more followers (5) than Arash (3), and both albums belong to singer 1.
        return "{\"version_code\":1,\"singers\":[{\"id\":1,\"name\":\"Arash\",\"followers\":3},{\"id\":2,\"name\":\"Sara\",\"followers\":5}],"
                + "\"albums\":[{\"id\":900,\"name\":\"Darya\",\"singer\":1},{\"id\":901,\"name\":\"Shab\",\"singer\":1}],\"songs\":[" + songs + "]}";
    }

    /** The view of the main pager's page. */
    static View page(MainActivity activity, int index) {
        // Relies on the fragment manager listing the pager's fragments in page order: index 0 is
        // home and 5 the album page.
        return activity.getSupportFragmentManager().getFragments().get(index).getView();
    }

    /** The rows a list holds; -1 when nothing filled it. */
    static int rows(View root, int id) {
        RecyclerView list = root.findViewById(id);
        // Returning -1 rather than 0 lets a test tell a list that was never filled from one filled
        // with nothing.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** The row a list has bound for the position. */
    static View row(View root, int id, int position) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so this
        // only reaches rows already bound.
        return ((RecyclerView) root.findViewById(id)).findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens the screen with the intent, lets its requests finish and gives its root view. */
    static View open(Class<? extends Activity> screen, Intent intent) {
        // setup runs create, start, postCreate, resume and visible. settle then lets the screen's
        // requests finish, so its lists are filled before they are read.
        View root = Robolectric.buildActivity(screen, intent).setup().get().getWindow().getDecorView();
        Host.settle();
        return root;
    }

    @Test
    public void homeShowsTheNewestAndTheTopsAndATappedSongOpensPlayMusic() throws Exception {
        serve(data());
        MainActivity activity = Host.launch();
        View home = page(activity, 0);

        // The newest list shows 10 rows. The day holds only song0 (age 0), and the week holds
        // songs 0 to 3 (ages 0, 2, 4, 6). Month and year have 15 and 183 songs, but home shows 10
        // of each.
        assertEquals(10, rows(home, R.id.recyNewMusic));
        assertEquals(1, rows(home, R.id.recyDay));
        assertEquals(4, rows(home, R.id.recyWeek));
        assertEquals(10, rows(home, R.id.recyMonth));
        assertEquals(10, rows(home, R.id.recyYear));
        View first = row(home, R.id.recyNewMusic, 0);
        assertEquals("song0", text(first, R.id.music_name));
        // Row is the clickable part of a song row; for song0 the intent it starts carries id 100.
        first.findViewById(R.id.Row).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayMusic.class.getName(), play.getComponent().getClassName());
        assertEquals(100, play.getIntExtra("id", 0));
    }

    @Test
    public void allNewListsTheNewest200AndASingersIdListsTheirSongs() throws Exception {
        serve(data());
        MainActivity activity = Host.launch();
        page(activity, 0).findViewById(R.id.btnAllNew).performClick();

        View all = open(MusicList.class, shadowOf(activity).getNextStartedActivity());
        // The newest list stops at 200 although 210 songs exist; song0, the youngest, comes first.
        assertEquals(200, rows(all, R.id.recyMusicList));
        assertEquals("song0", text(row(all, R.id.recyMusicList, 0), R.id.music_name));
        // Nothing in the app sends vocalist_id yet; opened as its caller would.
        View singer = open(MusicList.class, new Intent(activity, MusicList.class).putExtra("vocalist_id", 2));
        // Singer 2 has the odd-indexed songs, 105 of the 210, and song1 at 2 days is the newest of
        // them.
        assertEquals(105, rows(singer, R.id.recyMusicList));
        assertEquals("song1", text(row(singer, R.id.recyMusicList, 0), R.id.music_name));
    }

    @Test
    public void eachMoreButtonListsTheTop50OfItsPeriod() throws Exception {
        serve(data());
        MainActivity activity = Host.launch();
        int[] buttons = {R.id.btnMoreTops, R.id.btnMoreAlbum, R.id.btnMoreSuggest, R.id.btnMorePersistent};
        String[] titles = {"بهترین های روز", "بهترین های هفته", "بهترین های ماه", "بهترین های سال"};
        // The expected sizes are the period counts capped at 50: 1, 4 and 15 fit, while the year's
        // 183 is cut to 50.
        int[] counts = {1, 4, 15, 50};
        for (int i = 0; i < 4; i++) {
            page(activity, 0).findViewById(buttons[i]).performClick();
            View more = open(MoreItems.class, shadowOf(activity).getNextStartedActivity());
            assertEquals(titles[i], text(more, R.id.txtHeader));
            // The title is passed as the message, so a failure names the period.
            assertEquals(titles[i], counts[i], rows(more, R.id.recyMore));
        }
    }

    @Test
    public void aSingersAlbumsOpenTheirSongsInVocalistAlbumsAndOnThePagersSixthPage() throws Exception {
        serve(data());
        MainActivity activity = Host.launch();
        // Arash, the second of the top singers: his page's albums tab lists his two albums.
        row(SearchArtistsTest.artists(activity), R.id.recyVocalist, 1).findViewById(R.id.Row).performClick();
        View singer = open(Popular.class, shadowOf(activity).getNextStartedActivity());
        singer.findViewById(R.id.btnAlbums).performClick();
        // Settling lets the albums request finish before the tab's list is counted.
        Host.settle();
        assertEquals(2, rows(singer, R.id.recyPopular));
        assertEquals("Darya", text(row(singer, R.id.recyPopular, 0), R.id.album_name));
        assertEquals("Arash", text(row(singer, R.id.recyPopular, 0), R.id.vocalist_name));
        row(singer, R.id.recyPopular, 1).findViewById(R.id.Row).performClick();
        Intent chosen = shadowOf(activity).getNextStartedActivity();
        // Row 1 is album 901, the second of his two albums.
        assertEquals(901, chosen.getIntExtra("id", 0));
        View albums = open(VocalistAlbums.class, chosen);
        assertEquals(2, rows(albums, R.id.recyVocalistAlbums));
        // Album 901 holds song6 and song8, with song6 the newer, so it leads. Tapping it starts
        // the song with id 106.
        assertEquals("song6", text(row(albums, R.id.recyVocalistAlbums, 0), R.id.music_name));
        row(albums, R.id.recyVocalistAlbums, 0).findViewById(R.id.Row).performClick();
        assertEquals(106, shadowOf(activity).getNextStartedActivity().getIntExtra("id", 0));

        // An album row chosen as AdapterAlbum shows it on the main screen.
        ModelMusic album = new ModelMusic();
        album.setId(900);
        album.setName("Darya");
        album.setVocalist("Arash");
        album.setCover(webapi.WebApiServer.BASE + "files/img/1.png");
        AdapterAlbum adapter = new AdapterAlbum(activity, List.of(album), false);
        // createViewHolder and bindViewHolder bind the row as a list would, without needing a
        // RecyclerView.
        AdapterAlbum.ViewHolder holder = adapter.createViewHolder(new FrameLayout(activity), 0);
        adapter.bindViewHolder(holder, 0);
        holder.itemView.performClick();
        Host.settle();
        View page = page(activity, 5);
        // mainViewPager is static, so it is read from the class; index 5 is the sixth page.
        assertEquals(5, MainActivity.mainViewPager.getCurrentItem());
        assertEquals("آلبوم Darya - Arash", text(page, R.id.txtAlbumName));
        // Album 900 has song0, song2 and song4, hence 3 rows.
        assertEquals(3, rows(page, R.id.recyVocalistMusicList));
        assertEquals(View.VISIBLE, page.findViewById(R.id.recyVocalistMusicList).getVisibility());
        // An album without a cover is shown there as well.
        activity.findViewById(R.id.btnHome).performClick();
        album.setId(901);
        album.setCover(null);
        // Rebinding the same holder picks up the changed model: album 901 with no cover.
        adapter.bindViewHolder(holder, 0);
        holder.itemView.performClick();
        Host.settle();
        assertEquals(5, MainActivity.mainViewPager.getCurrentItem());
        // Album 901 has 2 songs, song6 and song8.
        assertEquals(2, rows(page, R.id.recyVocalistMusicList));
    }
}

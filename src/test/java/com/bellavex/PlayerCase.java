package com.bellavex;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import webapi.WebApiServer;

import static org.robolectric.Shadows.shadowOf;

/** What the player tests share: one singer's three songs, opened from home as a user would. */
abstract class PlayerCase extends AppTest {
    static final String DATA = """
            {"version_code": 1,
             "singers": [{"id": 1, "name": "آرش", "followers": 3}],
             "songs": [{"id": 10, "name": "باران", "singer": 1, "age_days": 0, "likes": 5, "file": "baran", "qualities": [64, 320]},
                       {"id": 11, "name": "دریا", "singer": 1, "age_days": 1, "likes": 4, "file": "darya"},
                       {"id": 12, "name": "شب", "singer": 1, "age_days": 2, "likes": 3, "file": "shab ha"}],
             "comments": [{"post_id": 10, "commenter": "مریم", "comment_content": "خوب"}]}
            """;
    MainActivity main;

    /** A new process has played nothing yet. */
    @Before
    public void nothingPlayed() {
        MainActivity.music_id = 0;
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    static String link(String file) {
        return WebApiServer.BASE + "files/mp3/" + file.replace(" ", "%20") + ".mp3";
    }

    /** Tells Robolectric's MediaPlayer the length of each song's stream, as the phone would know it. */
    static void lengths(int ms, String... files) {
        for (String f : files)
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(link(f)), new ShadowMediaPlayer.MediaInfo(ms, 0));
    }

    /** The timer threads running (java.util.Timer names them "Timer-n"), once the cancelled ones have ended. */
    static long timers() throws InterruptedException {
        Thread.sleep(500);
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    /** Binds row i of a list and returns its view. */
    static View row(RecyclerView list, int i) {
        RecyclerView.Adapter a = list.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(i));
        a.bindViewHolder(h, i);
        return h.itemView;
    }

    /** Launches the app and taps row i of the newest songs on home. */
    PlayMusic open(int i) {
        if (main == null)
            main = Host.launch();
        row(main.findViewById(R.id.recyNewMusic), i).findViewById(R.id.Row).performClick();
        PlayMusic p = Robolectric.buildActivity(PlayMusic.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Host.startServices();
        Host.settle();
        return p;
    }
}

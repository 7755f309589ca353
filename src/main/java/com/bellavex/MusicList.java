/*
 * Lists tracks in one RecyclerView. When the vocalist_id extra is missing or 0, it calls
 * Datas.getNewMusic with "new", 1 and 200. Otherwise it loads that vocalist's tracks through
 * getPopularMusic and shows the topic extra as the title.
 */
package com.bellavex;

import BrateLio.Datas;

import MyInfo.Info;
import MyInfo.SharedPrefs;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MusicList extends BaseActivity {

    RecyclerView recyMusicList;
    Datas datas;
    Info info;
    SharedPrefs sharedPrefs;
    RelativeLayout musicHeader;
    TextView txtTopic;

    Bundle bundle;
    int vocalist_id=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_list);

        info = new Info(this);
        datas = new Datas(this);
        sharedPrefs = new SharedPrefs();

        // If there are no extras, the null bundle throws and the catch leaves vocalist_id at 0,
        // which falls back to the new-music list.
        try {
            bundle = getIntent().getExtras();
            vocalist_id = bundle.getInt("vocalist_id", 0);
        } catch (Exception e) {
        }

        recyMusicList = findViewById(R.id.recyMusicList);
        musicHeader = findViewById(R.id.musicHeader);
        txtTopic = findViewById(R.id.txtTopic);

        info.getStatusBarHeight(this, musicHeader);

        if (vocalist_id == 0) {
            datas.getNewMusic(this, recyMusicList, "new", 1, 200);
        } else {
            datas.getPopularMusic(this, recyMusicList, vocalist_id);
            // The bundle is non-null here, because vocalist_id can only be nonzero once it has
            // been read from the bundle. A missing topic falls back to the default title.
            txtTopic.setText(bundle.getString("topic", "لیست آهنگ ها"));
        }
    }

    @Override
    public void onBackPressed() {
        // Back only closes this screen.
        finish();
    }
}

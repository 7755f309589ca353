/*
 * Activity that only shows the song-list layout; BaseActivity.onCreate registers it in the shared
 * activity stack.
 */
package com.bellavex;

import BrateLio.Datas;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

public class ListSongs extends BaseActivity {

    Datas datas;
    int music_id;
    RecyclerView recyMusicList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_songs);
    }
}

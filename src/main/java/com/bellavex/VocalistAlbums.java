/*
 * Lists the contents of one album: the "id" extra, or 0 when it is absent, is passed with the
 * RecyclerView to datas.getAlbumVocalistMusic to fill the list.
 */
package com.bellavex;

import BrateLio.Datas;

import MyInfo.Info;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class VocalistAlbums extends BaseActivity {

    Bundle bundle;

    int albumId;

    Info info;

    Datas datas;

    RecyclerView recyVocalistAlbums;

    RelativeLayout header;

    TextView txtHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vocalist_albums);

        datas = new Datas(this);
        info = new Info(this);

        header = findViewById(R.id.header);

        txtHeader = findViewById(R.id.txtHeader);

        recyVocalistAlbums = findViewById(R.id.recyVocalistAlbums);

        info.getStatusBarHeight(VocalistAlbums.this, header);

        bundle = getIntent().getExtras();

        albumId = bundle.getInt("id", 0);

        // The load is started once, from onCreate; nothing else in this activity refreshes the
        // list.
        datas.getAlbumVocalistMusic(this, recyVocalistAlbums, albumId);
    }
}

/*
 * Shows the text of one song: the "id" extra is passed to datas.getSongTxt together with txtMatn
 * and the progress bar. The share button hands the song text to info.shareMusicTxt.
 */
package com.bellavex;

import BrateLio.Datas;

import MyInfo.Info;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SongText extends AppCompatActivity {

    ImageView btnShare;

    Datas datas;

    ProgressBar progress;

    Bundle bundle;

    RelativeLayout header;

    TextView txtheader, txtMatn;

    Info info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_text);

        info = new Info(this);
        datas = new Datas(this);

        bundle = getIntent().getExtras();

        progress = findViewById(R.id.progress);
        header = findViewById(R.id.header);
        txtheader = findViewById(R.id.txtheader);
        txtMatn = findViewById(R.id.txtMatn);
        btnShare = findViewById(R.id.btnShare);

        info.getStatusBarHeight(SongText.this, header);

        // getInt without a default yields 0 when the extra is absent.
        int songId = bundle.getInt("id");

        datas.getSongTxt(txtMatn, songId, progress);

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A "matn" extra takes priority. Only when that extra is missing is the text
                // currently shown in txtMatn shared, read at the moment of the click.
                info.shareMusicTxt(bundle.getString("matn", txtMatn.getText().toString()));
            }
        });
    }
}

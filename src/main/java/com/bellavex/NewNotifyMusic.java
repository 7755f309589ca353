/*
 * Activity shown for a pushed track: it loads the cover from MyPushListener's static fields and
 * offers two buttons. Play copies every static track field (id, name, vocalist, links, date and so
 * on) into extras on an intent for PlayMusic, starts it, and closes this screen. Cancel only
 * closes it. The fields are read when the button is tapped, so the values sent are whatever
 * MyPushListener holds at that moment.
 */
package com.bellavex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class NewNotifyMusic extends AppCompatActivity {

    ImageView imgCover;
    TextView btnPlay, btnCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_notify_music);

        imgCover = findViewById(R.id.imgCover);
        btnPlay = findViewById(R.id.btnPlay);
        btnCancel = findViewById(R.id.btnCancel);

        // Picasso loads the cover asynchronously, so the image may appear after the screen is
        // shown.
        Picasso.with(this).load(MyPushListener.cover).into(imgCover);

        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent play_music = new Intent(NewNotifyMusic.this, PlayMusic.class);
                play_music.putExtra("id", MyPushListener.id);
                play_music.putExtra("name", MyPushListener.name);
                play_music.putExtra("vocalist", MyPushListener.vocalist);
                play_music.putExtra("vocalist_id", MyPushListener.vocalist_id);
                play_music.putExtra("cover", MyPushListener.cover);
                play_music.putExtra("link64", MyPushListener.link64);
                play_music.putExtra("link128", MyPushListener.link128);
                play_music.putExtra("link320", MyPushListener.link320);
                play_music.putExtra("date", MyPushListener.date);
                startActivity(play_music);
                // Finishing removes this prompt from the back stack, so returning from PlayMusic
                // does not show it again.
                finish();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}

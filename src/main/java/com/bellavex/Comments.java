/*
 * Screen listing the comments of one post. onCreate reads the post id from the launching intent
 * and builds the helper objects. It then passes the RecyclerView and progress bar to
 * Datas.getComments, which loads and fills the list. The floating button opens a send-comment
 * dialog for the same id, and Info.getStatusBarHeight is given the header view.
 */
package com.bellavex;

import BrateLio.Datas;

import MyInfo.Dialogs;
import MyInfo.Info;
import MyInfo.SharedPrefs;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnykov.fab.FloatingActionButton;

public class Comments extends BaseActivity {

    Datas datas;
    int music_id;
    String user_name;
    SharedPrefs sharedPrefs;
    Bundle bundle;
    Info info;
    Dialogs dialogs;
    ProgressBar progress;

    RelativeLayout header;
    TextView txtTopic;
    RecyclerView recyComments;
    FloatingActionButton btnAddComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
        datas =new Datas(this);
        info = new Info(this);
        dialogs = new Dialogs(this);
        sharedPrefs = new SharedPrefs();
        user_name = sharedPrefs.getNickName();
        bundle = getIntent().getExtras();
        // A missing "post_id" extra yields 0, and that id is then used both for loading and for
        // posting.
        music_id = bundle.getInt("post_id",0);

        progress = findViewById(R.id.progress);
        header = findViewById(R.id.header);
        recyComments = findViewById(R.id.recyComments);
        btnAddComment = findViewById(R.id.btnAddComment);
        txtTopic = findViewById(R.id.txtTopic);

        // Only the "en" language setting replaces the title; other settings keep the layout's
        // text.
        if (sharedPrefs.getLanguage().equals("en")){
            txtTopic.setText("Comments");
        }

        datas.getComments(this,recyComments,music_id,progress);
        info.getStatusBarHeight(this, header);

        // Links the button to the list's scrolling, as the FloatingActionButton library provides.
        btnAddComment.attachToRecyclerView(recyComments);
        btnAddComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogs.diSendComment(music_id);
            }
        });
    }
}

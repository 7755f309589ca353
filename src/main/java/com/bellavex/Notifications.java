/*
 * Activity that lists notifications: database.setDataNotify fills the recycler view, and the
 * header is sized to the status bar height. The title text is replaced only when the saved
 * language equals "en"; for any other value, the layout's own text stays.
 */
package com.bellavex;

import MyInfo.Info;
import MyInfo.SharedPrefs;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Notifications extends BaseActivity {

    RelativeLayout header;
    TextView txtTopic;
    RecyclerView recyNotify;

    Info info;

    SharedPrefs sharedPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);

        info = new Info(this);
        sharedPrefs = new SharedPrefs();

        header = findViewById(R.id.header);
        recyNotify = findViewById(R.id.recyNotify);
        txtTopic = findViewById(R.id.txtTopic);

        // The views must be looked up before this call, since it fills recyNotify directly.
        database.setDataNotify(recyNotify);
        info.getStatusBarHeight(this, header);
        if (sharedPrefs.getLanguage().equals("en")) {
            txtTopic.setText("Music List");
        }
    }
}

/*
 * Shows the top tracks for one period, chosen by the "topic" extra. The topic is both the header
 * text and the key compared against four fixed titles. Each title maps to a period string that is
 * passed to Datas.getCat together with a count of 50, to fill the RecyclerView. A topic that
 * matches none of the titles, including the empty default, leaves the list unloaded.
 */
package com.bellavex;

import BrateLio.Datas;

import MyInfo.Info;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MoreItems extends BaseActivity {

    Datas datas;
    Info info;
    Bundle bundle;
    String topic;

    RelativeLayout header;
    TextView txtHeader;
    RecyclerView recyMore;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_items);

        datas = new Datas(this);
        info = new Info(this);
        bundle = getIntent().getExtras();
        topic = bundle.getString("topic", "");

        header = findViewById(R.id.header);
        txtHeader = findViewById(R.id.txtHeader);
        recyMore = findViewById(R.id.recyMore);

        // Pads the header for the status bar before the title text is set.
        info.getStatusBarHeight(this, header);

        txtHeader.setText(topic);

        if(topic.equals("بهترین های روز")){
            datas.getCat(this, recyMore, false, 50, "day");
        }else if(topic.equals("بهترین های هفته")){
            datas.getCat(this, recyMore, false, 50, "week");
        }else if(topic.equals("بهترین های ماه")){
            datas.getCat(this, recyMore, false, 50, "month");
        }else if(topic.equals("بهترین های سال")){
            datas.getCat(this, recyMore, false, 50, "year");
        }
    }
}

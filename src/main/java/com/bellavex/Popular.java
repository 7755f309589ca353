package com.bellavex;

import BrateLio.Datas;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

/**
 * Screen for one vocalist: their popular music list, cover, name and a follow toggle. The progress
 * bar and text views are static, so they point at the views of the most recently created instance.
 */
public class Popular extends BaseActivity implements View.OnClickListener {

    public static ProgressBar progress;

    public static TextView txtVocalistName, musicCount, followCount, albumCount, btnFollow, btnAlbums, btnMusics;

    ImageView imgCover;

    RecyclerView recyPopular;

    String cover, vocalist_name;

    Bundle bundle;
    int vocalist_id, likes, followed;


    Datas datas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popular);

        castViews();

        datas = new Datas(this);

        bundle = getIntent().getExtras();


        // Missing extras fall back to id 0, likes 0 and empty cover and name strings.
        vocalist_id = bundle.getInt("id", 0);
        likes = bundle.getInt("likes", 0);
        cover = bundle.getString("cover", "");
        vocalist_name = bundle.getString("vocalist_name", "");


        //this value keeps the value of follow and change to follow and unfollow
        followed = getFollowValue(vocalist_id);


        // Fills recyPopular with this vocalist's popular music; the Musics tab makes the same
        // call and the Albums tab fills it with the vocalist's albums.
        datas.getPopularMusic(this, recyPopular, vocalist_id);


        Picasso.with(this).load(cover).into(imgCover);
        txtVocalistName.setText(vocalist_name);

        // Any positive follow value counts as followed; setFollowed uses the matching test,
        // followed < 1 for not followed.
        if (followed > 0) {
            btnFollow.setTextColor(getResources().getColor(R.color.colorLightGreen));
            btnFollow.setText("دنبال شده");
        } else {
            btnFollow.setTextColor(getResources().getColor(R.color.colorLightGrey2));
            btnFollow.setText("دنبال کن");
        }
    }

    void castViews() {

        progress = findViewById(R.id.progress);

        txtVocalistName = findViewById(R.id.txtVocalistName);
        musicCount = findViewById(R.id.musicCount);
        followCount = findViewById(R.id.followCount);
        albumCount = findViewById(R.id.albumCount);
        btnFollow = findViewById(R.id.btnFollow);
        btnAlbums = findViewById(R.id.btnAlbums);
        btnMusics = findViewById(R.id.btnMusics);

        imgCover = findViewById(R.id.imgCover);

        recyPopular = findViewById(R.id.recyPopular);

        btnFollow.setOnClickListener(this);
        btnAlbums.setOnClickListener(this);
        btnMusics.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnFollow:
                setFollowed();
                break;
            case R.id.btnMusics:
                datas.getPopularMusic(this, recyPopular, vocalist_id);
                // The first argument is the tab being activated and gets colorLightGrey2; the
                // other gets colorLightGrey3.
                activeTab(btnMusics, btnAlbums);
                break;
            case R.id.btnAlbums:
                datas.getPopularAlbum(this, recyPopular, vocalist_id);
                activeTab(btnAlbums, btnMusics);
                break;
        }
    }

    void activeTab(TextView tab1, TextView tab2) {
        tab1.setTextColor(getResources().getColor(R.color.colorLightGrey2));
        tab2.setTextColor(getResources().getColor(R.color.colorLightGrey3));
    }

    /**
     * Also writes the result into the followed field, so the field and the return value always
     * agree.
     */
    private int getFollowValue(int vocalistId) {
        followed = database.ReadLike("fav_vocalist", vocalistId, 4);

        return followed;
    }

    void setFollowed() {
        /*this section checks the follow status with followed variable and set text and color to the views and
        * adds into fav vocalist table in local db and send data to the server.
        * if followed is 1 then use minus 1 to remove from the vocalist folow list.*/
        if (followed < 1) {
            // The local table is updated before the server call; followVocalist gets +1 to follow
            // and -1 to unfollow.
            database.insertFavVocalist("fav_vocalist", vocalist_id, vocalist_name, cover, 1);
            datas.followVocalist(vocalist_id, 1);
            btnFollow.setText("دنبال شد");
            btnFollow.setTextColor(getResources().getColor(R.color.colorLightGreen));
            // Reset to exactly 1 or 0 so repeated clicks alternate between the two branches.
            followed = 1;
        } else {
            database.Delete("fav_vocalist", vocalist_id);
            datas.followVocalist(vocalist_id, -1);
            btnFollow.setText("دنبال کن");
            btnFollow.setTextColor(getResources().getColor(R.color.colorLightGrey2));
            followed = 0;
        }
    }
}

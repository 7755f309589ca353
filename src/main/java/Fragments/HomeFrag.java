/*
 * Builds the home page by looking up the sliders, five RecyclerViews and the link and More
 * buttons, then schedules a chain of delayed loads in which Datas fills the new-items list,
 * followed by the day, week, month and year lists. Clicks on the seven views registered in
 * castViews all go to this fragment's onClick. It either opens an external web address with an
 * ACTION_VIEW intent or starts MoreItems with a topic extra. The all-new button has its own
 * listener, which opens MusicList.
 */
package Fragments;

import BrateLio.Datas;

import MyInfo.Dialogs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellavex.MoreItems;
import com.bellavex.MusicList;
import com.bellavex.R;

import ss.com.bannerslider.views.BannerSlider;

public class HomeFrag extends Fragment implements View.OnClickListener{


    RecyclerView recyNewMusic,recyDay,recyWeek,recyMonth,recyYear;

    BannerSlider AdvSlider,bannerSlider;

    NestedScrollView homeScroll;

    LinearLayout btnMoreTops,btnMoreAlbum,btnMoreSuggest,btnMorePersistent;

    TextView btnAllNew;

    RelativeLayout btnChannel,btnInsta;

    ImageView imgInsta;

    String username = "user";

    /**
     * Created in onCreateView before getData is called, since every delayed load in getData goes
     * through it.
     */
    Datas datas;

    Dialogs dialogs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_home, container,
                false);

        // Views must be found before getData runs, because the delayed loads pass these
        // RecyclerViews to Datas.
        castViews(rootView);

        datas = new Datas(getActivity());

        dialogs = new Dialogs(getActivity());

        getData();


        // This button is not registered in castViews, so onClick never sees it and it is handled
        // here instead.
        btnAllNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),MusicList.class));
            }
        });

        return rootView;
    }


    /**
     * Looks up every view by id in the inflated layout and registers this fragment as the click
     * listener on seven of them; for the sliders, the scroll view and the RecyclerViews it only
     * stores the references.
     */
    void castViews(View view){
        homeScroll = view.findViewById(R.id.homeScroll);
        AdvSlider = view.findViewById(R.id.AdvSlider);
        bannerSlider = view.findViewById(R.id.banner_slider);
        recyNewMusic = view.findViewById(R.id.recyNewMusic);
        recyDay = view.findViewById(R.id.recyDay);
        recyWeek = view.findViewById(R.id.recyWeek);
        recyMonth = view.findViewById(R.id.recyMonth);
        recyYear = view.findViewById(R.id.recyYear);

        btnMoreTops=view.findViewById(R.id.btnMoreTops);
        btnMoreAlbum=view.findViewById(R.id.btnMoreAlbum);
        btnMoreSuggest=view.findViewById(R.id.btnMoreSuggest);
        btnMorePersistent=view.findViewById(R.id.btnMorePersistent);

        btnChannel=view.findViewById(R.id.btnChannel);
        btnInsta=view.findViewById(R.id.btnInsta);
        btnAllNew=view.findViewById(R.id.btnAllNew);
        imgInsta=view.findViewById(R.id.imgInsta);


        btnMoreTops.setOnClickListener(this);
        btnMoreAlbum.setOnClickListener(this);
        btnMoreSuggest.setOnClickListener(this);
        btnChannel.setOnClickListener(this);
        btnInsta.setOnClickListener(this);
        imgInsta.setOnClickListener(this);
        btnMorePersistent.setOnClickListener(this);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Dispatches by view id. The two link buttons and the image each open a fixed web address in
     * whichever app handles ACTION_VIEW, and the four More buttons each pass a different fixed
     * title to getToMore.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnChannel:
                Intent Telegram = new Intent(Intent.ACTION_VIEW);
                Telegram.setData(Uri.parse("https://t.me/example_channel"));
                startActivity(Telegram);
                break;
            // Each title below is the text MoreItems receives under the "topic" key; ids not
            // listed match no case and do nothing.
            case R.id.btnMoreTops:
                getToMore("بهترین های روز");
                break;
            case R.id.btnMoreAlbum:
                getToMore("بهترین های هفته");
                break;
            case R.id.btnMoreSuggest:
                getToMore("بهترین های ماه");
                break;
            case R.id.btnMorePersistent:
                getToMore("بهترین های سال");
                break;
            case R.id.btnInsta:
                Intent Instagram = new Intent(Intent.ACTION_VIEW);
                Instagram.setData(Uri.parse("https://www.instagram.com/example_channel/"));
                startActivity(Instagram);
                break;
            case R.id.imgInsta:
                Intent Instagram2 = new Intent(Intent.ACTION_VIEW);
                Instagram2.setData(Uri.parse("https://www.instagram.com/example_page/"));
                startActivity(Instagram2);
                break;

        }
    }

    /**
     * Starts MoreItems with the given title stored as the string extra "topic"; the title comes
     * from one of the four More cases in onClick.
     */
    void getToMore(String topic){
        Intent toMore = new Intent(getActivity(),MoreItems.class);
        toMore.putExtra("topic",topic);
        startActivity(toMore);
    }

    /**
     * Every load runs on the main thread. The Thread objects only serve as Runnables, so
     * postDelayed calls run() on the handler's thread and no thread is started. The loads are
     * chained, so each one starts after the previous has run. Start times after the call are: new
     * items at 50 ms, day at 60 ms, week at 110 ms, month at 160 ms and year at 210 ms.
     */
    void getData(){

        // A Handler created with no arguments uses the looper of the current thread, which is the
        // main thread when called from onCreateView, and each nested Handler below is created
        // inside run() on that same looper.
        new Handler().postDelayed(new Thread() {
            @Override
            public void run() {

                // The new-items list is loaded first, and the day list is scheduled only after
                // this call returns.
                datas.getNewMusic(getActivity(),recyNewMusic,"new",1,10);


                new Handler().postDelayed(new Thread() {
                    @Override
                    public void run() {
                        datas.getCat(getActivity(),recyDay,true,10,"day");
                        new Handler().postDelayed(new Thread() {
                            @Override
                            public void run() {
                                datas.getCat(getActivity(),recyWeek,true,10,"week");
                                new Handler().postDelayed(new Thread() {
                                    @Override
                                    public void run() {
                                        datas.getCat(getActivity(),recyMonth,true,10,"month");
                                        new Handler().postDelayed(new Thread() {
                                            @Override
                                            public void run() {
                                                // Last load in the chain; nothing is scheduled after
                                                // it.
                                                datas.getCat(getActivity(),recyYear,true,10,"year");

                                            }
                                        },50);
                                    }
                                },50);
                            }
                        },50);
                    }
                },10);

            }
        },50);

    }

}

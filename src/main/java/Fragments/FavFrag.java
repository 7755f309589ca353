/*
 * Shows the user's favourites in one RecyclerView with two text tabs, music and vocalists, and the
 * database class fills the list for whichever tab is chosen. The two boolean fields record which
 * tab's data is loaded. A tap on the tab already shown only recolors the tabs, while a tap on the
 * other tab reloads the list, swaps the flags and fades the list in. Becoming visible reloads the
 * list for the recorded tab.
 */
package Fragments;

import MyInfo.Info;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellavex.R;
import com.bellavex.database;

public class FavFrag extends Fragment {

    TextView btnMusics, btnVocalists;
    RecyclerView recyFav;
    /**
     * Music is loaded by default, and the click handlers keep exactly one of these two flags true.
     */
    boolean isSelectedMusic = true;
    boolean isSelectedVocalist = false;
    Info info;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_fav, container,
                false);


        // Info supplies the fade-in animation used by both tab handlers.
        info = new Info(getActivity());

        btnMusics = rootView.findViewById(R.id.btnMusics);
        btnVocalists = rootView.findViewById(R.id.btnVocalists);
        recyFav = rootView.findViewById(R.id.recyFav);

        btnMusics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activeTab(btnMusics, btnVocalists);
                if (!isSelectedMusic) {
                    database.setDataFavMusic(recyFav);
                    isSelectedVocalist = false;
                    isSelectedMusic = true;
                    info.FadeIn(getActivity(),R.id.recyFav);
                }
            }
        });
        btnVocalists.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activeTab(btnVocalists, btnMusics);
                if (!isSelectedVocalist) {
                    database.setDataFavVocalist(recyFav);
                    isSelectedVocalist = true;
                    isSelectedMusic = false;
                    info.FadeIn(getActivity(),R.id.recyFav);
                }
            }
        });

        return rootView;
    }

    /**
     * Every time the page becomes visible, the selected tab's favourites are loaded into the list
     * again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (isSelectedVocalist)
                database.setDataFavVocalist(recyFav);
            else
                database.setDataFavMusic(recyFav);
        }
    }


    /**
     * Colors the chosen tab white and the other light grey, and changes neither the flags nor the
     * list.
     */
    void activeTab(TextView tabActive,TextView tabnotActive){
        tabActive.setTextColor(getResources().getColor(R.color.colorWhite));
        tabnotActive.setTextColor(getResources().getColor(R.color.colorLightGrey3));
    }

}

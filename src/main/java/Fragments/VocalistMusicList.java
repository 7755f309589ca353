/*
 * Shows the tracks of one album, chosen by values stored in SharedPrefs. Each time the page
 * becomes visible and its view exists, it rereads the album id, name, singer and cover, sets the
 * title and cover image, hides the list and asks Datas to load that album's tracks into it.
 * onCreateView replays the current visibility, so a page that is already visible is also loaded.
 */
package Fragments;

import BrateLio.Datas;

import MyInfo.SharedPrefs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellavex.R;
import com.squareup.picasso.Picasso;

public class VocalistMusicList extends Fragment {

    Datas datas;
    SharedPrefs sharedPrefs;
    TextView txtAlbumName;
    ImageView imgAlbumCover;
    RecyclerView recyVocalistMusicList;

    String albumName, vocalist, albumCover;
    int albumId;

    public VocalistMusicList() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Until the view is created, onCreateView does this instead.
        if (isVisibleToUser && recyVocalistMusicList != null) {
            sharedPrefs = new SharedPrefs();
            // Missing keys fall back to id 0, empty strings and no cover.
            albumId = sharedPrefs.getPreferences().getInt("AlbumId", 0);
            albumName = sharedPrefs.getPreferences().getString("AlbumName", "");
            vocalist = sharedPrefs.getPreferences().getString("VocalistName", "");
            albumCover = sharedPrefs.getPreferences().getString("AlbumCover", null);

            // The title is the word for album, the album name, a dash and the singer; with missing
            // keys only these fixed parts show.
            txtAlbumName.setText("آلبوم " + albumName + " - " + vocalist);
            Picasso.with(getActivity()).load(albumCover).into(imgAlbumCover);
            // Nothing in this class makes the list visible again.
            recyVocalistMusicList.setVisibility(View.INVISIBLE);
            datas.getAlbumVocalistMusic(getActivity(), recyVocalistMusicList, albumId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vocalist_music_list, container, false);
        datas = new Datas(getActivity());

        txtAlbumName = view.findViewById(R.id.txtAlbumName);
        imgAlbumCover = view.findViewById(R.id.imgAlbumCover);
        // All views and datas are assigned before the replayed visibility check below, because
        // that path uses every one of them.
        recyVocalistMusicList = view.findViewById(R.id.recyVocalistMusicList);

        // A page made visible before its view was created is filled now.
        setUserVisibleHint(getUserVisibleHint());
        return view;
    }

}

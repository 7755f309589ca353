/*
 * Lets the user search for music. When the keyboard's search action fires in etSearch, it hides
 * the keyboard, then either shows a toast for an empty box or passes the typed text to
 * Datas.getSearchMusic to fill recySearch. Info's setToasty runs once at creation, before any
 * toast can be shown.
 */
package Fragments;

import BrateLio.Datas;

import MyInfo.Info;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellavex.R;

import es.dmoral.toasty.Toasty;

public class SearchFrag extends Fragment {

    Datas datas;
    Info info;
    RecyclerView recySearch;
    EditText etSearch;
    LinearLayout searchLayer;

    public SearchFrag() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        datas = new Datas(getActivity());
        info = new Info(getActivity());
        info.setToasty();

        recySearch = view.findViewById(R.id.recySearch);
        etSearch = view.findViewById(R.id.etSearch);
        searchLayer = view.findViewById(R.id.searchLayer);

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions return false so the field falls back to its default
                // handling; the search action is consumed whether or not a search starts.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    info.hideSoftKeyboard(getActivity());
                    // Only a box with no characters is rejected; text made only of spaces still
                    // goes to the search.
                    if (etSearch.getText().length() < 1) {
                        Toasty.info(getActivity(), "کادر جستجو خالیست!", Toast.LENGTH_SHORT, false).show();
                    } else {
                        datas.getSearchMusic(getActivity(), recySearch, etSearch.getText().toString());
                    }
                    return true;
                }
                return false;
            }
        });


        return view;
    }

}

/*
 * Shows a list of singers with a search box. After inflating, it waits one second on the main
 * thread and then asks Datas for the top singers, passing 50, to fill recyVocalist. The search
 * button reveals the text field, focuses it and opens the keyboard. The keyboard's search action
 * hides the keyboard and either toasts about an empty box or asks Datas for a vocalist search into
 * that same list. The two lists and the header are static, so code outside the fragment can reach
 * the views of the most recently created instance.
 */
package Fragments;

import BrateLio.Datas;

import MyInfo.Info;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bellavex.R;

import es.dmoral.toasty.Toasty;

public class PopularFragment extends Fragment {

    Datas datas;
    Info info;

    /**
     * These static views are overwritten by each onCreateView, so they always point at the latest
     * inflated layout, not at a particular fragment instance.
     */
    public static RecyclerView recyVocalist;
    public static RecyclerView recyVocalistMusic;
    public static TextView headerPopular;
    ImageView btnSearch;
    EditText etSearch;

    public PopularFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_popular, container, false);
        datas = new Datas(getActivity());
        info = new Info(getActivity());

        recyVocalist = view.findViewById(R.id.recyVocalist);
        recyVocalistMusic = view.findViewById(R.id.recyVocalistMusic);
        headerPopular = view.findViewById(R.id.headerPopular);
        btnSearch = view.findViewById(R.id.btnSearch);
        etSearch = view.findViewById(R.id.etSearch);

        // The Thread is never started; it is used only as a Runnable, so postDelayed runs run() on
        // the main thread that created the Handler.
        Thread thread = new Thread() {

            public void run() {
                // The screen may have closed within the second.
                if (getActivity() != null)
                    datas.getTopSinger(getActivity(), recyVocalist, 50);
            }
        };

        new Handler().postDelayed(thread, 1000);

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etSearch.setVisibility(View.VISIBLE);
                etSearch.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etSearch, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions return false so the field keeps its default handling; the
                // search action is always consumed, even when the box is empty.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    info.hideSoftKeyboard(getActivity());
                    if (etSearch.getText().length() < 1) {
                        Toasty.info(getActivity(), "کادر جستجو خالیست!", Toast.LENGTH_SHORT, false).show();
                    } else {
                        // Search results go into recyVocalist, the same list the delayed
                        // top-singer load fills.
                        datas.getVocalistSearch(getActivity(), recyVocalist, etSearch.getText().toString());
                    }
                    return true;
                }
                return false;
            }
        });

        return view;
    }

}

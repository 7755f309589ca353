/*
 * Binds a list of ModelMusic albums to RecyclerView rows that show a cover, an album name and a
 * vocalist. onCreateViewHolder picks one of two row layouts from the isVertical flag. ViewHolder
 * looks up the row's views once, and onBindViewHolder fills them and sets the row's click handler.
 * A click saves the album's id, name, vocalist and cover through SharedPrefs. It then either
 * switches MainActivity's pager or, if that throws, opens VocalistAlbums with the id.
 */
package Adapters;

import Models.ModelMusic;

import BrateLio.Datas;

import MyInfo.Info;
import MyInfo.SharedPrefs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellavex.MainActivity;
import com.bellavex.R;
import com.bellavex.VocalistAlbums;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AdapterAlbum extends RecyclerView.Adapter<AdapterAlbum.ViewHolder> {

	private Context context;
    private List<ModelMusic> list;
    private LayoutInflater layoutInflater;
    SharedPrefs sharedPrefs;

	Datas datas;
	Info info;
	boolean isVertical;

	public AdapterAlbum(Context context, List<ModelMusic> list, boolean isVertical) {
		this.context = context;
        this.list = list;
        info = new Info(context);
        sharedPrefs = new SharedPrefs();
        layoutInflater = LayoutInflater.from(context);
		datas = new Datas(context);
		this.isVertical = isVertical;
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		ImageView imgCover;
		LinearLayout Row;
		TextView album_name, vocalist_name;

		public ViewHolder(View itemView) {
			super(itemView);
			Row = itemView.findViewById(R.id.Row);
			imgCover = itemView.findViewById(R.id.imgCover);
			album_name = itemView.findViewById(R.id.album_name);
			vocalist_name = itemView.findViewById(R.id.vocalist_name);
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view;
		// isVertical false gives row_album and true gives row_album_h.
		if (!isVertical)
			view = layoutInflater.inflate(R.layout.row_album, parent, false);
		else
			view = layoutInflater.inflate(R.layout.row_album_h, parent, false);

		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		final ModelMusic model = list.get(position);

        // Any exception while starting the cover request is dropped, so the name and vocalist
        // below are still bound.
        try {
            Picasso.with(context)
                    .load(model.getCover())
                    .resize(250, 250)
                    .into(holder.imgCover);
        } catch (Exception e) {

        }

		holder.album_name.setText(model.getName());
        holder.vocalist_name.setText(model.getVocalist());

		holder.Row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Saved first, so the stored album is in place before the page switches or the
				// fallback activity starts.
				sharedPrefs.setData(model.getId(), model.getName(), model.getVocalist(), model.getCover());
                MainActivity.isHome = false;

                try {
                    // Any exception here sends control to the catch, which opens VocalistAlbums
                    // with only the id as an extra. Examples are the cast failing when context is
                    // not an Activity, or the static pager being null.
                    info.FadeIn((Activity) context, R.id.mainViewPager);
                    MainActivity.mainViewPager.setCurrentItem(5, false);
                } catch (Exception e) {

                    Intent intent = new Intent(context, VocalistAlbums.class);
                    intent.putExtra("id", model.getId());
                    context.startActivity(intent);
                }
			}
		});

	}

	@Override
	public int getItemCount() {
		return (list == null) ? 0 : list.size();
	}



}

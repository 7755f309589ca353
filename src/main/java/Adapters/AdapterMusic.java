/*
 * Shows songs as RecyclerView rows with a cover, a name and an optional singer, and lets each row
 * open PlayMusic or be removed. The constructor's three flags fix the row layout and whether the
 * singer text and the delete button show. onBindViewHolder reads those flags on every bind. Covers
 * load from Picasso's cache first and from the network on a miss. Deleting a row removes its id
 * from two database tables and from the shared list, then redraws.
 */
package Adapters;

import Models.ModelMusic;

import BrateLio.Datas;

import MyInfo.Info;
import MyInfo.SharedPrefs;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellavex.PlayMusic;
import com.bellavex.R;
import com.bellavex.database;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdapterMusic extends RecyclerView.Adapter<AdapterMusic.ViewHolder> {

	private Context context;
    private List<ModelMusic> list;
    private LayoutInflater layoutInflater;
    SharedPrefs sharedPrefs;

	Datas datas;
	Info info;
	boolean isVisibleVocalName, isHorizontal, isVisibleDelete;
    /**
     * Set true here and read on each cache hit; while it is true, a cover found in the cache fades
     * in.
     */
    AtomicBoolean playAnimation;

	public AdapterMusic(Context context, List<ModelMusic> list, boolean isVisibleVocalName, boolean isHorizontal, boolean isVisibleDelete) {
		this.context = context;
        this.list = list;
        info = new Info(context);
        sharedPrefs = new SharedPrefs();
        layoutInflater = LayoutInflater.from(context);
		datas = new Datas(context);

		this.isVisibleVocalName = isVisibleVocalName;
		this.isHorizontal = isHorizontal;
		this.isVisibleDelete = isVisibleDelete;

        playAnimation = new AtomicBoolean(true);
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		ImageView imgCover;
		LinearLayout Row;
		TextView music_name, vocalist_name;
		ImageView btnDelete;

		public ViewHolder(View itemView) {
			super(itemView);
			Row = itemView.findViewById(R.id.Row);
			imgCover = itemView.findViewById(R.id.imgCover);
			btnDelete = itemView.findViewById(R.id.btnDelete);
			music_name = itemView.findViewById(R.id.music_name);
			vocalist_name = itemView.findViewById(R.id.vocalist_name);
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view;
		// isHorizontal true inflates row_music_v and false inflates row_music_h.
		if (isHorizontal)
			view = layoutInflater.inflate(R.layout.row_music_v, parent, false);
		else
			view = layoutInflater.inflate(R.layout.row_music_h, parent, false);

		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		// The cover, text and click handlers below all use this model, which the listeners
		// capture, rather than the bind position.
		final ModelMusic model = list.get(position);

        // Try the cached image first; fall back to the network on a cache miss
        try {
            Picasso.with(context)
                    .load(model.getImage())

                    .networkPolicy(NetworkPolicy.OFFLINE)

                    .resize(150, 150)
                    .into(holder.imgCover, new Callback() {
                        @Override
                        public void onSuccess() {
                            // Fades from transparent to opaque over 200 ms, speeding up toward the
                            // end.
                            if(playAnimation.get()) {
                                Animation animation = new AlphaAnimation(0, 1);
                                animation.setInterpolator(new AccelerateInterpolator());
                                animation.setDuration(200);
                                holder.imgCover.startAnimation(animation);
                            }
                        }

                        @Override
                        public void onError() {
                            // A second request with no offline policy, at 250 by 250, with no
                            // fade-in and no callback.
                            Picasso.with(context)
                                    .load(model.getImage())
                                    .resize(250, 250)
                                    .into(holder.imgCover);
                        }
                    });
        } catch (Exception e) {
            // An empty cover address throws; the recycled row then shows no cover, not the last one.
            Picasso.with(context).cancelRequest(holder.imgCover);
            holder.imgCover.setImageDrawable(null);
        }


		holder.music_name.setText(model.getName());
        holder.vocalist_name.setText(model.getSinger());

        // Both visibilities are set on every bind, not only when shown, because a recycled row
        // keeps whatever state its last item left.
        if (isVisibleVocalName)
			holder.vocalist_name.setVisibility(View.VISIBLE);
		else
			holder.vocalist_name.setVisibility(View.GONE);
		if (isVisibleDelete)
			holder.btnDelete.setVisibility(View.VISIBLE);
		else
			holder.btnDelete.setVisibility(View.GONE);

		holder.Row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

                // Extras are keyed id, name, vocalist, url32 and cover. vocalist carries
                // getSinger, url32 carries getOnline and cover carries getImage, so the keys
                // differ from the getters.
                Intent intent = new Intent(context, PlayMusic.class);
                intent.putExtra("id", model.getId());
                intent.putExtra("name", model.getName());
                intent.putExtra("vocalist", model.getSinger());
                intent.putExtra("url32", model.getOnline());
                intent.putExtra("cover", model.getImage());
                context.startActivity(intent);

			}
		});

		holder.btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row's position now, not the one captured at bind; none while it is removed.
				int index = holder.getAdapterPosition();
				if (index == RecyclerView.NO_POSITION)
					return;
                // Removes the song's id from both fav_music and music_likes before the adapter
                // drops it from the list.
                database.Delete("fav_music", model.getId());
                database.Delete("music_likes", model.getId());
				notifyItemRemoved(index);
				list.remove(index);
				// The Thread is never started and serves only as a Runnable. The Handler runs it
				// on the clicking thread, the main thread, after 500 ms, so the removal animation
				// plays before every row is rebound.
				new Handler().postDelayed(new Thread() {
					public void run() {
						notifyDataSetChanged();
					}
				}, 500);
			}
		});

	}

	@Override
	public int getItemCount() {
		// A null list gives zero rows.
		return (list == null) ? 0 : list.size();
	}



}

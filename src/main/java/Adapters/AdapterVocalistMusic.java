/*
 * Feeds a RecyclerView with song rows from a list of ModelMusic. It picks one of two row layouts
 * and shows or hides the singer name and the delete button, all from flags fixed in the
 * constructor. Each bind loads the cover through Picasso, trying the cache first and then the
 * network, and fades it in while playAnimation is true. It also wires taps: a row tap opens
 * PlayMusic with the song's fields, and a delete tap removes the song from two database tables and
 * from the shared list.
 */
package Adapters;

import Models.ModelMusic;

import BrateLio.Datas;

import MyInfo.Info;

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

public class AdapterVocalistMusic extends RecyclerView.Adapter<AdapterVocalistMusic.ViewHolder> {
    /**
     * The caller's own list object: deletes remove entries from it directly, and getList hands
     * back this same reference.
     */
    private List<ModelMusic> list;
    private Context context;
    /**
     * These three flags are set once in the constructor and read on every bind or inflate, so they
     * cannot change per row.
     */
    boolean isVisibleVocalName;
    boolean isVisibleDelete;
    boolean isHorizontal;
    private LayoutInflater layoutInflater;
    Datas datas;
    /**
     * Starts true and is read only in the cached-load success callback, where it decides whether
     * the cover fades in.
     */
    AtomicBoolean playAnimation;
    Info info;

    public AdapterVocalistMusic(Context context, List<ModelMusic> list, boolean isVisibleVocalName, boolean isHorizontal, boolean isVisibleDelete) {
        this.context = context;
        this.list = list;
        info = new Info(context);
        layoutInflater = LayoutInflater.from(context);
        datas = new Datas(context);
        this.isVisibleVocalName = isVisibleVocalName;
        this.isHorizontal = isHorizontal;
        playAnimation = new AtomicBoolean(true);
        this.isVisibleDelete = isVisibleDelete;
    }

    /**
     * Returns the live list rather than a copy, so songs removed by the delete button are gone
     * from it as well.
     */
    public List<ModelMusic> getList() {
        return list;
    }

    @Override
    public AdapterVocalistMusic.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // A true isHorizontal inflates row_music_v and false inflates row_music_h; the ViewHolder
        // looks up the same five ids in either layout.
        if (isHorizontal)
            view = layoutInflater.inflate(R.layout.row_music_v, parent, false);
        else
            view = layoutInflater.inflate(R.layout.row_music_h, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // This bind-time position is used only to fetch the model; the delete listener asks the
        // holder for its current position instead.
        final ModelMusic model = list.get(position);
        try {
            // Try the cached image first, fall back to loading from the network
            Picasso.with(context)
                    .load(model.getImage())
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .resize(150, 150)
                    .into(holder.imgCover, new Callback() {
                        @Override
                        public void onSuccess() {
                            if (playAnimation.get()) {
                                Animation animation = new AlphaAnimation(0, 1);
                                animation.setInterpolator(new AccelerateInterpolator());
                                // Over 200 ms the cover goes from fully transparent (0) to opaque
                                // (1), speeding up towards the end.
                                animation.setDuration(200);
                                holder.imgCover.startAnimation(animation);
                            }
                        }

                        @Override
                        public void onError() {
                            // Reached when the offline-only load finds nothing cached: the same
                            // image is then fetched with the default network policy at 250 by 250,
                            // with no fade.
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
        // Visibility is set in both branches because a recycled row keeps whatever the last bind
        // left.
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
                // The tapped song's id, name, singer, online address and cover go to PlayMusic
                // under these keys.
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
                // The song's id is removed from both fav_music and music_likes before the row
                // leaves the list.
                database.Delete("fav_music", model.getId());
                database.Delete("music_likes", model.getId());
                notifyItemRemoved(index);
                list.remove(index);
                // After 500 ms every visible row is rebound from the shortened list.
                new Handler().postDelayed(new Thread() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                }, 500);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        if (list != null)
            return list.size();
        else
            return 0;
    }

    /**
     * Looks up each row's five views once per inflate so binds can reuse them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView music_name, vocalist_name;
        ImageView imgCover, btnDelete;
        LinearLayout Row;

        public ViewHolder(View itemView) {
            super(itemView);
            Row = itemView.findViewById(R.id.Row);
            imgCover = itemView.findViewById(R.id.imgCover);
            btnDelete = itemView.findViewById(R.id.btnDelete);
            music_name = itemView.findViewById(R.id.music_name);
            vocalist_name = itemView.findViewById(R.id.vocalist_name);
        }
    }
}

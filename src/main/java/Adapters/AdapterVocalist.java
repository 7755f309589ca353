/*
 * Lists singers in a RecyclerView, and tapping a row opens Popular with that singer's id, cover
 * and name. Each row also carries a follow toggle. The toggle reads the singer's state from the
 * local fav_vocalist table, then adds or deletes the entry there. It reports the change through
 * Datas.followVocalist with +1 or -1, and in a favourites list it removes the row. The followed
 * field is shared by all rows and is refreshed from the database at the start of each toggle.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellavex.Popular;
import com.bellavex.R;
import com.bellavex.database;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AdapterVocalist extends RecyclerView.Adapter<AdapterVocalist.ViewHolder> {
    private List<ModelMusic> list;
    private LayoutInflater layoutInflater;
    private Context context;
    Info info;
    /**
     * One value shared by every row, holding the follow state of the last singer checked;
     * getFollowValue overwrites it at each toggle.
     */
    int followed = 0;
    /**
     * When true, unfollowing a singer also removes it from this list.
     */
    boolean isFavList = false;
    Datas datas;

    public AdapterVocalist(Context context, List<ModelMusic> list, boolean isFavList) {
        this.context = context;
        this.list = list;
        this.info = new Info(context);
        this.layoutInflater = LayoutInflater.from(context);
        this.datas = new Datas(context);
        this.isFavList = isFavList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = layoutInflater.inflate(R.layout.row_vocalist, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ModelMusic model = list.get(position);

        try {

            // The cover is resized to 220x220 px, and a load that throws is ignored.
            Picasso.with(context).load(model.getImage()).resize(220, 220).into(holder.imgCover);
        } catch (Exception e) {

        }
        holder.vocalist_name.setText(model.getSinger());
        // The follow button starts hidden in every row.
        holder.btnFollow.setVisibility(View.GONE);

        holder.Row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Popular.class);
                intent.putExtra("id", model.getId());
                intent.putExtra("cover", model.getImage());
                intent.putExtra("vocalist_name", model.getSinger());
                context.startActivity(intent);
            }
        });

        holder.btnFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getFollowValue(model.getId());//for getting follow value of vocalist

                // A stored value below 1 counts as not followed, so the click follows the singer;
                // any other value unfollows.
                if (followed < 1) {
                    database.insertFavVocalist("fav_vocalist", model.getId(), model.getName(), model.getCover(), 1);
                    // The change goes to Datas as +1 on follow and -1 on unfollow, along with the
                    // singer id.
                    datas.followVocalist(model.getId(), 1);
                    holder.btnFollow.setText("دنبال شد");
                    holder.btnFollow.setTextColor(context.getResources().getColor(R.color.colorLightGreen));
                    followed = 1;
                } else {
                    database.Delete("fav_vocalist", model.getId());
                    datas.followVocalist(model.getId(), -1);
                    holder.btnFollow.setText("دنبال کن");
                    holder.btnFollow.setTextColor(context.getResources().getColor(R.color.colorLightGrey2));
                    followed = 0;

                    // In a favourites list the row is animated out first and then removed from the
                    // list. A full refresh 500 ms later rebinds every row, so the positions
                    // captured by the click listeners match the shortened list.
                    if (isFavList) {
                        notifyItemRemoved(position);
                        list.remove(holder.getPosition());
                        new Handler().postDelayed(new Thread() {
                            @Override
                            public void run() {
                                notifyDataSetChanged();
                            }
                        }, 500);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return (list == null) ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout Row;
        ImageView imgCover;
        TextView vocalist_name;
        TextView vocalist_follow_count;
        TextView btnFollow;

        public ViewHolder(View itemView) {
            super(itemView);
            Row = itemView.findViewById(R.id.Row);
            imgCover = itemView.findViewById(R.id.imgCover);
            btnFollow = itemView.findViewById(R.id.btnFollow);
            vocalist_name = itemView.findViewById(R.id.vocalist_name);
            vocalist_follow_count = itemView.findViewById(R.id.vocalist_follow_count);
        }
    }

    /**
     * Reads the singer's follow value from fav_vocalist and stores it in followed as well as
     * returning it; the click handler reads the field rather than the return value.
     */
    private int getFollowValue(int id) {
        followed = database.ReadLike("fav_vocalist", id, 4);
        return followed;
    }
}

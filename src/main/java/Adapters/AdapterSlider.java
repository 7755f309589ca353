/*
 * Shows one slider image per song and opens the PlayMusic screen for the tapped song. Each value
 * that screen gets travels as an Intent extra built by sendDataToPlay, not through PlayMusic's
 * static fields as AdapterSingerMusic does.
 */
package Adapters;

import Models.ModelMusic;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bellavex.PlayMusic;
import com.bellavex.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AdapterSlider extends RecyclerView.Adapter<AdapterSlider.ViewHolder> {
    private List<ModelMusic> list;
    private LayoutInflater layoutInflater;
    private Context context;

    public AdapterSlider(Context context, List<ModelMusic> list) {
        this.context        = context;
        this.list           = list;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = layoutInflater.inflate(R.layout.row_slider, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final ModelMusic model = list.get(position);
        try {

            // A load that throws, for example on an empty address, is ignored, and the view keeps
            // the image it already had.
            Picasso.with(context).load(model.getSlider_pic()).into(holder.imgSlider);
        } catch (Exception e) {

        }
        holder.imgSlider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured when the row was bound and indexes the whole list.
                sendDataToPlay(list, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return (list == null) ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgSlider;

        public ViewHolder(View itemView) {
            super(itemView);
            imgSlider = itemView.findViewById(R.id.imgSlider);

        }
    }

    /**
     * Uses the same keys that notificationClicked in AdapterSingerMusic sends, plus vocalist_id.
     * Here url32 carries getLink_64, and the vocalist values come from getVocalist and
     * getVocalist_id.
     */
    void sendDataToPlay(List<ModelMusic> list, int position) {
        Intent intent = new Intent(context, PlayMusic.class);
        intent.putExtra("id", list.get(position).getId());
        intent.putExtra("name", list.get(position).getName());
        intent.putExtra("vocalist", list.get(position).getVocalist());
        intent.putExtra("vocalist_id", list.get(position).getVocalist_id());
        intent.putExtra("cover", list.get(position).getCover());
        intent.putExtra("url32", list.get(position).getLink_64());
        intent.putExtra("link128", list.get(position).getLink_128());
        intent.putExtra("link320", list.get(position).getLink_320());
        intent.putExtra("date", list.get(position).getDate());
        context.startActivity(intent);
    }
}

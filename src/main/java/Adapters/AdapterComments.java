/*
 * Shows a list of ModelMusic comments, one row_comments row each, with the comment text and the
 * commenter's name.
 */
package Adapters;

import Models.ModelMusic;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellavex.R;

import java.util.List;

public class AdapterComments extends RecyclerView.Adapter<AdapterComments.ViewHolder> {

	private Context context;
	private List<ModelMusic> list;
	private LayoutInflater layoutInflater;

	public AdapterComments(Context context, List<ModelMusic> list) {
		this.context = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Holds the two text views, so each row looks them up only once, when its view is inflated.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		TextView txtDes, txtUsername;

		public ViewHolder(View itemView) {
			super(itemView);
			txtDes = itemView.findViewById(R.id.txtDes);
			txtUsername = itemView.findViewById(R.id.txtUsername);
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = layoutInflater.inflate(R.layout.row_comments, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
	    // Only the comment fields of the model are read; its other fields are not shown in this
	    // row.
	    final ModelMusic model = list.get(position);

	    holder.txtDes.setText(model.getComment_content());
	    holder.txtUsername.setText(model.getCommenter());
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty, so a RecyclerView given no data shows no rows instead of
		// failing.
		return (list == null) ? 0 : list.size();
	}



}

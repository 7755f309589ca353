/*
 * Lists notifications as rows with a subject and an unread marker, and lets each one be opened or
 * deleted. On bind, the subject's colour and the marker follow the model's read flag. A click
 * marks the notification read in the database and in the model, then shows it in a dialog. Delete
 * removes it from the notif table by post id and from the shared list, then redraws.
 */
package Adapters;

import Models.ModelNotify;

import MyInfo.Dialogs;
import MyInfo.Info;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellavex.R;
import com.bellavex.database;

import java.util.List;

public class AdapterNotify extends RecyclerView.Adapter<AdapterNotify.ViewHolder> {

	private Context context;
	private List<ModelNotify> list;
	private LayoutInflater layoutInflater;
	Dialogs dialogs;
	Info info;

	public AdapterNotify(Context context, List<ModelNotify> list) {
		this.context = context;
		this.list = list;
		info = new Info(context);
		dialogs = new Dialogs(context);
		layoutInflater = LayoutInflater.from(context);
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		RelativeLayout Row;
		ImageView btnDelete;
		TextView txtSubject, txtRead;

		public ViewHolder(View itemView) {
			super(itemView);
			Row = itemView.findViewById(R.id.Row);
			btnDelete = itemView.findViewById(R.id.btnDelete);
			txtSubject = itemView.findViewById(R.id.txtSubject);
			txtRead = itemView.findViewById(R.id.txtRead);
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = layoutInflater.inflate(R.layout.row_notify, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
	    final ModelNotify model = list.get(position);

	    holder.txtSubject.setText(model.getSubject());

        // A read value of 1 means read, with the marker hidden and the subject grey; any other
        // value shows the marker with a white subject.
        if (model.getRead() ==1) {
          holder.txtRead.setVisibility(View.GONE);
          holder.txtSubject.setTextColor(context.getResources().getColor(R.color.colorLightGrey3));
        } else {
            holder.txtRead.setVisibility(View.VISIBLE);
            holder.txtSubject.setTextColor(context.getResources().getColor(R.color.colorWhite));
        }

		holder.Row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    database.updateNotifyRead("notif", model.getPost_id());
			    // Setting the model as well keeps the row grey when it is rebound later, since
			    // binding reads only the model.
			    model.setRead(1);
                dialogs.diNotification(model.getSubject(),model.getDescription(), model.getImg(), model.getLink());
                // The row is updated directly, so it changes at once without a notify call.
                holder.txtRead.setVisibility(View.GONE);
                holder.txtSubject.setTextColor(context.getResources().getColor(R.color.colorLightGrey3));
			}
		});

        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's position now, not the one captured at bind; none while it is removed.
                int index = holder.getAdapterPosition();
                if (index == RecyclerView.NO_POSITION)
                    return;

                // Notifications are deleted by post id, the same key the click uses to mark them
                // read.
                database.Delete("notif", model.getPost_id());

                notifyItemRemoved(index);
                list.remove(index);
                // The Handler runs this Runnable on the clicking thread after 500 ms; the Thread
                // itself is never started, so no new thread runs.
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
		return (list == null) ? 0 : list.size();
	}



}

/*
 * Shows the rider's notifications as a paging list. A null entry makes getItemViewType return the
 * loading type, onCreateViewHolder inflates row_loading for that type, and onBindViewHolder
 * returns early for it. Real rows show the title from getNotification_tittle, the message, and a
 * date. The date is passed to Constants.timeAgo, and the raw value is shown whenever that call
 * gives an empty string. The caller owns the list, so the loading row comes and goes as the caller
 * changes its null entry and calls notify.
 */
package com.fenvadex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvadex.R;
import com.fenvadex.helper.Constants;
import com.fenvadex.model.NotificationItem;

import java.util.Collections;
import java.util.List;

/**
 * The rider's notifications. A null entry in the list is the paging "loading" row.
 */
public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * onCreateViewHolder uses these two codes to choose between row_loading and row_notification;
     * the only requirement is that they differ.
     */
    private static final int VIEW_ITEM = 0;
    private static final int VIEW_LOADING = 1;
    private List<NotificationItem> data = Collections.emptyList();
    private LayoutInflater inflater;
    private Context context;

    public NotificationAdapter(Context context, List<NotificationItem> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position) == null ? VIEW_LOADING : VIEW_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_LOADING) {
            return new LoadingViewHolder(inflater.inflate(R.layout.row_loading, parent, false));
        }
        View view = inflater.inflate(R.layout.row_notification, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // The loading row has no text fields, so it stays as inflated, and the cast below is
        // reached only for real rows.
        if (!(viewHolder instanceof MyViewHolder)) {
            return;
        }
        try {
            MyViewHolder holder = (MyViewHolder) viewHolder;
            // A null item or a failed bind is printed by the catch, and the row keeps whatever
            // text its recycled views held.
            final NotificationItem current = data.get(position);
            holder.tv_notification_title.setText(current.getNotification_tittle());
            holder.tv_notification_message.setText(current.getNotification_message());
            // A date timeAgo cannot read (it gives "") is shown as sent.
            String timeAgo = Constants.timeAgo(current.getNotification_date(), context);
            holder.tv_notification_date.setText(timeAgo.equals("") ? current.getNotification_date() : timeAgo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_notification_title, tv_notification_message, tv_notification_date;

        public MyViewHolder(View view) {
            super(view);
            tv_notification_title = (TextView) view.findViewById(R.id.tv_notification_title);
            tv_notification_message = (TextView) view.findViewById(R.id.tv_notification_message);
            tv_notification_date = (TextView) view.findViewById(R.id.tv_notification_date);
        }

    }

    class LoadingViewHolder extends RecyclerView.ViewHolder {

        public LoadingViewHolder(View view) {
            super(view);
        }

    }


}

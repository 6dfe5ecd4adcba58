/*
 * Shows the rider's deliveries and also acts as a paging list. getItemViewType maps a null entry
 * to the loading type, onCreateViewHolder then inflates row_loading instead of row_all_deliveries,
 * and onBindViewHolder leaves that holder alone. Real rows show the driver name, ride status, fare
 * text and the driver picture, which Glide loads. The list is the caller's own object, so the
 * loading row appears and disappears when the caller adds or removes the null entry and then calls
 * notify.
 */
package com.fenvadex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenvadex.R;
import com.fenvadex.model.AllDeliveriesItem;

import java.util.Collections;
import java.util.List;

/**
 * The rider's deliveries. A null entry in the list is the paging "loading" row.
 */
public class AllDeliveriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * onCreateViewHolder branches on these two codes, which getItemViewType returns; the only
     * requirement is that they differ.
     */
    private static final int VIEW_ITEM = 0;
    private static final int VIEW_LOADING = 1;
    private List<AllDeliveriesItem> data = Collections.emptyList();
    private LayoutInflater inflater;
    private Context context;

    public AllDeliveriesAdapter(Context context, List<AllDeliveriesItem> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with the list [item, item, null], position 2 gets VIEW_LOADING and
        // positions 0 and 1 get VIEW_ITEM.
        return data.get(position) == null ? VIEW_LOADING : VIEW_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_LOADING) {
            return new LoadingViewHolder(inflater.inflate(R.layout.row_loading, parent, false));
        }
        View view = inflater.inflate(R.layout.row_all_deliveries, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Loading holders have nothing to bind, and returning here also keeps the cast below from
        // failing on them.
        if (!(viewHolder instanceof MyViewHolder)) {
            return;
        }
        try {
            MyViewHolder holder = (MyViewHolder) viewHolder;
            final AllDeliveriesItem current = data.get(position);
            holder.tv_driver_name.setText(current.getDriver_name());
            holder.tv_ride_status.setText(current.getRide_status());
            holder.tv_ride_fare.setText(current.getRide_fare());
            // The literal text "null" counts as no picture, as on the profile screens.
            String pic = current.getDriver_pic();
            if (pic != null && !pic.equals("") && !pic.equalsIgnoreCase("null")) {
                Glide.with(context).load(pic).placeholder(R.mipmap.profile_pic).into(holder.iv_driver_pic);
            } else {
                holder.iv_driver_pic.setImageResource(R.mipmap.profile_pic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_driver_name, tv_ride_status, tv_ride_fare;
        ImageView iv_driver_pic;

        public MyViewHolder(View view) {
            super(view);
            tv_driver_name = (TextView) view.findViewById(R.id.tv_driver_name);
            tv_ride_status = (TextView) view.findViewById(R.id.tv_ride_status);
            tv_ride_fare = (TextView) view.findViewById(R.id.tv_ride_fare);
            iv_driver_pic = (ImageView) view.findViewById(R.id.iv_driver_pic);
        }

    }

    class LoadingViewHolder extends RecyclerView.ViewHolder {

        public LoadingViewHolder(View view) {
            super(view);
        }

    }


}

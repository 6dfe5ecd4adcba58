/*
 * Lists often-used pickup places with their name, description and distance. Unlike the other list
 * adapters here, the row count is separate from the list: getItemCount returns the size field, and
 * only setSize changes it. This lets a caller show just the first entries of a longer list.
 * setSize replaces both values but does not notify the RecyclerView, so the caller has to call a
 * notify method afterwards.
 */
package com.fenvadex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvadex.R;
import com.fenvadex.model.MostActiveItem;

import java.util.Collections;
import java.util.List;

/**
 * The rider's most used pickup places. As in ShopsNearbyAdapter, the row count is size as last
 * set, -1 until setSize is called.
 */
public class MostActiveAdapter extends RecyclerView.Adapter<MostActiveAdapter.MyViewHolder> {
    private List<MostActiveItem> data = Collections.emptyList();
    private LayoutInflater inflater;
    private Context context;
    private int size = -1;

    public MostActiveAdapter(Context context, List<MostActiveItem> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    /**
     * Replaces the list and the count together. Keep size no larger than data.size().
     */
    public void setSize(int size, List<MostActiveItem> data) {
        this.size = size;
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_most_active, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        try {
            // If size is larger than the list, data.get throws here; the exception is printed and
            // that row stays unfilled.
            final MostActiveItem current = data.get(position);
            holder.tv_shop_name.setText(current.getShop_name());
            holder.tv_shop_description.setText(current.getShop_description());
            // Concatenating a double keeps its decimal part, so a distance of 2.5 shows as "2.5km"
            // and a distance of 3 shows as "3.0km".
            holder.tv_distance.setText(current.getDistance() + "km");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return size;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_shop_name, tv_shop_description, tv_distance;

        public MyViewHolder(View view) {
            super(view);
            tv_shop_name = (TextView) view.findViewById(R.id.tv_shop_name);
            tv_shop_description = (TextView) view.findViewById(R.id.tv_shop_description);
            tv_distance = (TextView) view.findViewById(R.id.tv_distance);
        }

    }


}

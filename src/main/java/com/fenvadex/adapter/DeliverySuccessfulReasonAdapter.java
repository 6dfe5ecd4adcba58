/*
 * Backs the grid of rating-reason tiles, with the single selection held as an index in this
 * adapter. changeImage stores the chosen position and rebinds all tiles. Each bind then compares a
 * tile's position with that index to choose a yellow or white background. The text comes from
 * getSuccessReasonName, and the layout row_reason is shared with the cancel-reason grid.
 */
package com.fenvadex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvadex.R;
import com.fenvadex.model.DeliverySuccessfulReasonItem;

import java.util.Collections;
import java.util.List;

/**
 * Grid tiles of rating reasons. One tile at a time is selected and shown on a yellow background.
 */
public class DeliverySuccessfulReasonAdapter extends RecyclerView.Adapter<DeliverySuccessfulReasonAdapter.MyViewHolder> {
    private List<DeliverySuccessfulReasonItem> data = Collections.emptyList();
    private LayoutInflater inflater;
    private Context context;
    /**
     * -1 while nothing is selected.
     */
    private int selected = -1;

    public DeliverySuccessfulReasonAdapter(Context context, List<DeliverySuccessfulReasonItem> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    /**
     * Selects the tile at position and clears the previous one.
     */
    public void changeImage(int position) {
        // Positions are not checked, so -1 or any index past the end clears the highlight from
        // every tile.
        selected = position;
        // The previous index is not kept, so the earlier tile returns to white only because every
        // row is rebound here.
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_reason, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        try {
            final DeliverySuccessfulReasonItem current = data.get(position);
            holder.tv_reason_name.setText(current.getSuccessReasonName());
            // Setting a color in both branches stops a recycled tile from keeping a stale yellow.
            // For example, after changeImage(0), row 0 is yellow and every other row is white.
            holder.itemView.setBackgroundColor(context.getResources().getColor(
                    position == selected ? R.color.yellow : R.color.white));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_reason_name;

        public MyViewHolder(View view) {
            super(view);
            tv_reason_name = (TextView) view.findViewById(R.id.tv_reason_name);
        }

    }


}

/*
 * Binds a list of AddressItem objects to RecyclerView rows. onCreateViewHolder inflates
 * row_address and keeps its TextView in MyViewHolder, and onBindViewHolder copies the item's
 * address text into that view. The latitude and longitude held in each item are not displayed. The
 * constructor stores the caller's own list reference, so later edits to that list appear after a
 * notify call.
 */
package com.fenvadex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvadex.R;
import com.fenvadex.model.AddressItem;

import java.util.Collections;
import java.util.List;

/**
 * The saved home or work addresses; each row shows the address text.
 */
public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.MyViewHolder> {
    /**
     * The constructor always replaces this default, so a null argument makes getItemCount throw.
     */
    private List<AddressItem> data = Collections.emptyList();
    private LayoutInflater inflater;
    private Context context;

    public AddressAdapter(Context context, List<AddressItem> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_address, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        try {
            // Any exception here, such as one from a null item, is printed, and the row keeps
            // whatever text its recycled view already held.
            final AddressItem current = data.get(position);
            holder.tv_address.setText(current.getAddress());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_address;

        public MyViewHolder(View view) {
            super(view);
            tv_address = (TextView) view.findViewById(R.id.tv_address);
        }

    }


}

/*
 * Turns a list of AmountDetailItem into two-column rows. The label from getAmount_type goes into
 * tv_amount_type and the value from getAmount goes into tv_amount. Both strings are shown exactly
 * as the item holds them, so any currency or number formatting must already be in the text. The
 * adapter uses the single layout row_amount_detail and keeps the caller's list reference.
 */
package com.fenvadex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvadex.R;
import com.fenvadex.model.AmountDetailItem;

import java.util.Collections;
import java.util.List;

/**
 * Label and value rows of an order's charges and details.
 */
public class AmountDetailAdapter extends RecyclerView.Adapter<AmountDetailAdapter.MyViewHolder> {
    private List<AmountDetailItem> data = Collections.emptyList();
    private LayoutInflater inflater;
    private Context context;

    public AmountDetailAdapter(Context context, List<AmountDetailItem> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_amount_detail, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        try {
            // A null item or a failed lookup is caught and printed, and that row keeps whatever
            // text its recycled views last held.
            final AmountDetailItem current = data.get(position);
            holder.tv_amount_type.setText(current.getAmount_type());
            holder.tv_amount.setText(current.getAmount());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_amount_type, tv_amount;

        public MyViewHolder(View view) {
            super(view);
            tv_amount_type = (TextView) view.findViewById(R.id.tv_amount_type);
            tv_amount = (TextView) view.findViewById(R.id.tv_amount);
        }

    }


}

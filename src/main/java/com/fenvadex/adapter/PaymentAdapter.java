/*
 * Shows the payment options and stores the single choice inside the PaymentItem objects
 * themselves. changeImage sets each item's flag to whether its index equals the chosen position.
 * onBindViewHolder then picks the framework's checked or unchecked checkbox drawable from that
 * flag. Because the flag lives in the caller's list, the selection survives if a new adapter is
 * built on the same list.
 */
package com.fenvadex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvadex.R;
import com.fenvadex.model.PaymentItem;

import java.util.Collections;
import java.util.List;

/**
 * Payment option rows: icon, name and a check mark on the one selected option.
 */
public class PaymentAdapter extends RecyclerView.Adapter<PaymentAdapter.MyViewHolder> {
    private List<PaymentItem> data = Collections.emptyList();
    private LayoutInflater inflater;
    private Context context;

    public PaymentAdapter(Context context, List<PaymentItem> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    /**
     * Marks the item at position as the only selected one, through each item's isImageChanged.
     */
    public void changeImage(int position) {
        // For example, with four options and position 2, the flags become false, false, true,
        // false; a position outside 0 to 3 leaves all four false.
        for (int i = 0; i < data.size(); i++) {
            data.get(i).setImageChanged(i == position);
        }
        // Any row's check mark may have changed, so every row is rebound.
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_payment, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        try {
            final PaymentItem current = data.get(position);
            holder.tv_payment_type.setText(current.getPayment_type());
            holder.iv_payment_icon.setImageResource(current.getPayment_icon());
            // Both states are set on each bind so a recycled row never shows the previous option's
            // mark.
            holder.iv_payment_check.setImageResource(current.isImageChanged()
                    ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_payment_type;
        ImageView iv_payment_icon, iv_payment_check;

        public MyViewHolder(View view) {
            super(view);
            tv_payment_type = (TextView) view.findViewById(R.id.tv_payment_type);
            iv_payment_icon = (ImageView) view.findViewById(R.id.iv_payment_icon);
            iv_payment_check = (ImageView) view.findViewById(R.id.iv_payment_check);
        }

    }


}

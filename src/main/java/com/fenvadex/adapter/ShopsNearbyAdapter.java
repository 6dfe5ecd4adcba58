/*
 * Feeds a RecyclerView with nearby shops, one row per item showing the shop's name, description
 * and distance. The list comes from the constructor or setSize, but the row count comes only from
 * the size field. That count starts at -1, is set by setSize and drops by one in delete.
 */
package com.fenvadex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvadex.R;
import com.fenvadex.model.ShopsNearbyItem;

import java.util.Collections;
import java.util.List;

public class ShopsNearbyAdapter extends RecyclerView.Adapter<ShopsNearbyAdapter.MyViewHolder> {
    private List<ShopsNearbyItem> data = Collections.emptyList();
    private LayoutInflater inflater;
    private Context context;
    private int size = -1;

    public ShopsNearbyAdapter(Context context, List<ShopsNearbyItem> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    public void setSize(int size, List<ShopsNearbyItem> data) {
        this.size = size;
        this.data = data;
    }

    /**
     * Removes from the same list object the caller passed in, since the list is stored without
     * copying. size drops with it, so it stays in step with data.
     */
    public void delete(int position) {
        data.remove(position);
        size--;
        // Reports only this one removal, so the rows after it shift without the whole list being
        // rebound.
        notifyItemRemoved(position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself, while parent still
        // supplies the layout params.
        View view = inflater.inflate(R.layout.row_shops_nearby, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // Any failure while binding is printed and the row keeps its earlier text, for example a
        // position past the end of data when size is larger than the list.
        try {
            final ShopsNearbyItem current = data.get(position);
            holder.tv_shop_name.setText(current.getShop_name());
            holder.tv_shop_description.setText(current.getShop_description());
            // The unit is joined with no space, so a distance of 3 shows as 3km.
            holder.tv_distance.setText(current.getDistance() + "km");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public int getItemCount() {
        // Returns the stored size rather than data.size(), so the count only matches the list when
        // setSize was given a matching number.
        return size;
    }

    /**
     * Looks up the three text views once when a row is inflated, so each bind only sets their
     * text.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_shop_name, tv_shop_description,tv_distance;

        public MyViewHolder(View view) {
            super(view);
            tv_shop_name = (TextView) view.findViewById(R.id.tv_shop_name);
            tv_shop_description = (TextView) view.findViewById(R.id.tv_shop_description);
            tv_distance = (TextView) view.findViewById(R.id.tv_distance);

        }

    }


}

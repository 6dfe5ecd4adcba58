/*
 * Builds side-menu rows from NavDrawerItem objects. Each row inflates row_nav_drawer, and binding
 * copies the title into tv_nav_title and sets iv_nav_icon from the item's drawable resource id.
 * Nothing in this adapter attaches click handling, so it only displays the rows. It keeps the
 * caller's list, so changes made there appear after the next notify.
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
import com.fenvadex.model.NavDrawerItem;

import java.util.Collections;
import java.util.List;

/**
 * Side-menu rows: an icon and a title.
 */
public class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.MyViewHolder> {
    private List<NavDrawerItem> data = Collections.emptyList();
    private LayoutInflater inflater;
    private Context context;

    public NavigationDrawerAdapter(Context context, List<NavDrawerItem> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_nav_drawer, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        try {
            final NavDrawerItem current = data.get(position);
            holder.tv_nav_title.setText(current.getTitle());
            // The title and icon are both set on every bind, so a recycled row never keeps another
            // entry's icon.
            holder.iv_nav_icon.setImageResource(current.getIcon());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_nav_title;
        ImageView iv_nav_icon;

        public MyViewHolder(View view) {
            super(view);
            tv_nav_title = (TextView) view.findViewById(R.id.tv_nav_title);
            iv_nav_icon = (ImageView) view.findViewById(R.id.iv_nav_icon);
        }

    }


}

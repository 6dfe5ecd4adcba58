/*
 * Feeds an ExpandableListView from a list of FAQItem, where each list entry becomes one group and
 * every group has exactly one child. getGroupView writes the heading into row_faq_group, and
 * getChildView writes the detail into row_faq_child. Both methods reuse convertView when the list
 * provides one, and both read directly from data by group position.
 */
package com.fenvadex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.fenvadex.R;
import com.fenvadex.model.FAQItem;

import java.util.Collections;
import java.util.List;

/**
 * One group per FAQ item showing its heading, with a single child showing its detail.
 */
public class FAQExpandableAdapter extends BaseExpandableListAdapter {
    private List<FAQItem> data = Collections.emptyList();
    private LayoutInflater inflater;
    private Context context;

    public FAQExpandableAdapter(Context context, List<FAQItem> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The count is fixed at one because the whole detail text fits in a single child row, so
        // childPosition is always 0 in the methods below.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return data.get(groupPosition).getFaq_detail();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are simply positions, which is why hasStableIds reports false: after the list
        // changes, the same id can refer to a different FAQ.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A view is inflated only when no recycled one is offered, but the heading is rebound
            // in both cases so a reused view never keeps an earlier heading.
            convertView = inflater.inflate(R.layout.row_faq_group, parent, false);
        }
        TextView tv_faq_heading = (TextView) convertView.findViewById(R.id.tv_faq_heading);
        tv_faq_heading.setText(data.get(groupPosition).getFaq_heading());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_faq_child, parent, false);
        }
        TextView tv_faq_detail = (TextView) convertView.findViewById(R.id.tv_faq_detail);
        tv_faq_detail.setText(data.get(groupPosition).getFaq_detail());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false means a tap on a detail row is not treated as a child selection.
        return false;
    }
}

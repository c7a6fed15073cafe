/*
 * Adapts a list of header titles and a map from title to drawable for an ExpandableListView. Each
 * group shows its title as text and has exactly one child: an image whose resource id is looked up
 * in the map by that group's title. Group and child views are inflated only when no recycled view
 * is passed in, then filled through id lookups.
 */
package com.fentalix.jiva.HinduAlarm.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalix.jiva.HinduAlarm.R;

import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private final Context _context;
    private final List<String> _listDataHeader; // header titles
    /**
     * Keyed by header title, valued by drawable resource id. Every title in _listDataHeader must
     * be a key, because getChildView unboxes the looked-up value to an int. Duplicate titles share
     * one image.
     */
    private HashMap<String, Integer> _listDataChild;

    public ExpandableListAdapter(Context context, List<String> listDataHeader,
                                 HashMap<String, Integer> listDataChild) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listDataChild;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // childPosition is ignored, since a group's single child is simply the map value for its
        // title.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition));
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child, the answer image.
        return 1;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        int childText = (Integer) getChild(groupPosition, childPosition);

        // A recycled row already holds the inflated layout, so only its image is reset below.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_item, null);
        }

        ImageView ivAnswer = (ImageView) convertView.findViewById(R.id.ivAnswer);
        ivAnswer.setImageResource(childText);

        return convertView;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_group, null);
        }

        TextView lblQuestion = (TextView) convertView
                .findViewById(R.id.lblQuestion);
        lblQuestion.setText(headerTitle);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they do not stay stable when the list changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}

/*
 * Feeds an expandable list in which each group is a manufacturer name and its children are Model
 * entries. Group positions follow the order of the header list, and each group's children are
 * looked up in the map by that name, so every header needs a map entry. setData replaces both
 * collections and the printer whose model is highlighted, then refreshes the list.
 */
package com.vellevio.mobileprint.printing.cortadoprint.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.vellevio.android.httplibrary.request.printing.Model;
import com.vellevio.mobileprint.R;
import com.vellevio.mobileprint.printing.cortadoprint.data.WifiPrinter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManufacturerListAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private List<String> mHeaderData = new ArrayList<>();
    private Map<String, List<Model>> mChildData = new HashMap<>();
    private WifiPrinter mWifiPrinter;

    /**
     * getChildView reads this context for colors, and setData must supply the printer before any
     * children are drawn.
     */
    public ManufacturerListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Sets header and child data without a context or printer; both stay null.
     */
    public ManufacturerListAdapter(List<String> headerData, Map<String, List<Model>> childData) {
        mHeaderData = headerData;
        mChildData = childData;
    }

    @Override
    public int getGroupCount() {
        return mHeaderData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Fetches the children through the header name; a header with no map entry throws
        // NullPointerException.
        return mChildData.get(getGroup(groupPosition)).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return mHeaderData.get(groupPosition);
    }

    @Override
    public Model getChild(int groupPosition, int childPosition) {
        return mChildData.get(getGroup(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds returns false.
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
        // Reuses a recycled row when one is given and inflates a new one only otherwise.
        if (convertView == null)
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_manufacturer_list_header, parent, false);

        TextView textView = (TextView) convertView.findViewById(R.id.tv_layout_manufacturer_list_header);
        String headerTitle = getGroup(groupPosition);
        textView.setText(headerTitle);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_manufacturer_list_child, parent, false);

        // The row shows the model name of the Model at this position.
        final String childText = getChild(groupPosition, childPosition).getModel();

        TextView textView = convertView.findViewById(R.id.tv_layout_manufacturer_list_child);

        textView.setText(childText);

        // Highlight the model of the currently selected printer
        if (childText.equals(mWifiPrinter.getModel())) {
            textView.setTextColor(mContext.getResources().getColor(R.color.brw_primary_text_font));
        } else {
            // Both branches set a color, so a recycled row does not keep the highlight of the
            // model it showed before.
            textView.setTextColor(mContext.getResources().getColor(R.color.brw_secondary_text_font));
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    public void setData(List<String> headerData, Map<String, List<Model>> childData, WifiPrinter wifiPrinter) {
        mHeaderData = headerData;
        mChildData = childData;
        mWifiPrinter = wifiPrinter;
        // Keeps the passed collections themselves, not copies, and redraws the list.
        notifyDataSetChanged();
    }

    public int getGroupPositionByName(String name) {
        // Returns the first index of the name, or -1 when no header has it.
        if (mHeaderData.contains(name))
            return mHeaderData.indexOf(name);

        return -1;
    }
}

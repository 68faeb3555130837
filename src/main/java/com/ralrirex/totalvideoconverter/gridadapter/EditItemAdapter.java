package com.ralrirex.totalvideoconverter.gridadapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * A grid cell for each tool: its icon above its name. Names and icons are matched by index.
 */
public class EditItemAdapter extends ArrayAdapter<String> {
    private final List<Integer> icons;

    public EditItemAdapter(Context context, List<String> names, List<Integer> icons) {
        super(context, android.R.layout.simple_list_item_1, names);
        this.icons = icons;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = (TextView) super.getView(position, convertView, parent);
        cell.setCompoundDrawablesWithIntrinsicBounds(0, icons.get(position), 0, 0);
        cell.setGravity(Gravity.CENTER);
        return cell;
    }
}

/*
 * Binds a list of History entries to rows showing each entry's type and details, reading rows from
 * the list passed to the constructor. getView inflates a row and caches its two text views in a
 * ViewHolder the first time, then reuses them when the list hands back a recycled row.
 */
package com.obnonia.barcodescannerpro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obnonia.barcodescannerpro.R;
import com.obnonia.barcodescannerpro.vos.History;

import java.util.ArrayList;
import java.util.List;

public class LogAdapter extends ArrayAdapter<History> {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<History> filteredData = null;

    public LogAdapter(Context context, int resource, ArrayList<History> objects) {
        super(context, resource, objects);
        mContext = context;
        filteredData = objects;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return filteredData.size();
    }

    @Override
    public History getItem(int position) {
        return filteredData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an entry's id changes if the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View rowView = convertView;
        if (convertView == null) {
            rowView = mInflater.inflate(R.layout.vehicle_history_layout, null);
            // configure view holder
            holder = new ViewHolder();
            holder.type = rowView
                    .findViewById(R.id.historyTypeTextView);
            holder.details = rowView.findViewById(R.id.historyDetailsTextView);
            rowView.setTag(holder);

            rowView.setTag(R.id.historyTypeTextView, holder.type);
            rowView.setTag(R.id.historyDetailsTextView, holder.details);

        } else {
            // Recycled rows were built in the branch above, so their default tag is the
            // ViewHolder.
            holder = (ViewHolder) convertView.getTag();
        }


        History history = getItem(position);

        holder.type.setText(history.getType());

        String details = history.getDetails();
        // Null or empty details show "N/A" so that column never appears blank.
        if (details == null || details.equals("")) {
            holder.details.setText("N/A");
        } else {
            holder.details.setText(details);
        }

        return rowView;
    }


    /**
     * Holds the two text views so recycled rows skip findViewById.
     */
    static class ViewHolder {
        protected TextView type;
        protected TextView details;
    }

}

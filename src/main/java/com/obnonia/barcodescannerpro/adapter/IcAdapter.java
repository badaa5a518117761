/*
 * Feeds a spinner with Ic items using the platform's simple spinner layouts, letting the text wrap
 * over several lines. Items whose getHidden is true are drawn in the error red in the closed
 * spinner and are disabled in the drop-down.
 */
package com.obnonia.barcodescannerpro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obnonia.barcodescannerpro.R;
import com.obnonia.barcodescannerpro.vos.Ic;

import java.util.List;

public class IcAdapter extends ArrayAdapter<Ic> {

    public IcAdapter(Context context, List<Ic> ics) {
        super(context, android.R.layout.simple_spinner_item, ics);
        this.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view = super.getView(position, convertView, parent);
        if (view instanceof TextView) {
            final TextView textView = (TextView) view;
            textView.setSingleLine(false);
            Ic ic = getItem(position);
            // A null item keeps the default look, while a hidden item also stops taking clicks.
            if(ic != null && ic.getHidden()){
                textView.setTextColor(getContext().getResources().getColor(R.color.Red_Error));
                textView.setClickable(false);
            }
        }
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        final View itemView = super.getDropDownView(position, convertView, parent);
        // setSingleLine is posted so it runs after the drop-down row is laid out; the cast assumes
        // the row's root view is a TextView.
        itemView.post(new Runnable() {
            @Override
            public void run() {
                ((TextView) itemView).setSingleLine(false);
            }
        });
        return itemView;
    }

    @Override
    public boolean isEnabled(int position) {
        Ic ic = getItem(position);
        if(ic != null && !ic.getHidden()){
            return true;
        }
        return false;
    }
    
    /**
     * Returning false makes the list check isEnabled per row, so hidden or null items cannot be
     * picked.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }    

}

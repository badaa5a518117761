/*
 * Makes the AppCompat auto-complete field act as a picker tied to an AutoCompleteArrayAdapter's
 * selected item. Each constructor runs initialize, which wires three listeners. A touch clears the
 * text and triggers a click, and the click opens the drop-down. Losing focus rewrites the text
 * from the adapter's selection. setAdapter and setSelectedItem also refresh the text from that
 * selection, so typed text is not kept: the field shows the selected item's toString, or nothing.
 */
package com.obnonia.barcodescannerpro.uicomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Filterable;
import android.widget.ListAdapter;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.obnonia.barcodescannerpro.adapter.AutoCompleteArrayAdapter;
import com.obnonia.barcodescannerpro.utils.Identifiable;

public class HisAutoCompleteTextView extends AppCompatAutoCompleteTextView {
    public HisAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public HisAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    public HisAutoCompleteTextView(Context context) {
        super(context);
        initialize();
    }

    private void initialize() {
        // Returning false leaves the touch unconsumed, so the widget's own touch handling still
        // runs after the text is cleared.
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Once a touch, on the finger going down
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setText("");
                    // performClick goes to the click listener set below, which opens the
                    // drop-down.
                    HisAutoCompleteTextView.this.performClick();
                }
                return false;
            }
        });
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof AutoCompleteTextView) {
                    ((AutoCompleteTextView) v).showDropDown();
                }
            }
        });
        setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only losing focus matters here: whatever was typed is discarded and replaced by
                // the adapter's selection, or by an empty field when nothing is selected.
                if (!hasFocus && v instanceof AutoCompleteTextView) {
                    String text = getSelectedToString();
                    if (text == null) {
                        replaceText("");
                    } else {
                        replaceText(text);
                    }
                }
            }
        });

    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
    }

    @Override
    public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
        super.setAdapter(adapter);
        // Shows the new adapter's current selection at once; an adapter that is not an
        // AutoCompleteArrayAdapter leaves the field empty.
        replaceText(getSelectedToString());
    }

    /**
     * Does nothing when there is no adapter or it is not an AutoCompleteArrayAdapter.
     */
    public void setSelectedItem(Integer itemId) {
        AutoCompleteArrayAdapter adapterAutoCompleteArrayAdapter = getAdapterAutoCompleteArrayAdapter();
        if (adapterAutoCompleteArrayAdapter != null) {
            adapterAutoCompleteArrayAdapter.setSelectedItem(itemId);
            replaceText(getSelectedToString());
        }
    }

    private AutoCompleteArrayAdapter getAdapterAutoCompleteArrayAdapter() {
        ListAdapter adapter = getAdapter();
        if (adapter != null && adapter instanceof  AutoCompleteArrayAdapter) {
            return (AutoCompleteArrayAdapter) adapter;
        } else {
            return null;
        }
    }

    /**
     * Gives "" rather than null when there is no suitable adapter or no selected item, so the
     * result can go straight to replaceText.
     */
    private String getSelectedToString() {
        AutoCompleteArrayAdapter adapterAutoCompleteArrayAdapter = getAdapterAutoCompleteArrayAdapter();
        String text = "";
        if (adapterAutoCompleteArrayAdapter != null) {
            Identifiable selectedItem = adapterAutoCompleteArrayAdapter.getSelectedItem();
            if (selectedItem != null) {
                text = selectedItem.toString();
            }
        }
        return text;
    }

}

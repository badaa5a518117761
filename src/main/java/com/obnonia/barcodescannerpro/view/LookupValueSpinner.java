/*
 * A spinner that lists the values of one lookup and exposes the chosen value's id for two-way data
 * binding. init loads the values for a lookup id into a LookupValueAdapter. It must run before
 * setLookupValueId, which needs that adapter. Every call to setSelection(int) tells the registered
 * listener the new id. The binding adapters wrap that listener so that the binding layer reads the
 * id back through getSelectedValue.
 */
package com.obnonia.barcodescannerpro.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.databinding.InverseBindingListener;

import com.obnonia.barcodescannerpro.adapter.LookupValueAdapter;
import com.obnonia.barcodescannerpro.lookUp.Lookup;
import com.obnonia.barcodescannerpro.lookUp.LookupValue;

import java.util.ArrayList;

public class LookupValueSpinner extends AppCompatSpinner {
    private LookupValueAdapter spinnerArrayAdapter = null;

    private OnLookupValueIdChangeListener onLookupValueIdChangeListener;

    public LookupValueSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any earlier adapter, so a second call switches the spinner to another lookup's
     * values.
     */
    public void init(Context context, Integer lookupId){
        ArrayList<LookupValue> lookupValues = Lookup.getValuesById(lookupId);
        spinnerArrayAdapter = new LookupValueAdapter(context, android.R.layout.simple_spinner_item, lookupValues);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(spinnerArrayAdapter);
    }

    public void setLookupValueId(Integer valueId){
        // The adapter turns the id into a position; the setSelection override below then reports
        // the change.
        setSelection(spinnerArrayAdapter.getPositionById(valueId));
    }

    public Integer getLookupValueId(){
        // Null when nothing is selected or the item is not a LookupValue.
        Object selectedItem = getSelectedItem();
        if(selectedItem instanceof LookupValue){
            return ((LookupValue) selectedItem).getLookupValueId();
        }
        return null;
    }

    /**
     * Notifies the listener on every call, even when the position is unchanged. This includes
     * calls from setLookupValueId when binding pushes a value in.
     */
    @Override
    public void setSelection(int position) {
        super.setSelection(position);
        if(onLookupValueIdChangeListener != null){
            onLookupValueIdChangeListener.onLookupValueIdChange(this, getLookupValueId());
        }
    }

    /**
     * The spinner keeps a single listener; a later call replaces the earlier one.
     */
    public void setOnLookupValueIdChangeListener(OnLookupValueIdChangeListener onLookupValueIdChangeListener){
        this.onLookupValueIdChangeListener = onLookupValueIdChangeListener;
    }

    public interface OnLookupValueIdChangeListener{
        void onLookupValueIdChange(LookupValueSpinner spinner, Integer newLookupValueId);
    }

    public static class BindingAdapters{
        @androidx.databinding.BindingAdapter(value = {"app:lookupValue_id"})
        public static void setLookupValue(LookupValueSpinner lookupValueSpinner, Integer newSelectValue){
            lookupValueSpinner.setLookupValueId(newSelectValue);
        }


        @androidx.databinding.BindingAdapter(value = {"app:onLookupValueIdChange","onLookupValueIdChangeAttrChanged"}, requireAll = false)
        public static void setLookupValueChangeListener(LookupValueSpinner lookupValueSpinner, LookupValueSpinner.OnLookupValueIdChangeListener oldListener,
                                             LookupValueSpinner.OnLookupValueIdChangeListener newListener){
            // Installs the new listener as it is, without the inverse-binding notice that
            // setListeners adds; oldListener is not used.
            lookupValueSpinner.setOnLookupValueIdChangeListener(newListener);

        }

        @androidx.databinding.BindingAdapter(value ={"app:onLookupValueIdChange", "onLookupValueIdChangeAttrChanged"}, requireAll = false)
        public static void setListeners(LookupValueSpinner lookupValueSpinner, OnLookupValueIdChangeListener listener,
                                        InverseBindingListener inverseBindingListener){
            // Wraps both callbacks in one listener because the spinner keeps only one. The inverse
            // listener makes data binding call getSelectedValue and store the new id.
            lookupValueSpinner.setOnLookupValueIdChangeListener(new OnLookupValueIdChangeListener() {
                @Override
                public void onLookupValueIdChange(LookupValueSpinner spinner, Integer newLookupValueId) {
                    // Either attribute may be left out of the layout, so either may be null.
                    if (listener != null) {
                        listener.onLookupValueIdChange(spinner, newLookupValueId);
                    }
                    if (inverseBindingListener != null) {
                        inverseBindingListener.onChange();
                    }
                }
            });
        }

        @androidx.databinding.InverseBindingAdapter(attribute = "app:lookupValue_id")
        public static Integer getSelectedValue(LookupValueSpinner spinner){
            return spinner.getLookupValueId();
        }
    }
}

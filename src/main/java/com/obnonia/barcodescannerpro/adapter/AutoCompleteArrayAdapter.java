package com.obnonia.barcodescannerpro.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.obnonia.barcodescannerpro.utils.Identifiable;

import java.util.List;

/**
 * Extends array adapter to allow type ahead
 *
 * @param <T> type of the identifiable items in the list
 */
public class AutoCompleteArrayAdapter<T extends Identifiable> extends ArrayAdapter<T> {

    //list of the initial data in the adapter
    private List<T> initialList;

    /**
     * Null until setSelectedItem finds a matching id.
     */
    private T selectedItem;

    /**
     * initialList is the same list passed to the base adapter, so changes made through the adapter
     * show here too.
     */
    public AutoCompleteArrayAdapter(Context context, int row, List<T> list) {
        super(context, row, list);
        this.initialList = list;
    }



    //find and return and identifiable item - that extends identifiable by id
    public T getItemById(Integer id){
        // A null id never matches, so it clears the selection when passed to setSelectedItem.
        if (id == null) return null;

        for (T value:initialList){
            // Compared with equals, so an Integer id matches by value, not by reference.
            if (id.equals(value.getId())) return value;
        }
        return null;
    }

    public void setSelectedItem(Integer itemId) {
        this.selectedItem = getItemById(itemId);
    }

    public T getSelectedItem(){
        return selectedItem;
    }

    //return initial list
    public List<T> getInitialList() {
        return initialList;
    }
}

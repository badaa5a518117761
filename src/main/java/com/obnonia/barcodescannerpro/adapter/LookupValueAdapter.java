/*
 * Wraps lookup values in a list adapter and indexes them by lookup value id, so callers can get a
 * value or its list position from an id.
 */
package com.obnonia.barcodescannerpro.adapter;

import android.content.Context;
import android.util.Pair;
import android.util.SparseArray;
import android.widget.ArrayAdapter;

import com.obnonia.barcodescannerpro.lookUp.LookupValue;

import java.util.List;

public class LookupValueAdapter extends ArrayAdapter<LookupValue> {
    // Lookup value id -> (position in list, value)
    private SparseArray<Pair<Integer, LookupValue>> values;

    public LookupValueAdapter(Context context, int resource, List<LookupValue> objects) {
        super(context, resource, objects);
        values = new SparseArray<>(objects.size());

        int i = 0;
        for (LookupValue lookupValue : objects) {
            // A repeated id overwrites the earlier entry, so the last position wins.
            values.put(lookupValue.getLookupValueId(), Pair.create(i++, lookupValue));
        }
    }

    public LookupValue getValueById(int id) {
        return getLookupValuePair(id).second;
    }

    public int getPositionById(int id) {
        return getLookupValuePair(id).first;
    }

    /**
     * An unknown id gives position 0 and a null value rather than failing; e.g. for ids [7, 3],
     * getPositionById(3) is 1 and getPositionById(5) is 0.
     */
    private Pair<Integer, LookupValue> getLookupValuePair(int id) {
        Pair<Integer, LookupValue> pair = values.get(id);
        if (pair == null) {
            pair = Pair.create(0, null);
        }
        return pair;
    }
}

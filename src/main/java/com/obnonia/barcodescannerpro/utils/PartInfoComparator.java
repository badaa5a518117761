/*
 * Base comparator for PartInfo. compare forwards to the subclass's comparing method, and the fixed
 * Type, TAG or V_STOCK, records which ordering the subclass implements.
 */
package com.obnonia.barcodescannerpro.utils;

import com.obnonia.barcodescannerpro.vos.PartInfo;

import java.util.Comparator;

public abstract class PartInfoComparator implements Comparator<PartInfo>{
    private final Type type;

    public Type getType() {
        return type;
    }

    public PartInfoComparator(Type type) {
        this.type = type;
    }

    @Override
    public int compare(PartInfo first, PartInfo second) {
        return comparing(first, second);
    }

    protected abstract int comparing(PartInfo first, PartInfo second);

    public static enum Type{
        TAG, V_STOCK
    }
}

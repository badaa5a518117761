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
    public int compare(PartInfo partInfo, PartInfo partInfo2) {
        return comparing(partInfo, partInfo2);
    }

    protected abstract int comparing(PartInfo partInfo, PartInfo partInfo2);

    public static enum Type{
        TAG, V_STOCK
    }
}

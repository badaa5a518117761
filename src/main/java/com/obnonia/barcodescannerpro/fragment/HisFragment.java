package com.obnonia.barcodescannerpro.fragment;

/**
 * Implemented by the part detail tabs, so DetailsActivity and DetailTabAdapter can drive them.
 */
public interface HisFragment {

    /**
     * Shows the part detail currently held by DetailsActivity.
     */
    void refresh();

    /**
     * Sets whether the tab's fields can be edited.
     */
    void setEditable(boolean editable);
}

package com.mirelor.data.views;

/**
 * Told the nearest position when a DataMultipleChoiceListView starts a scroll to a position.
 */
public interface OnMultipleItemChangedListener {
    void onMultipleItemChanged(DataMultipleChoiceListView view, int position);
}

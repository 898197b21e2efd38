package com.mirelor.data.views;

/**
 * Moves the list one snap step, then asks for the next step until a row boundary is reached.
 */
class SnapToItemRunnable implements Runnable {
    final DataMultipleChoiceListView listView;
    final int distance;

    SnapToItemRunnable(DataMultipleChoiceListView listView, int distance) {
        this.listView = listView;
        this.distance = distance;
    }

    @Override
    public void run() {
        listView.scrollListBy(distance);
        if (listView.getChildCount() > 0) {
            listView.snapToNearestItem();
        }
    }
}

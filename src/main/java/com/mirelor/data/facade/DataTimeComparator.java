package com.mirelor.data.facade;

import com.mirelor.data.db.bean.ModelData;

import java.util.Comparator;

/**
 * Oldest reading first, so the newest one ends the sorted list.
 */
class DataTimeComparator implements Comparator<ModelData> {
    final DataFacadeView facadeView;

    DataTimeComparator(DataFacadeView facadeView) {
        this.facadeView = facadeView;
    }

    @Override
    public int compare(ModelData a, ModelData b) {
        return Long.compare(a.getDataTime(), b.getDataTime());
    }
}

/*
 * Comparator that groups readings by time point, with the oldest reading first inside each group.
 */
package com.mirelor.data.common;

import com.mirelor.data.db.bean.ModelData;

import java.util.Comparator;

/**
 * Orders readings by time point id, then by time.
 */
class TimeSlotComparator implements Comparator<ModelData> {
    final DataFragmentBase fragment;

    TimeSlotComparator(DataFragmentBase datafragmentbase) {
        fragment = datafragmentbase;
    }

    @Override
    public int compare(ModelData a, ModelData b) {
        // Subtracting the ids gives the sign directly: ids 3 and 1 give 2, so point 3 sorts after
        // point 1.
        int d = a.getTimePoint().getPointId() - b.getTimePoint().getPointId();
        return d != 0 ? d : Long.compare(a.getDataTime(), b.getDataTime());
    }
}

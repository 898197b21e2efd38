/*
 * Mirrors the ascending comparator to order ModelData newest first, breaking ties by descending
 * id; the fragment is not read.
 */
package com.mirelor.data.common;

import com.mirelor.data.db.bean.ModelData;

import java.util.Comparator;

class DataTimeDescComparator implements Comparator<ModelData> {
    final DataFragmentBase fragment;
    
    DataTimeDescComparator(DataFragmentBase datafragmentbase) {
        fragment = datafragmentbase;
    }

    @Override
    public int compare(ModelData a, ModelData b) {
        // Subtracting a from b reverses the order, so later times sort first.
        long d = b.getDataTime() - a.getDataTime();
        if (d > 0)
            return 1;
        else if (d < 0)
            return -1;
        else {
            d = b.getId() - a.getId();
            if (d > 0)
                return 1;
            return d >= 0 ? 0 : -1;
        }
    }
}

/*
 * Orders ModelData oldest first by data time, breaking ties by ascending id; the stored fragment
 * is not read in compare.
 */
package com.mirelor.data.common;

import com.mirelor.data.db.bean.ModelData;

import java.util.Comparator;

class DataTimeAscComparator implements Comparator<ModelData> {
    final DataFragmentBase fragment;
    
    DataTimeAscComparator(DataFragmentBase datafragmentbase) {
        fragment = datafragmentbase;
    }

    @Override
    public int compare(ModelData a, ModelData b)
    {
            // The long difference is reduced to its sign (-1, 0 or 1) rather than cast to int;
            // equal time and id give 0.
            long d = a.getDataTime() - b.getDataTime();
            if(d > 0)
                return 1;
            else if(d < 0)
                return -1;
            else {
                d = a.getId() - b.getId();
                if(d > 0)
                    return 1;
                return d >= 0L ? 0 : -1;
            }
    }
}

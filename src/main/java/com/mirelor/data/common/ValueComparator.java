/*
 * Comparator for sorting readings by their float value.
 */
package com.mirelor.data.common;

import com.mirelor.data.db.bean.ModelData;

import java.util.Comparator;

/**
 * Orders readings by value, lowest first.
 */
class ValueComparator implements Comparator<ModelData> {
    final DataFragmentBase fragment;

    ValueComparator(DataFragmentBase datafragmentbase) {
        fragment = datafragmentbase;
    }

    @Override
    public int compare(ModelData a, ModelData b) {
        // Float.compare places NaN after every number and -0.0 before 0.0, which the < operator
        // does not.
        return Float.compare(a.getValue(), b.getValue());
    }
}

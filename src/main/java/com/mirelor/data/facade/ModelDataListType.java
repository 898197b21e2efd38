package com.mirelor.data.facade;

import com.google.gson.reflect.TypeToken;
import com.mirelor.data.db.bean.ModelData;

import java.util.ArrayList;

/**
 * Subclassing keeps the ArrayList<ModelData> generic type at runtime for Gson.
 */
class ModelDataListType extends TypeToken<ArrayList<ModelData>> {
    final DataFacadeView facadeView;

    ModelDataListType(DataFacadeView facadeView) {
        this.facadeView = facadeView;
    }
}

/*
 * Gson type token that captures ArrayList<ModelData> so JSON can be parsed into a typed list;
 * owner is only stored.
 */
package com.mirelor.data.main;

import com.mirelor.data.db.bean.ModelData;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class ModelDataListToken extends TypeToken<ArrayList<ModelData>> {
    final DeleteClickListener owner;


    ModelDataListToken(DeleteClickListener owner) {
        this.owner = owner;
    }
}

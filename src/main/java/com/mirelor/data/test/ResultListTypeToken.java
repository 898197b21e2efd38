/*
 * Gson type token for an ArrayList of GuessRule; subclassing keeps the generic element type
 * readable at runtime for deserialization.
 */
package com.mirelor.data.test;

import com.mirelor.data.db.bean.GuessRule;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class ResultListTypeToken extends TypeToken<ArrayList<GuessRule>>  {
    final TestCompareActivity activity;

    ResultListTypeToken(TestCompareActivity ta) {
        super();
        this.activity = ta;
    }
}

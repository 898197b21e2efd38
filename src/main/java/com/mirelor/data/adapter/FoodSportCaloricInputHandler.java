/*
 * Writes calories typed into a DataOperationAdapter row back into its ModelFood or ModelSport with
 * one rule for both: empty text puts the stored calories back into the field, any other text is
 * parsed as an int with NetworkUtils.StringParseInt and saved with setCaloric. Objects of other
 * types are left untouched.
 */
package com.mirelor.data.adapter;

import android.widget.EditText;

import com.mirelor.common.database.model.ModelDataBase;
import com.mirelor.common.ui.EditTextUnitFocusListener;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.foodsport.db.bean.ModelFood;
import com.mirelor.foodsport.db.bean.ModelSport;

class FoodSportCaloricInputHandler implements EditTextUnitFocusListener.FocusLostListener{
    final DataOperationAdapter adapter;

    FoodSportCaloricInputHandler(DataOperationAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public void deal(EditText view, Object obj){
        if (obj instanceof ModelDataBase) {
            ModelDataBase modelBase = (ModelDataBase)obj;
            String text = view.getText().toString();
            if(modelBase instanceof ModelFood){
                ModelFood food = (ModelFood)modelBase;
                // Example: clearing a field that showed 120 puts 120 back and leaves the model at
                // 120.
                if(StringUtils.isNull(text)){
                    view.setText(String.valueOf(food.getCaloric()));
                }else{
                    int value = NetworkUtils.StringParseInt(text);
                    food.setCaloric(value);
                }
            }else if(modelBase instanceof ModelSport){
                ModelSport sport = (ModelSport)modelBase;
                if(StringUtils.isNull(text)){
                    view.setText(String.valueOf(sport.getCaloric()));
                }else{
                    int value = NetworkUtils.StringParseInt(text);
                    sport.setCaloric(value);
                }
            }
        }
    }
}

/*
 * Writes a dose typed into a DataOperationAdapter row back into its ModelDrug when the row's focus
 * listener hands the field over. Objects that are not ModelDrug are ignored.
 */
package com.mirelor.data.adapter;

import android.widget.EditText;

import com.mirelor.common.database.model.ModelDataBase;
import com.mirelor.common.ui.EditTextUnitFocusListener;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.foodsport.db.bean.ModelDrug;

class DrugCountInputHandler implements EditTextUnitFocusListener.FocusLostListener{
    final DataOperationAdapter adapter;

    DrugCountInputHandler(DataOperationAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public void deal(EditText view, Object obj){
        if (obj instanceof ModelDataBase) {
            ModelDataBase modelBase = (ModelDataBase)obj;
            String text = view.getText().toString();
            if(modelBase instanceof ModelDrug){
                ModelDrug drug = (ModelDrug)modelBase;
                // An empty field is refilled with the drug's current count instead of being
                // stored; any other text is parsed with NetworkUtils.StringParseFloat and saved.
                if(StringUtils.isNull(text)){
                    view.setText(String.valueOf(drug.getCount()));
                }else{
                    float value = NetworkUtils.StringParseFloat(text);
                    drug.setCount(value);
                }
            }
        }
    }
}

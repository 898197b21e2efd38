/*
 * Handles taps on a DataOperationAdapter row; nothing happens unless an item click listener is
 * registered and the adapter is editable. The drug check uses adapter.fromTag as it stands at
 * click time, that is the tag of the most recently bound row. Drug rows get inline editing, while
 * other rows go to the registered listener with tag, position and item.
 */
package com.mirelor.data.adapter;

import android.view.View;

import com.mirelor.common.database.model.ModelDataBase;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.study.StudyTypeUtils;

class ItemClickListener implements View.OnClickListener{
    final DataOperationAdapter adapter;
    final DataOperationAdapter.ItemViewHolder holder;
    final int position;
    final ModelDataBase item;

    ItemClickListener(DataOperationAdapter adapter,DataOperationAdapter.ItemViewHolder holder,int position,ModelDataBase item){
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View v){
        if(adapter.itemClickListener != null){
            if (!adapter.readOnly) {
                if(StudyTypeUtils.isDrugType(adapter.fromTag)){
                    // Reveals the edit field if hidden, focuses it, puts the caret after the last
                    // character and opens the soft keyboard so the count can be typed at once.
                    if(holder.editView.getVisibility() == View.GONE){
                        holder.editView.setVisibility(View.VISIBLE);
                        holder.editView.setFocusable(true);
                        holder.editView.setFocusableInTouchMode(true);
                    }
                    holder.editView.requestFocus();
                    holder.editView.setSelection(holder.editView.length());
                    NetworkUtils.showSoftInput(holder.editView);
                }else{
                    adapter.itemClickListener.onDataOperationItemClick(adapter.fromTag, position,item);
                }
            }
        }
    }
}

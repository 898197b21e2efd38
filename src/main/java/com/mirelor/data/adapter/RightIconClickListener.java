package com.mirelor.data.adapter;

import android.view.View;

import com.mirelor.R;

/**
 * 编辑或删除: the icon's current text decides the operation handed to the OperateListener, the
 * edit string asks for the editor and any other text for removal.
 */
class RightIconClickListener implements View.OnClickListener {
    final StorageBeanAdapter adapter;
    final StorageBeanAdapter.ItemViewHolder holder;
    final int position;

    RightIconClickListener(StorageBeanAdapter adapter, StorageBeanAdapter.ItemViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (adapter.operateListener == null) {
            return;
        }
        boolean edit = adapter.context.getResources().getText(R.string.edit).equals(holder.rightIcon.getText().toString());
        adapter.operateListener.onOperateListener(adapter.beans, position,
                edit ? StorageBeanAdapter.EDIT_DATA_TYPE : StorageBeanAdapter.DELETE_DATA_TYPE);
    }
}

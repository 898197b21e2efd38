/*
 * Keeps the cursor of a NoteContentEditText out of its trailing unit: whenever the selection
 * changes and would end inside the unit, the cursor is moved to just before it.
 */
package com.mirelor.common.ui;

import android.text.TextUtils;

import com.mirelor.common.ui.views.NoteContentEditText;
import com.mirelor.common.utils.StringUtils;

public class UnitSelectionGuard implements NoteContentEditText.SelectionChangeListener{

    private int unitLength;
    private String unit;
    private NoteContentEditText editText;

    public UnitSelectionGuard(NoteContentEditText editText, String unit){
        this.unit = unit;
        this.editText = editText;
        if(!StringUtils.isEmpty(unit)) this.unitLength = unit.length();
    }

    @Override
    public void onChanged(int selStart, int selEnd) {
        if(TextUtils.isEmpty(unit) || editText.length() == 0) return;
        // Text is only the unit, so the cursor goes to the start.
        if(editText.length() == unitLength) editText.setSelection(0);
        else if(editText.length() > unitLength && selEnd > editText.length()-unitLength){
            // With "12kg" and selEnd 4, the cursor moves to 2.
            editText.setSelection(editText.length()-unitLength);
        }
    }

    public void setUnit(String newUnit){
        if(StringUtils.isEmpty(newUnit)) this.unit = "";
        else this.unit = newUnit;
        this.unitLength = this.unit.length();
    }
}

/*
 * Compound row for picking a data type: a header ImageWithText shows the chosen type's text, icon
 * and icon background, above a ListView of types. Callers fill the header with setType, toggle its
 * right icon, and attach click listeners to the header and to list items. getTypeList hands out
 * the list so an adapter can be set on it.
 */
package com.mirelor.data.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.common.ui.views.ImageWithText;

public class AddDataTypeView extends LinearLayout{

	private Context context;
	private ImageWithText typeName;
	private TextView upperSeparator;
	private TextView lowerSeparator;
	private ListView typeList;
	
	public AddDataTypeView(Context context) {
        this(context, null);
    }

    public AddDataTypeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    /**
     * The one- and two-argument constructors both end here, so the layout is inflated exactly once
     * whichever constructor is used.
     */
    public AddDataTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }
    
    private void initViews(){
    	// Passing this as root attaches the inflated children directly to this LinearLayout, which
    	// is why the findViewById calls below search this view.
    	LayoutInflater.from(context).inflate(R.layout.activity_data_operation_type, this);
    	typeName = (ImageWithText)findViewById(R.id.type_name);
    	upperSeparator = (TextView)findViewById(R.id.up_separate_line);
    	lowerSeparator = (TextView)findViewById(R.id.down_separate_line);
    	typeList = (ListView)findViewById(R.id.type_list);
    	
    	typeName.setRightIcon(0,R.dimen.dp_24,0);
    }
    
    public ListView getTypeList() {
    	return typeList;
    }
    
    public void isShowRightIcon(boolean is){
    	if(is) {
    		// Repeats the call made in initViews, so showing the icon again restores the initial
    		// right-icon setting after hideRightIcon.
    		typeName.setRightIcon(0,R.dimen.dp_24,0);
    	}else{
    		typeName.hideRightIcon();
    	}
    }
    
    public void setType(String typeNameStr,String iconName,String colorName){
    	typeName.setLeftText(typeNameStr);
    	typeName.setLeftIcon(iconName);
    	typeName.setLeftIconBg(colorName);
    }
    
    
    public void setTypeClick(View.OnClickListener listener){
    	typeName.setOnClickListener(listener);
    }
    
    public void setTypeItemClick(AdapterView.OnItemClickListener listener){
    	typeList.setOnItemClickListener(listener);
    }
}

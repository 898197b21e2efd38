/*
 * Base fragment for data screens nested inside a host fragment, with empty hooks (reload, data
 * changes, date changes, sharing, settings) for subclasses to override. onResume finds the parent
 * fragment; when it is a DataFragmentHost it becomes dataSource and this fragment registers with
 * it, and it also becomes parentDataListener if it implements DataViewListener. Until the first
 * resume both stay null unless setDataSource is called. The comparators are built at construction
 * and receive this fragment.
 */
package com.mirelor.data.common;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.mirelor.common.ui.fragments.DNUFragmentBase;
import com.mirelor.data.main.DataFragmentHost;
import com.mirelor.data.main.DataViewListener;

import java.util.Comparator;
import java.util.Date;

public class DataFragmentBase extends DNUFragmentBase {
    
    public static final int DEFAULT_COUNT = 60;

    protected DataFragmentHost dataSource;
    
    protected DataViewListener parentDataListener;
    
    public TextView tipView;
    
    public void onReloadData() {
        
    }
    
    /**
     * Raw Comparators; the two time comparators order ModelData by data time, then by id.
     */
    public Comparator ascComparator = new DataTimeAscComparator(DataFragmentBase.this);
    
    public Comparator descComparator = new DataTimeDescComparator(DataFragmentBase.this);
    
    public Comparator timeSlotComparator = new TimeSlotComparator(DataFragmentBase.this);
    
    public Comparator valueComparator = new ValueComparator(DataFragmentBase.this);
    
    public long getDatetime() {
        return 0;
    }

    public void settingChanged(Object o) {

    }

    public boolean onDoShare() {
        return false;
    }

    public boolean isCanChangeUser() {
        return false;
    }

    public void setToLatestTime(){}
    
    public void setLoginBroadCast() {
        
    }

    @Override
    public void onResume() {
        super.onResume();
        
        // Runs on every resume, so putFragment is called again each time the fragment resumes.
        Fragment parent = getParentFragment();
        if(parent != null) {
            if(parent instanceof DataFragmentHost) {
                dataSource = ((DataFragmentHost)parent);
                dataSource.putFragment(this);
                
                // The listener is only taken from a parent that is also a DataFragmentHost;
                // otherwise it keeps its earlier value.
                if(parent instanceof DataViewListener)
                    parentDataListener = (DataViewListener)parent;
            }
        }
    }

    public void dataChanged(Object ob, DataAction action){

    }
    
    public void dataReload(Object ob) {
        
    }
    
    public void dataComplete(DataAction dataAction,int count) {
        
    }

    public void syncDataFinish() {
        
    }
    
    public DataFragmentHost getDataSource() {
        return dataSource;
    }

    public void setDataSource(DataFragmentHost dataSource) {
        this.dataSource = dataSource;
    }
    
    /***
     * 日期改变
     */
    public void dateChanged(Date date) {
        
    }
    
    /**
     * Does nothing while tipView is unset; GONE also removes the view's space from the layout.
     */
    public void setTipVisible(boolean ok) {
        if(tipView!=null){
            tipView.setVisibility(ok? View.VISIBLE : View.GONE);
        }
    }
}

/*
 * Holds only constants for the data main screen. The class names of the log, table, trend and
 * statistic fragments serve as tags and are gathered in that order in DATA_TAG. It also defines a
 * main fragment index of 1 and the key string is_friend_data. The class declares no methods.
 */
package com.mirelor.data.main;

import com.mirelor.common.ui.fragments.DNUFragmentBase;
import com.mirelor.data.Statistic.DataStatisticFragment;
import com.mirelor.data.log.DataLogFragment;
import com.mirelor.data.table.DataTableFragment;
import com.mirelor.data.trend.DataTrendFragment;

/**
 * <p>Description: 实现数据的主界面</p>
 */
public class DataMainFragment extends DNUFragmentBase {
    /** Fragment TAG */
	private static final String TAG = "com.mirelor.data.main.DataMainFragment";
    
    /** 数据记录Fragment类*/
	public static final String DATA_TAG_LOG = DataLogFragment.class.getName();
    /** 数据列表Fragment类 */
	public static final String DATA_TAG_TABLE = DataTableFragment.class.getName();
    /** 数据趋势Fragment类 */
	public static final String DATA_TAG_TREND = DataTrendFragment.class.getName();
    /** 数据统计Fragment类 */
	public static final String DATA_TAG_STATISTIC = DataStatisticFragment.class.getName();
	 
    /** 主界面中，设置的所有的子fragment的类 */
	private static final String[] DATA_TAG = {
    	DATA_TAG_LOG,
    	DATA_TAG_TABLE, 
    	DATA_TAG_TREND,
    	DATA_TAG_STATISTIC};
    
    /** 主界面fragment索引 */
	public static final int MAIN_FRAGMENT_INDEX = 1;
	public static final String IS_FRIEND_DATA = "is_friend_data";
}

package com.mirelor.data.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * DataFragment 中数据视图变化的回调。
 */
public interface DataViewListener {

    /**
     * 日期变化监听
     *
     * @param newTime 新时间
     * @param sender  调用者
     */
    void onDatetimeChanged(long newTime, Fragment sender);

    /**
     * 数据显示变化
     *
     * @param type 显示类型
     */
    void onShowIndexChanged(int type);

    /**
     * 数据显示变化
     *
     * @param bundle 需要向Fragment传递的数据
     */
    void onShowData(Bundle bundle);

}

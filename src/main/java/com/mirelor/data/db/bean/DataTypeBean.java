package com.mirelor.data.db.bean;

/**
 * 血糖数据统计类型: which time points a statistic covers.
 */
public enum DataTypeBean {
    /** 全部 */
    DataTypeAll,
    /** 空腹 (breakfast before) */
    DataTypeLimosis,
    /** 餐前 (lunch and supper before) */
    DataTypeBefore,
    /** 餐后 */
    DataTypeAfter,
    /** 睡前 */
    DataTypeSleep,
    /** 凌晨 */
    DataTypeDawn
}

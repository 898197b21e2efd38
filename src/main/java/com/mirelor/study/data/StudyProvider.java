/*
 * Holds the path and content URI that RecommandDao queries and that StudyModule matches to
 * news_table.
 */
package com.mirelor.study.data;

import android.net.Uri;

import com.mirelor.common.database.DatabaseUriInfo;

/**
 * 用数据Contract声明表名
 */
public class StudyProvider extends  DatabaseUriInfo {
	
    public static final class Contract {
    	/** 
    	 * 表路径
    	 */
    	public static final String PATH = "study";
    	/**
    	 * 数据库Uri前缀，格式是：content://包名/表名
    	 */
    	public static final Uri AUTHORITY_URI = Uri.parse("content://com.mirelor.oversea.two/" + PATH);
    }
}

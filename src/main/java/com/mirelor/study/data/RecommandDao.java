/*
 * Reads and writes article rows through the content resolver at
 * StudyProvider.Contract.AUTHORITY_URI, with the did column as the key. Every query turns cursor
 * rows into RecommandBean objects through RecommandBean.getFromCusor and closes the cursor in a
 * finally block. Writes end in updateData, which looks the did up first and then updates or
 * inserts; the insert methods and the flag-clearing pass of deleteBeansByDatatype all reach it.
 * The banner, recommend and indicator roles share one table and are told apart by the isbanner,
 * isrecommand and indicatorindex columns, so the typed insertData copies the other roles from the
 * stored row.
 */
package com.mirelor.study.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.mirelor.common.logger.Logger;
import com.mirelor.study.ArticalType;
import com.mirelor.study.bean.RecommandBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐Dao
 * 使用Provider对推荐表的访问
 */
public class RecommandDao {
	/**
	 * Holds the application context passed in by getInstance, so the singleton does not keep an
	 * Activity alive.
	 */
	private Context context;
	private static RecommandDao sSingleton =null;
	private RecommandDao(Context context){
		this.context = context;		
	}
	/**
	 * Double-checked lazy creation: the outer check skips the lock once the instance exists, and
	 * the inner check stops two threads from both constructing it. Later calls ignore their
	 * context argument.
	 */
	public static RecommandDao getInstance(Context context){
		if (sSingleton==null) {
			synchronized (RecommandDao.class) {
				if(sSingleton == null){
					sSingleton = new RecommandDao(context.getApplicationContext());
				}
			}
		}
		return sSingleton;
	}
	
	/**
	 * 根据id选择删除数据
	 * @param des 文章id
	 */
	public void deleteBeanById(String des){
		// Matches a single row by did, with the id bound as an argument rather than spliced into
		// the SQL.
		StringBuilder selection = new StringBuilder("did");
		selection.append(" = ?");
		context.getContentResolver().delete(StudyProvider.Contract.AUTHORITY_URI, selection.toString(), new String[]{des});
	}
	
	/**
	 * 根据Type删除Bean，除不在insertList中的数据
	 * @param type 文章类型
	 * @param insertList 需要插入的数据
	 */
	public int deleteBeansByDatatype(ArticalType type, int indicatorIndex, List<RecommandBean> insertList) {
		// Builds the selection for rows that hold only the given role. BannerType and
		// RecommandType match indicatorindex above 100 with the other flag 0. IndicatorType
		// matches exactly indicatorIndex with both flags 0, and only this case needs a bound
		// argument, so whereArgs stays null otherwise.
		StringBuffer condition = new StringBuffer();
		String[] whereArgs = null;
		switch (type) {
		case BannerType:
			condition.append("isbanner").append("=1");
			condition.append(" AND ");
			condition.append("indicatorindex").append(">100");
			condition.append(" AND ");
			condition.append("isrecommand").append("=0 ");
			break;
		case RecommandType:
			condition.append("isrecommand").append("=1");
			condition.append(" AND ");
			condition.append("indicatorindex").append(">100");
			condition.append(" AND ");
			condition.append("isbanner").append("=0 ");
			break;
		case IndicatorType:
			condition.append("indicatorindex").append("=?");
			whereArgs = new String[] { String.valueOf(indicatorIndex) };
			condition.append(" AND ");
			condition.append("isbanner").append("=0");
			condition.append(" AND ");
			condition.append("isrecommand").append("=0 ");
			break;
		}
		// Matched rows that are not in insertList are deleted by did. The contains check relies on
		// RecommandBean equality, and a null insertList deletes every matched row.
		ArrayList<RecommandBean> needDeleteBeans = getBeansByCondition(condition.toString(), whereArgs);
		for (RecommandBean bean : needDeleteBeans) { //insertList中不包含的数据从库中删除
			if (insertList!=null && insertList.contains(bean)) {
				continue;
			}else{
				deleteBeanById(bean.getDid());
			}
		}
		// Second pass: every row still carrying the role loses it instead of being deleted,
		// including rows kept from insertList and rows shared with another role. Banner and
		// recommend flags are set false, and indicator rows move to index 1000, which satisfies
		// the indicatorindex > 100 test of the banner and recommend selections above. The flag
		// returns only when insertData(bean, type) is called for that bean.
		switch (type) {
		case BannerType:
			List<RecommandBean> beans = getBeansByAttr("isbanner", "1");
			for (RecommandBean theBean : beans) {
				theBean.setIsBanner(false);
				updateData(theBean);
			}
			break;
		case RecommandType:
			List<RecommandBean> beans2 = getBeansByAttr("isrecommand", "1");
			for (RecommandBean theBean : beans2) {
				theBean.setIsRecommand(false);
				updateData(theBean);
			}
			break;
		case IndicatorType:
			List<RecommandBean> beans3 = getBeansByAttr("indicatorindex", indicatorIndex+"");
			for (RecommandBean theBean : beans3) {
				theBean.setIndicatorIndex(1000);
				updateData(theBean);
			}
			break;
		}
		// Returns 0 on every path; the number of rows deleted is not reported.
		return 0;
	}
	
	/**
	 * 根据属性Attribute查询对应的一条数据
	 * @param attr 属性名
	 * @param value 属性值
	 * @return 一条文章信息
	 */
	public RecommandBean getBeanByAttr(String attr, String value) {
		// Returns null for a null value, for no match, and when the query throws. Only the first
		// cursor row is read, and no sort order is given, so with several matches the provider
		// decides which row comes back.
		RecommandBean result = null;
		Cursor cursor = null;		
		if (value == null) {
			return result;
		}
		// attr is appended as raw SQL and must be a column name; only the value is bound.
		StringBuilder selection = new StringBuilder().append(attr);
		selection.append(" = ?");
		String[] selectArg = new String[] { value };
		try {
			cursor = context.getContentResolver().query(StudyProvider.Contract.AUTHORITY_URI, null, selection.toString(), selectArg, null);
			if (cursor != null) {
				if (cursor.moveToNext()) {
					result = RecommandBean.getFromCusor(cursor);
				}
			}
		} catch (Exception e) {
			Logger.printThrowable(e);
		} finally {
			if (cursor != null && !cursor.isClosed())
			cursor.close();
		}
		return result;
	}

	/**
	 * 根据id 查询对应的文章
	 * @param did 文章id
	 * @return 一条文章Bean
	 */
	public RecommandBean getBeanById(String did) {
		return getBeanByAttr("did", did);
	}
	
	/**
	 * 根据subject 查询对应的文章
	 * @param subject 文章题目
	 * @return 一条文章Bean
	 */
	public RecommandBean getBeanBySubject(String subject) {
		return getBeanByAttr("subject", subject);
	}
	
	/**
	 * 根据属性Attribute、值value查询指定的数据
	 * @param attr 属性名
	 * @param value 指定的值
	 * @return 满足条件的所有数据，查询失败时返回null
	 */
	public ArrayList<RecommandBean> getBeansByAttr(String attr, String value) {
		// Null means a null value, a null cursor or a failed query; an empty list means the query
		// ran and matched nothing. Rows come newest first by the date column.
		ArrayList<RecommandBean> list = null;
		if (value == null){
			return list;
		}
		StringBuilder selection = new StringBuilder().append(attr);
		selection.append(" = ?");
		String order = "date" + " DESC ";
		String[] whereArgs = new String[] { value };
		Cursor cursor =	null;
		try {
			// If an exception is thrown partway through, the catch resets the list to null, so no
			// partial rows are returned.
			list = new ArrayList<RecommandBean>();
			cursor = context.getContentResolver().query(StudyProvider.Contract.AUTHORITY_URI, null, selection.toString(), whereArgs, order);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					list.add(RecommandBean.getFromCusor(cursor));
				}
			} else {
				list = null;
			}
		} catch (Exception e) {
			Logger.printThrowable(e);
			list = null;
		} finally {
			if (cursor != null && !cursor.isClosed())
			cursor.close();
		}
		return list;
	}
	
	/**
	 * 根据Sql语句查询所有符合条件的数据
	 * @param selection 查询条件
	 * @param whereArg 条件对应的参数
	 * @return 查询对应的结果，查询失败时返回null
	 */
	public ArrayList<RecommandBean> getBeansByCondition(String selection, String[] whereArg) {
		// Same null-versus-empty contract as getBeansByAttr, but the selection is raw SQL from the
		// caller and no order is given. For example, deleteBeansByDatatype passes
		// "indicatorindex=? AND isbanner=0 AND isrecommand=0 " with the index as the only
		// argument.
		ArrayList<RecommandBean> list = null;
		Cursor cursor = null;
		try {
			list = new ArrayList<RecommandBean>();
			cursor = context.getContentResolver().query(StudyProvider.Contract.AUTHORITY_URI, null, selection, whereArg, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					list.add(RecommandBean.getFromCusor(cursor));
				}
			} else {
				list = null;
			}
		} catch (Exception e) {
			Logger.printThrowable(e);
			list = null;
		} finally {
			if (cursor != null && !cursor.isClosed())
			cursor.close();
		}
		return list;
	}
	
	
	/**
	 * 根据id字符串 获取对应数据Bean
	 * @param ids id字符串
	 * @param symbol id间隔符号
	 * @return 查询的结果
	 */
	public ArrayList<RecommandBean> getBeansByIds(String ids, String symbol){
		// Returns null for a null or empty ids string. String.split treats symbol as a regular
		// expression, so "a,b" with "," gives two ids, but characters such as "|" must be escaped.
		// Ids with no stored row are skipped, and each id costs one provider query.
		ArrayList<RecommandBean> list = null;
		if (!TextUtils.isEmpty(ids)) {
			list = new ArrayList<RecommandBean>();
			String[] idsArray = ids.split(symbol);
			for (String did : idsArray) {
				RecommandBean bean = getBeanById(did);
				if (bean != null) {
					list.add(bean);
				}
			}
		}
		return list;		
	}
	
	/**
	 * 根据传进的关键字，从数据库底匹配得到对应的推荐内容，结果用List返回，如果不存在，返回空
	 * @param key 关键字
	 * @return 推荐记录的list，单个如list.get(0)
	 */
	public ArrayList<RecommandBean> getBeansByKey(String key) {
		// Works in two passes. First it reads only the subject column of every row. Then it keeps
		// each subject whose text, with <em> and </em> removed, contains key ignoring case, and
		// fetches the full row by exact subject. For example, "Daily <em>Sleep</em> tips" matches
		// "sleep". A null key throws inside the try and returns null.
		ArrayList<RecommandBean> list = null;
		String[] columnsName = new String[] {"subject"};
		Cursor cursor = null;		
		try {
			cursor = context.getContentResolver().query(StudyProvider.Contract.AUTHORITY_URI, columnsName, null, null, null);
			if (cursor != null) {
				ArrayList<String> subjectList = new ArrayList<String>();
				while (cursor.moveToNext()) {
					subjectList.add(cursor.getString(0));
				}
				// An empty table returns null rather than an empty list; a null cursor also leaves
				// the result null.
				if (subjectList.size() <= 0) {
					return null;
				}
				list = new ArrayList<RecommandBean>();
				for (String subject : subjectList) {
					if (subject.replace("<em>", "").replace("</em>", "").toLowerCase()
							.contains(key.toLowerCase())) {
						list.add(getBeanBySubject(subject));
					}
				}
			}
		} catch (Exception e) {
			Logger.printThrowable(e);
			list = null;
		} finally {
			if (cursor != null && !cursor.isClosed())
			cursor.close();
		}
		return list;
	}
	
	/**
	 * 插入一条Bean数据，已存在则更新
	 * @param newValue 要插入的值
	 */
	public void insertData(RecommandBean newValue) {
		
		/**
		 * 先查询是否已存在文章
		 */
		RecommandBean oldBean = getBeanById(newValue.getDid());
		// An existing did is passed to updateData, which queries the did again before updating.
		// Otherwise the bean is inserted as it stands, without the role merging of the typed
		// overload.
		if (oldBean != null) {
			//若存在文章  则更新数据	
			updateData(newValue);
			return;
		}
		ContentValues content = newValue.getValues();
		context.getContentResolver().insert(StudyProvider.Contract.AUTHORITY_URI, content);
	}
	
	/**
	 * 按文章类型插入一条Bean数据，已存在则保留原有状态并更新
	 * @param newValue 要插入的值
	 * @param dataType 文章类型
	 */
	public void insertData(RecommandBean newValue ,ArticalType dataType) {
		
		/**
		 * 先查询是否已存在文章
		 */
		RecommandBean oldBean = getBeanById(newValue.getDid());
		
		// Sets the role named by dataType on the new bean and copies the other roles and the read
		// state from the stored row, so re-inserting under one role keeps the others. For example,
		// a stored row with isRecommand true and indicator 3, re-inserted as BannerType, keeps
		// both and gains the banner flag. IndicatorType sets no flag and keeps newValue's own
		// indicator index.
		switch (dataType){
		case BannerType:
			newValue.setIsBanner(true);;
			if (oldBean != null) {
				newValue.setIsRead(oldBean.isRead());
				newValue.setIsRecommand(oldBean.isRecommand());
				newValue.setIndicatorIndex(oldBean.getIndicatorIndex());
				updateData(newValue);
				return;
			}
			break;
		case IndicatorType:
			if (oldBean != null) {
				newValue.setIsRead(oldBean.isRead());
				newValue.setIsBanner(oldBean.isBanner());
				newValue.setIsRecommand(oldBean.isRecommand());
				updateData(newValue);
				return;
			}
			break;
		case RecommandType:
			newValue.setIsRecommand(true);
			if (oldBean != null) {
				newValue.setIsRead(oldBean.isRead());
				newValue.setIsBanner(oldBean.isBanner());
				newValue.setIndicatorIndex(oldBean.getIndicatorIndex());
				updateData(newValue);
				return;
			}
			break;
		}
		// Reached when the switch did not return, i.e. no row has this did; the bean is inserted
		// with any role flag set above.
		ContentValues content = newValue.getValues();
		context.getContentResolver().insert(StudyProvider.Contract.AUTHORITY_URI, content);
	}

	/**
	 * 插入一组数据
	 */
	public void insertDataList(List<RecommandBean> list, ArticalType type) {
		// Null or empty lists do nothing. Each bean costs a lookup plus an insert or update,
		// issued as separate provider calls.
		if (list != null && list.size() >0 ) {
			for (RecommandBean bean : list) {
				insertData(bean, type);
			}
		}
	}
	
	/**
	 * 更新数据，不存在时插入
	 * @param newValue 新数据
	 */
	public void updateData(RecommandBean newValue) {
		
		// A stored row with the same did is overwritten with all of newValue's values; otherwise
		// the values are inserted.
		if (newValue == null) {
			return;
		}
		RecommandBean oldBean = getBeanById(newValue.getDid());
		if (oldBean != null) {
			//更新数据
			
			/**
			 * 拼装查询语句
			 */
			StringBuffer selection = new StringBuffer();
			selection.append("did").append("=? ");
			String[] whereArgs = new String[] {
					newValue.getDid()
			};
			ContentValues content = newValue.getValues();
			context.getContentResolver().update(StudyProvider.Contract.AUTHORITY_URI, content,
					selection.toString(), whereArgs);
		} else {
			//插入数据
			ContentValues content = newValue.getValues();
			context.getContentResolver().insert(StudyProvider.Contract.AUTHORITY_URI, content);
		}
	}
}

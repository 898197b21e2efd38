package com.mirelor.data.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mirelor.app.AppContext;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.utils.DatabaseOpener;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.data.db.bean.StorageBean;
import com.mirelor.foodsport.db.model.FromType;
import com.mirelor.user.db.bean.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Description:StorageBean单例数据库管理类，封装对storage_table表的基本数据库操作
 */
public class StorageDao {
	/**
	 * Opened once in the constructor and kept for the singleton's lifetime. No method reopens it.
	 */
	private SQLiteDatabase database;// 数据库操作对象
	private Context context;
	private AppContext appContext;
	private AppSettings settings;
	
    private static StorageDao initDataDBM;// 唯一实例
    private DatabaseOpener dbOpener;
	private final String storageTable = "storage_table";
	private final String feedbackTable = "feedback_table";// 反馈语句表

    /**
     * Constructor
     *
     * @param context The context
     */
	private StorageDao(Context context) {
		this.context = context;
		dbOpener = new DatabaseOpener();
		database = dbOpener.openDatabase(context);
		appContext = (AppContext) context
				.getApplicationContext();
		settings = AppSettings.getInstance(context);
	}
	
	

	/**
	 * Get the only instance of the database.
	 * 
	 * @param context The context of the database.	
	 * @return The instance of the database
	 */
	public static StorageDao getInstance(Context context) {
		// Double-checked creation: the outer check skips the lock once an instance exists, and the
		// inner check stops two threads from both constructing one. Only the application context
		// is stored.
		if(initDataDBM == null){
			synchronized(StorageDao.class){
				if(initDataDBM == null){
					initDataDBM = new StorageDao(context.getApplicationContext());
				}
			}
		}
		return initDataDBM;
	}


	/**
	 * 添加bean的频率
	 * 
	 * @param did
	 * @return 更新的行数，bean不存在时返回-1
	 */
	public int addFrequent(int did) {
		StorageBean bean = queryStorageBeanBySDid(did);
		if (bean != null) {
			bean.setFrequent(bean.getFrequent() + 1);
			return database.update(storageTable, bean.getValues(), "did = ?",
					new String[] { bean.getDid() + "" });
		}
		return -1;
	}

	/**
	 * 根据 did 删除指定的StorageBean实体
	 * 
	 * @param did
	 * @return 删除的行数
	 */
	public int deleteStorageBeanById(int did) {
		StorageBean bean = queryStorageBeanBySDid(did);
		if (bean != null) {
			return database.delete(storageTable, "did = ?", new String[] { did
					+ "" });
		}
		return 0;
	}

	/**
	 * 根据类别查找到所有StorageBean实体
	 * 
	 * @param classification
	 */
	public ArrayList<StorageBean> getALLBeansByClass(String classification) {
		ArrayList<StorageBean> arrayList = new ArrayList<StorageBean>();
		String args[] = { classification,
				appContext.getActiveUser().getSn(), "null", "" };
		// Two passes put locally added rows (did < 0) before the others, each ordered by frequent.
		// The fromuser filter admits null, the string "null", the active user's sn and "".
		String queryArgs = "class = ? and (fromuser  isNull or fromuser =? or fromuser =? or fromuser =?) and did <0";
		String orderBy = "frequent DESC ";
		loadBeans(arrayList, args, queryArgs, orderBy);
		queryArgs = "class = ? and (fromuser  isNull or fromuser =? or fromuser =? or fromuser =?) and did >=0";
		loadBeans(arrayList, args, queryArgs, orderBy);
		return arrayList;
	}
	
	/**
	 * 
	 * 通过分类名字 获取 该分类下的所有StorageBean实体
	 * @param classification
	 */
	public ArrayList<StorageBean> getALLStroageBeanByClass(String classification) {
		ArrayList<StorageBean> arrayList = new ArrayList<StorageBean>();
		String args[] = { classification };
		String queryArgs = "class = ? ";
		String orderBy = "frequent DESC ";
		loadBeans(arrayList, args, queryArgs, orderBy);
		return arrayList;
	}
	
	/**
	 * 根据关键字和类型索引到父类中所有的StorageBean
	 * 
	 * @param key
	 * @param parentType
	 */
	public ArrayList<String> getAllNamesByKey(String key, String parentType) {
		ArrayList<String> arraylist1 = getAllNamesByType(parentType);
		ArrayList<String> arraylist = new ArrayList<String>();
		for (String k : arraylist1) {
			// The match is a case-insensitive substring test done in memory. An empty key returns
			// every name; a null key throws.
			if (k.toLowerCase().contains(key.toLowerCase())) {
				arraylist.add(k);
			}
		}
		return arraylist;
	}
	
	/**
	 * 通过类型 获取该类型下的所有实体
	 * @param type
	 */
	public ArrayList<String> getAllNamesByType(String type) {
		ArrayList<String> arraylist = new ArrayList<String>();
		String columns[] = { "name" };
		String queryArgs = "type = ? and (fromuser isNull or fromuser =? or fromuser=?)";
		String conditionalValues[] = {};
		// Types 1 to 3 select shared rows. 4 and above select the active user's own rows of type
		// minus 3; for example "4" means type 1 with fromuser equal to the sn. A non-numeric type
		// throws NumberFormatException.
		if (Integer.parseInt(type) < 4) {
			conditionalValues =  new String[]{type, "null" , ""};
		}
		else {
			type = String.valueOf(Integer.parseInt(type) - 3);
			queryArgs = "type = ? and fromuser = ?";
			conditionalValues = new String[] { type , ((AppContext) context
					.getApplicationContext()).getActiveUser().getSn() };
		}
		Cursor cursor = database.query(storageTable, columns, queryArgs,
				conditionalValues, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				arraylist.add(cursor.getString(0));
			}
			cursor.close();
		}
		return arraylist;
	}
	
	/**
	 * 通过 食物的did 获取该食物的 StorageBean 实体
	 * @param id
	 */
	public StorageBean getBeanById(int id) {
		return queryStorageBeanBySDid(id);
	}
	
	/**
	 * 通过分组获取餐饮食物
	 * @param classification
	 */
	public ArrayList<StorageBean> getBeansByClass(String classification) {
		ArrayList<StorageBean> arrayList = new ArrayList<StorageBean>();
		String args[] = { classification, "null", "",""};
		// The last argument is "", so rows with an empty name are left out. Only shared rows
		// match, never user rows.
		String queryArgs = "class =? and (fromuser  isNull or fromuser =? or fromuser =?) and name <>?";
		loadBeans(arrayList, args, queryArgs, null);
		return arrayList;
	}
	
	/**
	 * 通过餐饮的id 集合 获取 数据
	 * @param rangeKey
	 * @param split
	 */
	public ArrayList<StorageBean> getBeansByIds(String rangeKey,
			String split) {
		// Empty input returns null, not an empty list. split is a regular expression, unparsable
		// ids throw, and unknown ids are skipped while input order is kept.
		if(TextUtils.isEmpty(rangeKey)){
			return null;
		}
		ArrayList<StorageBean> beans = new ArrayList<StorageBean>();
		String[] ids = rangeKey.split(split);
		for (String did : ids) {
			StorageBean bean = queryStorageBeanBySDid(Integer
					.parseInt(did));
			if (bean != null) {
				beans.add(bean);
			}
		}
		return beans;
	}

	/**
	 * Query the food beans by the key word.
	 * 
	 * @param parentType
	 *            The parent type of the value.
	 * @param key
	 *            The key word.
	 * @return The list of the food beans.
	 */
	public ArrayList<StorageBean> getBeansByKey(String key,
			String parentType) {
		ArrayList<StorageBean> arraylist = new ArrayList<StorageBean>();
		StringBuilder queryArgs = new StringBuilder("name like ? and ");
		String[] conditionalValues = {};
		if (Integer.parseInt(parentType) < 4) {
			queryArgs.append("type = ? and (fromuser isNull or fromuser =? or fromuser =?)");
			// The key is wrapped in % for a substring LIKE, so % or _ inside the key also act as
			// wildcards.
			conditionalValues = new String[] { "%" + key + "%", parentType , "null" , ""};
		} else {
			String type = String.valueOf(Integer.parseInt(parentType) - 3);
			queryArgs.append("type = ? and fromuser = ?");
			conditionalValues = new String[] { "%" + key + "%", type, ((AppContext) context
					.getApplicationContext()).getActiveUser().getSn() };
		}
		
		loadBeans(arraylist, conditionalValues, queryArgs.toString(), null);
		return arraylist;
	}

	/**
	 * Query the beans by names.
	 * 
	 * @param names
	 *            The food names.
	 * @return The list of the food beans.
	 */
	public ArrayList<StorageBean> getBeansByNames(List<String> names) {
		ArrayList<StorageBean> arrayList = new ArrayList<StorageBean>();
		// Runs one query per name with no type or user filter. A repeated name adds its rows
		// again.
		for (String str : names) {
			String conditionalValues[] = { str };
			Cursor cursor = database.query(storageTable, null,
					 "name = ?", conditionalValues, null,
					null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					StorageBean bean = new StorageBean();
					bean.getValuesFromCursor(cursor);
					arrayList.add(bean);
				}
				cursor.close();
			}
		}
		return arrayList;
	}

	/**
	 * 通过类型 查询对应的StorageBean
	 * 
	 * @param type
	 */
	public ArrayList<StorageBean> getBeansByType(int type) {
		ArrayList<StorageBean> arrayList = new ArrayList<StorageBean>();
		String conditionalValues[] = { type + "" };
		String queryArgs = "type = ? ";
		// The string "null" becomes ORDER BY null, so rows come back in no defined order.
		loadBeans(arrayList, conditionalValues, queryArgs, "null");
		return arrayList;
	}
	
	
	/**
	 * get the StorageBeans' distinct classifications of the type.
	 * 
	 * @param type
	 *            The food type user seleced .
	 * @return the classification list.
	 */
	public ArrayList<String> getClassesByType(String type) {
		ArrayList<String> categories = new ArrayList<String>();
		String columns[] = { "class" };
		String conditionalValues[] = { type };
		String queryArgs = "type = ?";
		Cursor cursor = database.query(true, storageTable, columns, queryArgs,
				conditionalValues, null, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				categories.add(cursor.getString(0));
			}
			cursor.close();
		}
		return categories;
	}
	
	/**
	 * 得到出现频率最多的15个食物的beans(常用食物)
	 */
	public ArrayList<StorageBean> getCommonFoods(){
		ArrayList<StorageBean> arrayList = new ArrayList<StorageBean>();
		String args[] = {"1","0","null", appContext.getActiveUser().getSn(), ""};
		String queryArgs = "type = ? and frequent > ? and (fromuser  isNull or fromuser =? or fromuser =? or fromuser =?) ";
		// LIMIT rides inside the ORDER BY text, capping the result at 15. frequent > 0 drops foods
		// never picked.
		String orderBy = "frequent DESC Limit 15 offset 0 ";

		loadBeans(arrayList, args, queryArgs, orderBy);
		return arrayList;
	}

	public ArrayList<String> getFamiliarFoodList() {
		ArrayList<String> arraylist = new ArrayList<String>();
		String columns[] = { "class" };
		// Distinct type 1 classes ordered by level, leaving out the 自定义食物 class.
		String conditionalValues[] = { "1" ,"自定义食物"};
		String queryArgs = "type = ? and (class  <> ?) ";
		String orderBy = "level ASC";
		Cursor cursor = database.query(true, storageTable, columns, queryArgs,
				conditionalValues, null, null, orderBy, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				arraylist.add(cursor.getString(0));
			}
			cursor.close();
		}
		return arraylist;
	}

	/**
	 * 查找 本地最大的版本号
	 */
	public int getMaxVersion() {
		// MAX over an empty table yields NULL, which getInt reads as 0, so 0 means no rows.
		String[] columns = new String[] { "MAX( version )" };
		Cursor cursor = database.query(storageTable, columns, null, null,
				null, null, null);
		int maxVersion = 0;
		if (cursor != null && cursor.moveToNext()) {
			maxVersion = cursor.getInt(0);
			cursor.close();
		}
		return maxVersion;
	}

	/**
	 * 插入bean，已存在时更新
	 * 
	 * @param bean
	 * @return 插入后的行id或更新的行数
	 */
	public long insertBean(StorageBean bean) {
		if (bean == null) {
			return 0;
		}
		// Upsert by did. The result is a row id on insert (-1 on failure) or a row count on
		// update, and callers cannot tell which.
		StorageBean db_bean = queryStorageBeanBySDid(bean.getDid());
		if (db_bean == null) {
			return database.insert(storageTable, null, bean.getValues());
		} else {
			return database.update(storageTable, bean.getValues(), "did="
					+ bean.getDid(), null);
		}
	}

	/**
	 * 插入单个StrogeBean 到数据库
	 * @param bean
	 */
	public boolean insertStorageBean(StorageBean bean) {
		// Types 1 and 2 count as duplicates by name among did < 0 rows visible to the active user.
		// Type 3 counts by generalname across all rows. Any other type is never a duplicate.
		if (isExistBean(bean)) {
			return false;
		}
		// 获取 did
		int did = settings.getIntValue("stroage_did") - 1;
		// Locally added beans count downward from the stored counter. If stroage_did holds -5,
		// this bean gets -6.
		bean.setDid(did);
		User user = appContext.getActiveUser();
		if(user != null){
			bean.setFromuser(user.getSn());
		}

		long num = database.insert(storageTable, null, bean.getValues());
		if (num > 0) {
			// The counter is saved only after a successful insert, so a failed insert does not use
			// up a did.
			settings.saveIntValue("stroage_did",
					bean.getDid());
		}
		return num > 0 ? true : false;
	}

	/**
	 * 判断改bean 是否存在数据库
	 * @param bean
	 */
	public boolean isExistBean(StorageBean bean) {
		switch (bean.getType()) {
		case 1:
			if (queryBeanBySName(bean.getName(), 1, false) != null)
				return true;
			break;
		case 2:
			if (queryBeanBySName(bean.getName(), 2, false) != null)
				return true;
			break;
		case 3:
			if (queryStorageBeanByGeneralname(bean.getGeneralname()) != null)
				return true;
			break;
		}
		return false;
	}
	
	/**
	 * 获取随机 反馈语句
	 * @param status 调整项
	 */
	public String queryAdvice(int status, int level) {
		ArrayList<String> adviceList = queryAdvices(status, level);
		// Returns "" when nothing matches. Otherwise it picks uniformly, since nextInt's bound is
		// exclusive.
		if (adviceList == null || adviceList.isEmpty()) {
			return "";
		} else if (adviceList.size() == 1) {
			return adviceList.get(0);
		} else {
			Random random = new Random();
			int index = random.nextInt(adviceList.size());
			if(index >= adviceList.size()){
				return "";
			}
			return adviceList.get(index);
		}
	}
	
	/**
	 * Query the advice by the level and the status.
	 * @param status The status of the advice.
	 * @param level The level of the advice.
	 * @return The list of the advice.
	 */
	public ArrayList<String> queryAdvices(int status, int level) {// 查询建议
		StringBuilder sb = new StringBuilder();
		sb.append("status").append(" = ? ");
		sb.append(" AND ");
		sb.append("point").append(" = ? ");
		Cursor cursor = null;
		// Query errors are only printed, so the caller gets an empty list.
		try {
			cursor = database.query(feedbackTable,
					new String[] { "feedback" }, sb.toString(),
					new String[] { String.valueOf(status),
							String.valueOf(level) }, null, null, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		ArrayList<String> advices = new ArrayList<String>();
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					advices.add(cursor.getString(0));
				}
				cursor.close();
			} finally {
				if(cursor != null){
					cursor.close();
				}
			}
		}
		if(cursor != null){
			cursor.close();
		}
		return advices;
	}

	public StorageBean queryBean(String key, String value) {
		// key is pasted into the SQL as a column name and must be one. Only value is bound. Only
		// the first matching row is returned.
		Cursor cursor = database.query(storageTable, null, key + " = ? ",
				new String[] { value }, null, null, null);
		return readBean(cursor);
	}

	/**
	 * 通过 StorageBean 实体的 name 和 type 获取到对应的 StorageBean若name没有对应的 数据，直接返回 null
	 * @param name
	 * @param type
	 * @param ignorecase 为false时只查询did小于0的数据
	 */
	public StorageBean queryBeanBySName(String name, int type,
			boolean ignorecase) {
		if (StringUtils.isEmpty(name)) {
			return null;
		}
		// ignorecase does not touch letter case: false adds did < 0. With no active user, only
		// shared rows match.
		String args = ignorecase ? "name = ? and type = ?" : "name = ? and did < 0 and type = ?";
		User user = appContext.getActiveUser();
		String[] conditionalValues = new String[] { name, String.valueOf(type),
					user != null ? user.getSn() : "", "null", "" };
		args += " and (fromuser  isNull or fromuser =? or fromuser =? or fromuser =?)";
		Cursor cursor = database.query(storageTable, null, args,
				conditionalValues, null, null, null);
		return readBean(cursor);
	}

	/**
	 * 通过 药物的通用名 去数据库 获取对应的 bean 存在数据库 ，直接返回，不存在 即创建 空bean
	 * @param name
	 * @param fromuser
	 */
	public StorageBean queryStorageBeanByDrugName(String name, FromType fromuser) {
		// Never returns null. When no type 3 row has this generalname, a new bean with only its
		// name set is returned.
		String conditionalValues[] = { name };
		Cursor cursor = database.query(storageTable, null,
				"generalname = ? and type = 3", conditionalValues, null,
				null, null);
		StorageBean bean = readBean(cursor);
		if(bean == null){
			bean = new StorageBean();
			bean.setName(name);
		}
		return bean;
	}

	/**
	 * 通过 药物的 通用名 查询
	 * 
	 * @param generalName
	 */
	public StorageBean queryStorageBeanByGeneralname(String generalName) {
		if (StringUtils.isEmpty(generalName)) {
			return null;
		}
		String columns = "generalname = ? ";
		String[] conditionalValues = new String[] { generalName };
		Cursor cursor = database.query(storageTable, null, columns,
				conditionalValues, null, null, null);
		return readBean(cursor);
	}
	
	/**
	 * 通过当前用户食物的图片地址 查询 对应 的 实体
	 * @param imageurl
	 */
	public StorageBean queryStorageBeanByImageurl(String imageurl) {
		StringBuilder args = new StringBuilder();
		args.append("fromuser").append(" = ? ");
		args.append(" AND ");
		args.append("imageurl").append(" = ? ");
		args.append(" AND ");
		args.append("type = 1");
		// Matches only the current user's type 1 rows.
		Cursor cursor = database.query(storageTable, null,
				args.toString(), new String[] {appContext.getCurrentUserSn() ,imageurl}, null,
				null, null);
		if(cursor != null){
			try{
			if(cursor.moveToNext()){
				StorageBean bean = new StorageBean();
				bean.getValuesFromCursor(cursor);
				return bean;
			}
			cursor.close();
			}		
			finally {
				if(cursor != null){
					cursor.close();
				}
			}
		}
		if(cursor != null){
			cursor.close();
		}
		return null;
	}

	/**
	 * Query the storage bean by primary key.
	 * 
	 * @param did
	 *            The primary key.
	 * @return The bean.
	 */
	public StorageBean queryStorageBeanBySDid(int did) {
		return queryBean("did", did + "");
	}

	/**
	 * Query the storage bean by name.
	 * 
	 * @param name
	 *            The food name.
	 */
	public StorageBean queryStorageBeanBySName(String name, int type) {
		return queryStorageBeanBySName(name, type, true);
	}
	
	/**
	 * Query the storage bean by name.
	 * 
	 * @param name
	 *            The food name.
	 * @param ignorecase
	 *            false to only match beans with a negative did.
	 */
	public StorageBean queryStorageBeanBySName(String name, int type,
			boolean ignorecase) {
		if (StringUtils.isEmpty(name)) {
			return null;
		}
		// Unlike queryBeanBySName, this has no fromuser filter, so rows of any user match.
		String args = (ignorecase ? "name = ? and type = ?"
				: "name = ? and did < 0 and type = ? ");
		String[] conditionalValues = new String[] { name, String.valueOf(type) };
		Cursor cursor = database.query(storageTable, null, args,
				conditionalValues, null, null, null);
		return readBean(cursor);
	}

	/**
	 * We just use this method to update the bean
	 * 
	 * @param bean
	 * @return if update is ok , return true ,error , return false
	 */
	public boolean updateBean(StorageBean bean) {
		if (bean == null) {
			return false;
		}
		// Update only: true when at least one row changed, false when the did is absent.
		int result = database.update(storageTable, bean.getValues(), "did="
				+ bean.getDid(), null);
		return result > 0 ? true : false;
	}

	/**
	 * 更新
	 */
	public int updateStorageBean(StorageBean bean) {
		// did 作为 查询对象
		StorageBean tmpBean = queryStorageBeanBySDid(bean.getDid());
		// Returns 0 without writing when the did is absent.
		if (tmpBean != null) {
			int num = database
					.update(storageTable, bean.getValues(), "did = ?",
							new String[] { bean.getDid() + "" });
			return num;
		}
		return 0;
	}

	/**
	 * 把cursor装换为bean
	 * 
	 * @param cursor
	 *            cursor
	 * @return 转换后的bean
	 */
	private StorageBean readBean(Cursor cursor) {
		if(cursor != null){
			try {
			// Reads only the first row. The cursor is closed whether or not a row was found.
			if (cursor.moveToNext()) {
				StorageBean bean = new StorageBean();
				bean.getValuesFromCursor(cursor);
				cursor.close();
				return bean;
			}
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}
		}
		return null;
	}
	
	/**
	 * 装载数据集合，跳过名称、通用名和图片地址均为空的数据
	 * @param results
	 * @param conditionalValues
	 * @param queryArgs
	 * @param orderBy
	 */
	private void loadBeans(ArrayList<StorageBean> results,
			String[] conditionalValues, String queryArgs, String orderBy){
		Cursor cursor = database.query(storageTable, null, queryArgs, 
				conditionalValues, null, null, orderBy);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				StorageBean bean = new StorageBean();
				bean.getValuesFromCursor(cursor);
				// Rows whose name, generalname and imageurl are all empty are skipped. Results are
				// appended, which lets getALLBeansByClass fill one list in two passes.
				if(StringUtils.isEmpty(bean.getName()) && StringUtils.isEmpty(bean.getGeneralname()) && StringUtils.isEmpty(bean.getImageurl()))
					continue;
				results.add(bean);
			}
			cursor.close();
		}
	}
}

/*
 * Reads and writes insulin-pen plan rows through the content resolver at
 * InsulinkPlanTable.AUTHORITY_URI, and turns a list of plan rows into drug entries of a ModelData.
 * One instance is built from the first non-null context and reused after that. Insertion first
 * looks for a row with the same uid, uuid, time and dose; on a match it copies point name, dose
 * and dose point onto that row and sends it through the update path instead of inserting. The
 * update path looks up a row, hands it to the delete method, then updates by uid, uuid and time.
 * Queries close their cursor in finally and log exceptions, falling back to null or 0.
 */
package com.mirelor.insulink.db;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.mirelor.common.database.model.ModelDataBase;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.data.db.bean.ModelData;
import com.mirelor.foodsport.db.bean.ModelDrug;
import com.mirelor.foodsport.db.model.DrugType;
import com.mirelor.foodsport.db.model.FromType;
import com.mirelor.foodsport.db.model.ToType;
import com.mirelor.insulink.InsulinkProvider.InsulinkPlanTable;
import com.mirelor.insulink.bean.ModelInsulink;
import com.mirelor.insulink.bean.ModelInsulinkPlan;

import java.util.ArrayList;
import java.util.List;

/**
 * @function 胰岛笔的记录表的Dao对象，供胰岛医生产品使用
 * @module Insulink模块
 */
public class InsulinkPlanDao {
	/**
	 * Shared instance; it stays null until getInstance gets a non-null context, and contexts
	 * passed on later calls are ignored.
	 */
	private static InsulinkPlanDao sSingleton = null;
	/**
	 * Every provider call goes through this context's content resolver, so the context passed
	 * first is kept for the life of the singleton.
	 */
	private Context context;

	/**
	 * InsulinkPlanDao的构造函数
	 * 
	 * @param context
	 *            系统的上下文
	 */
	private InsulinkPlanDao(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 获取 InsulinkPlanDao的单例
	 * 
	 * @param context
	 *            系统的上下文
	 * @return
	 */
	public static InsulinkPlanDao getInstance(Context context) {
		// Locking on the class stops two threads from both seeing null and building two instances;
		// a first call with a null context returns null.
		synchronized (InsulinkPlanDao.class) {
			if (sSingleton == null && context != null) {
				sSingleton = new InsulinkPlanDao(context);
			}
		}
		return sSingleton;
	}

	/**
	 * 函数功能说明----删除胰岛笔的计划表的某一条记录
	 * 
	 * @param modelInsulinkPlan
	 *            表记录的数据
	 * @return 删除的条数
	 */
	public long deleteInsulinkPlan(ModelInsulinkPlan modelInsulinkPlan) {
		if (modelInsulinkPlan != null) {
			String uid = modelInsulinkPlan.getUid();
			String UUID = modelInsulinkPlan.getUuid();
			long time = modelInsulinkPlan.getTime();
			// 使用参数绑定，避免拼接SQL
			String where = "uid = ? AND uuid = ? AND time = ?";
			// String.valueOf turns a null uid or uuid into the text "null", and time is bound as
			// decimal text, e.g. 1500 becomes "1500".
			String[] whereArgs = new String[] { String.valueOf(uid),
					String.valueOf(UUID), String.valueOf(time) };
			// Returns the count the provider reports; rows sharing uid, uuid and time are all
			// removed, whatever their dose.
			return context.getContentResolver().delete(
					InsulinkPlanTable.AUTHORITY_URI, where, whereArgs);
		}
		return 0;
	}

	/**
	 * 函数功能说明----根据计划表数据构造用药数据
	 * 
	 * @param mlips
	 *            计划表数据
	 * @param mi
	 *            胰岛宝的产品数据
	 * @return 用药数据，没有数据时返回null
	 */
	public ModelData getModelData(List<ModelInsulinkPlan> mlips,
			ModelInsulink mi) {
		ModelData modelData = new ModelData();
		ArrayList<ModelDataBase> drugs = new ArrayList<ModelDataBase>();
		// Builds one drug per plan row in list order; mlips must not be null, and mi must not be
		// null once the list has rows, since its insulin name is read on each pass. Two rows with
		// doses 4.0 and 6.0 give two drugs with counts 4.0 and 6.0, both named with the same
		// insulin.
		for (int i = 0; i < mlips.size(); i++) {
			ModelDrug drug = new ModelDrug();
			drug.setUid(mlips.get(i).getUid());
			drug.setCount(mlips.get(i).getDoseDose());
			drug.setDrugType(DrugType.Insulin);
			drug.setFromType(FromType.Default);
			drug.setName(mi.getInsulin());
			drug.setToType(ToType.To_Data);
			drug.setDeleted(false);
			drug.markModify();
			drugs.add(drug);
		}
		modelData.setDrugList(drugs);
		// The drug list is already set, but an empty input list returns null rather than a
		// ModelData with no drugs.
		if (drugs.size() == 0) {
			return null;
		}
		return modelData;
	}

	/**
	 * 函数功能说明----获取uid下uuid已标记删除的记录数
	 * 
	 * @param uid
	 *            用户uid
	 * @param uuid
	 *            胰岛笔的uuid
	 * @return 返回记录数目
	 */
	public int getSyncCount(String uid, String uuid) {
		ArrayList<ModelInsulinkPlan> modelInsulinkPlans = new ArrayList<ModelInsulinkPlan>();
		// The deleted = 1 filter is written into the text, while uid and uuid are bound as
		// arguments.
		StringBuilder columns = new StringBuilder();
		columns.append("uid");
		columns.append(" = ? and ");
		columns.append("uuid");
		columns.append(" = ? and ");
		columns.append("deleted");
		columns.append(" = ").append(1);
		Cursor cursor = null;
		String[] selectionArgs = new String[] { uid, uuid };
		try {
			cursor = context.getContentResolver().query(
					InsulinkPlanTable.AUTHORITY_URI, null, columns.toString(),
					selectionArgs, null);
			while (cursor != null && cursor.moveToNext()) {
				// Each row is converted to a plan only to be counted, so the result equals the
				// number of rows the cursor returns.
				modelInsulinkPlans.add(ModelInsulinkPlan.getFromCusor(cursor));
			}
			return modelInsulinkPlans.size();
		} catch (Exception e) {
			Logger.printThrowable(e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		// Reached only after an exception is logged, so a failed query reads as zero rows.
		return 0;
	}

	/**
	 * 函数功能说明----插入胰岛笔的计划表数据
	 * 
	 * @param modelInsulinkPlan
	 *            计划表的一条记录数据
	 * @param uid
	 *            计划表所属用户uid
	 * @param uuid
	 *            计划表所属uuid
	 * @return 插入记录的id
	 */
	public long insertInsulinkData(ModelInsulinkPlan modelInsulinkPlan,
			String uid, String uuid) {
		if (modelInsulinkPlan != null) {
			// The lookup uses uid and uuid from the arguments but time and dose from the plan, so
			// a row with the same time and a different dose is not found and a new row is
			// inserted.
			ModelInsulinkPlan inner = queryInsulinkPlanByUid(uid, uuid,
					modelInsulinkPlan.getTime(),
					modelInsulinkPlan.getDoseDose());
			if (inner == null) {
				Uri uri = context.getContentResolver().insert(
						InsulinkPlanTable.AUTHORITY_URI,
						modelInsulinkPlan.getValues());
				if (uri != null) {
					try {
						// parseId reads the trailing numeric segment of the returned Uri, e.g. a
						// Uri ending in 5 gives 5; a Uri without one throws, which is logged and
						// yields 0.
						return ContentUris.parseId(uri);
					} catch (Exception e) {
						Logger.printThrowable(e);
					}
				}
			} else {
				// Only these three fields are copied; the stored row keeps its other values.
				inner.setPointName(modelInsulinkPlan.getPointName());
				inner.setDoseDose(modelInsulinkPlan.getDoseDose());
				inner.setDosePoint(modelInsulinkPlan.getDosePoint());
				// The update count is dropped and this branch returns 0, so the return value does
				// not tell an update apart from a failed insert.
				updateInsulinkPlan(inner);
			}
		}
		return 0;
	}

	/**
	 * 函数功能说明----按照计划类型来插入计划表数据，类型为2时剂量减半
	 * 
	 * @param modelInsulinkPlan
	 *            需要插入的计划表数据
	 * @param uid
	 *            计划表所属用户
	 * @param uuid
	 *            计划表对应胰岛笔uuid
	 * @param state
	 *            计划类型
	 * @return 插入记录的id
	 */
	public long insertInsulinkDataByType(ModelInsulinkPlan modelInsulinkPlan,
			String uid, String uuid, int state) {
		if (modelInsulinkPlan != null) {
			long number = 0;
			// This changes the caller's object as well as the inserted row: with state 2 a dose of
			// 8.0 becomes 4.0; any other state keeps the dose unchanged.
			if (state == 2) {
				modelInsulinkPlan.setDoseDose(modelInsulinkPlan.getDoseDose()
						/ (float) 2.0);
			}
			// No existence check is made here, so repeated calls add rows with the same values;
			// the uid and uuid parameters are not read.
			Uri uri = context.getContentResolver().insert(
					InsulinkPlanTable.AUTHORITY_URI,
					modelInsulinkPlan.getValues());
			if (uri != null) {
				try {
					number = ContentUris.parseId(uri);
					return number;
				} catch (Exception e) {
					Logger.printThrowable(e);
				}
			}
		}
		return 0;
	}

	/**
	 * 函数功能说明----根据用户uid和数据库的uuid查询胰岛笔的计划表
	 * 
	 * @param uid
	 *            用户uid
	 * @param uuid
	 *            胰岛笔的uuid
	 * @param flag
	 *            是否包括已经标记删除标志位的数据
	 * @return 返回uid和uuid确定的胰岛笔的记录列表
	 */
	public ArrayList<ModelInsulinkPlan> queryInsulinkData(String uid,
			String uuid, boolean flag) {
		// An empty uid returns null rather than an empty list, so callers must handle both.
		if (StringUtils.isEmpty(uid)) {
			return null;
		}
		ArrayList<ModelInsulinkPlan> listModelInsulinkPlans = new ArrayList<ModelInsulinkPlan>();
		StringBuilder columns = new StringBuilder();
		columns.append("uid");
		columns.append(" = ? and ");
		columns.append("uuid");
		columns.append(" = ? ");
		// flag true returns rows whatever their deleted value; false adds deleted = 0 so only rows
		// not flagged deleted come back.
		if (!flag) {
			columns.append(" and ");
			columns.append("deleted");
			columns.append(" = ");
			columns.append(0);
		}
		String[] selectionArgs = new String[] { uid, uuid };
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					InsulinkPlanTable.AUTHORITY_URI, null, columns.toString(),
					selectionArgs, null);
			while (cursor != null && cursor.moveToNext()) {
				listModelInsulinkPlans.add(ModelInsulinkPlan
						.getFromCusor(cursor));
			}
			return listModelInsulinkPlans;
		} catch (Exception e) {
			Logger.printThrowable(e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 函数功能说明----根据用户uid和uuid查询计划表某一条记录，用于判断db中是否存在
	 * 
	 * @param uid
	 *            用户uid
	 * @param uuid
	 *            胰岛笔uuid
	 * @param time
	 *            计划表中的时间
	 * @param doseDose
	 *            注射胰岛的剂量
	 * @return
	 */
	public ModelInsulinkPlan queryInsulinkPlanByUid(String uid, String uuid,
			long time, float doseDose) {
		if (StringUtils.isEmpty(uid)) {
			return null;
		}
		ModelInsulinkPlan modelInsulinkPlan = null;
		StringBuilder columns = new StringBuilder();
		columns.append("uid");
		columns.append(" = ? and ");
		columns.append("uuid");
		columns.append(" = ? and ");
		columns.append("time");
		// Time and dose go into the where text instead of being bound. The float is widened to
		// double first, so 4.5f appends 4.5 while 0.1f appends 0.10000000149011612, and the stored
		// dose is compared against that text.
		columns.append(" = ").append(time).append(" and ");
		columns.append("dose");
		columns.append(" = ").append((double) doseDose);
		String[] selectionArgs = new String[] { uid, uuid };
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					InsulinkPlanTable.AUTHORITY_URI, null, columns.toString(),
					selectionArgs, null);
			// Only the first matching row is read; any further matches are ignored.
			if (cursor != null && cursor.moveToNext()) {
				modelInsulinkPlan = ModelInsulinkPlan.getFromCusor(cursor);
			}
			return modelInsulinkPlan;
		} catch (Exception e) {
			Logger.printThrowable(e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 函数功能说明----根据计划表的uid、uuid和时间来更新计划表
	 * 
	 * @param modelInsulinkPlan
	 *            需要更新的计划表数据
	 * @return 返回受影响的行数
	 */
	public long updateInsulinkPlan(ModelInsulinkPlan modelInsulinkPlan) {
		long result = 0;
		if (modelInsulinkPlan != null) {
			// 使用参数绑定，避免拼接SQL
			StringBuilder where = new StringBuilder();
			where.append("uid").append(" = ? ").append("AND ");
			where.append("uuid").append(" = ? ").append("AND ");
			where.append("time").append(" = ?");
			// Bound in the same order as the three placeholders: uid, uuid, time.
			String[] whereArgs = new String[] {
					String.valueOf(modelInsulinkPlan.getUid()),
					String.valueOf(modelInsulinkPlan.getUuid()),
					String.valueOf(modelInsulinkPlan.getTime()) };
			// The lookup result goes to deleteInsulinkPlan, which returns 0 when given null.
			ModelInsulinkPlan inner = queryInsulinkPlanByUid(
					modelInsulinkPlan.getUuid(), modelInsulinkPlan.getUuid(),
					modelInsulinkPlan.getTime(),
					modelInsulinkPlan.getDoseDose());
			// 删除已存在的旧记录
			if (modelInsulinkPlan != null) {
				this.deleteInsulinkPlan(inner);
				// The id is reset to 0 before getValues builds the values for the update.
				modelInsulinkPlan.setId(0);
			}
			// Returns the number of rows the provider reports as changed for this uid, uuid and
			// time.
			result = context.getContentResolver().update(
					InsulinkPlanTable.AUTHORITY_URI,
					modelInsulinkPlan.getValues(), where.toString(), whereArgs);
			return result;
		}
		return result;
	}

	/**
	 * 函数功能说明----更新一个计划列表数据
	 * 
	 * @param modelInsulinkPlans
	 *            需要更新的数据
	 * @return 最后一条记录更新的行数
	 */
	public long updateInsulinkPlanArraylist(
			ArrayList<ModelInsulinkPlan> modelInsulinkPlans) {
		long number = 0;
		if (modelInsulinkPlans != null) {
			for (int i = 0; i < modelInsulinkPlans.size(); i++) {
				// Elements are updated in order and only the last count is kept, so an empty or
				// null list returns 0 and earlier counts are lost.
				number = updateInsulinkPlan(modelInsulinkPlans.get(i));
			}
		}
		return number;
	}
}

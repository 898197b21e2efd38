/*
 * Reads and writes insulin-pen product rows through the content resolver at
 * InsulinkTable.AUTHORITY_URI. As with the plan DAO, one instance is built from the first non-null
 * context. Insertion first looks up uid and uuid, rows flagged deleted included; on a match it
 * copies the incoming fields onto the stored row and updates by uid and uuid instead of inserting.
 * Queries filter on uid plus deleted = 0 or modified = 1, close their cursor in finally and log
 * exceptions; the two version lookups sort descending, read the first row and otherwise return
 * fixed default strings.
 */
package com.mirelor.insulink.db;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.mirelor.app.AppContext;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.insulink.InsulinkProvider.InsulinkTable;
import com.mirelor.insulink.bean.ModelInsulink;

import java.util.ArrayList;

/**
 * @function 胰岛医生记录的Dao对象
 * @module Insulink模块
 */
public class InsulinkRecordDao {
	/**
	 * Shared instance; stays null until getInstance gets a non-null context.
	 */
	private static InsulinkRecordDao sSingleton = null;
	private Context context;

	/**
	 * InsulinkRecordDao构造函数
	 * 
	 * @param context
	 */
	private InsulinkRecordDao(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 获取 InsulinkRecordDao的单例
	 * 
	 * @param context
	 *            系统的上下文
	 * @return
	 */
	public static InsulinkRecordDao getInstance(Context context) {
		// Same class-level locking as the plan DAO, so only one instance is ever built; a first
		// call with a null context returns null.
		synchronized (InsulinkRecordDao.class) {
			if (sSingleton == null && context != null) {
				sSingleton = new InsulinkRecordDao(context);
			}
		}
		return sSingleton;
	}

	/**
	 * 函数功能说明----查询胰岛笔的最新固件版本
	 * 
	 * @param uid
	 *            胰岛笔绑定用户
	 * @return 返回胰岛笔的最新固件版本
	 */
	public String getLargestFirmWareVer(String uid) {
		// An empty uid gives null, while no matching row or an exception gives "0.0.0".
		if (StringUtils.isEmpty(uid)) {
			return null;
		}
		new ModelInsulink();
		Cursor cursor = null;
		try {
			// 构造查询的列
			StringBuilder columns = new StringBuilder();
			columns.append("uid");
			columns.append("= ? and ");
			columns.append("deleted");
			columns.append("= 0");
			String[] selectionArgs = new String[] { uid };
			// 构造desc序
			StringBuilder desc = new StringBuilder();
			// The provider sorts by beVersion descending, so the first row holds the largest value
			// under SQLite ordering for that column; text columns compare character by character.
			desc.append("beVersion");
			desc.append(" DESC ");
			cursor = context.getContentResolver().query(
					InsulinkTable.AUTHORITY_URI, null, columns.toString(),
					selectionArgs, desc.toString());
			if (cursor != null && cursor.moveToNext()) {
				// Concatenating with "" turns whatever getBeVersion returns into a String.
				return "" + ModelInsulink.getFromCusor(cursor).getBeVersion();
			}
		} catch (Exception e) {
			Logger.printThrowable(e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return "0.0.0";
	}

	/**
	 * 函数功能说明----查询胰岛笔的最新版本
	 * 
	 * @param uid
	 *            胰岛笔绑定用户
	 * @return 返回胰岛笔的最新版本
	 */
	public String getLargestVer(String uid) {
		if (StringUtils.isEmpty(uid)) {
			return null;
		}
		new ModelInsulink();
		Cursor cursor = null;
		try {
			// 构造查询的列
			StringBuilder columns = new StringBuilder();
			columns.append("uid");
			columns.append("= ? and ");
			columns.append("deleted");
			columns.append("= 0");
			String[] selectionArgs = new String[] { uid };
			// 构造desc序
			StringBuilder desc = new StringBuilder();
			// Same query as getLargestFirmWareVer but ordered by ver; no row or an exception
			// yields "0".
			desc.append("ver");
			desc.append(" DESC ");
			cursor = context.getContentResolver().query(
					InsulinkTable.AUTHORITY_URI, null, columns.toString(),
					selectionArgs, desc.toString());
			if (cursor != null && cursor.moveToNext()) {
				return "" + ModelInsulink.getFromCusor(cursor).getVer();
			}
		} catch (Exception e) {
			Logger.printThrowable(e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return "0";
	}

	/**
	 * 函数功能说明----插入胰岛笔产品
	 * 
	 * @param modelInsulink
	 *            需要插入的胰岛笔产品
	 * @return 返回胰岛笔Id
	 */
	public long insertModelInsulink(String uid,ModelInsulink modelInsulink) {
		if (modelInsulink != null) {
			// Passing true includes rows flagged deleted, so a deleted pen with the same uid and
			// uuid is updated with the incoming deleted flag instead of getting a second row.
			ModelInsulink inner = queryModelInsulinkByUUid(uid,
					modelInsulink.getUuid(), true);
			if (inner == null) {
				Uri uri = context.getContentResolver().insert(
						InsulinkTable.AUTHORITY_URI,
						modelInsulink.getValues());
				if (uri != null) {
					try {
						return ContentUris.parseId(uri);
					} catch (Exception e) {
						Logger.printThrowable(e);
					}
				}
			} else {
				// 已存在则更新原纪录
				inner.setTime(modelInsulink.getTime());
				// The stored uid and row id are kept, so the update below matches the stored uid
				// and the same uuid.
				inner.setPoint(modelInsulink.getPoint());
				inner.setDose(modelInsulink.getDose());
				inner.setModified(modelInsulink.isModified());
				inner.setModifyTime(modelInsulink.getModifyTime());
				inner.setDeleted(modelInsulink.isDeleted());
				inner.setVer(modelInsulink.getVer());
				inner.setType(modelInsulink.getType());
				inner.setName(modelInsulink.getName());
				inner.setInsulin(modelInsulink.getInsulin());
				inner.setUuid(modelInsulink.getUuid());
				inner.setBeVersion(modelInsulink.getBeVersion());
				inner.setLastUpdateTime(modelInsulink.getLastUpdateTime());
				inner.setFlag(modelInsulink.getFlag());
				// The update count is dropped and this branch returns 0.
				updateModelInsulink(inner);
			}
		}
		return 0;
	}

	/**
	 * 函数功能说明----通过当前用户来获取数据库记录中的uuid列表
	 * 
	 * @return 返回用户对应的胰岛笔UUId列表
	 */
	public ArrayList<String> queryCurrentUserInsulinkList() {
		// The active user's sn is used as the uid filter; it must be non-empty and the query must
		// succeed, since the loop below walks the returned list directly.
		ArrayList<ModelInsulink> modelInsulinks = queryModelInsulinkBySN(((AppContext) context
				.getApplicationContext()).getActiveUser().getSn());
		ArrayList<String> insulinkList = new ArrayList<String>();
		for (ModelInsulink modelInsulink : modelInsulinks) {
			insulinkList.add(modelInsulink.getUuid());
		}
		return insulinkList;
	}

	/**
	 * 函数功能说明----通过用户uid查询胰岛笔表
	 * 
	 * @param uid
	 *            用户id
	 * @return 返回用户对应的胰岛笔记录列表
	 */
	public ArrayList<ModelInsulink> queryModelInsulinkBySN(String uid) {
		// An empty uid returns null, and so does an exception; no rows gives an empty list.
		if (StringUtils.isEmpty(uid)) {
			return null;
		}
		ArrayList<ModelInsulink> modelInsulinks = new ArrayList<ModelInsulink>();
		// 构造查询的列
		StringBuilder columns = new StringBuilder();
		columns.append("uid");
		columns.append("= ? and ");
		columns.append("deleted");
		columns.append("= 0");
		String[] selectionArgs = new String[] { uid };
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					InsulinkTable.AUTHORITY_URI, null, columns.toString(),
					selectionArgs, null);
			// Rows come back in the provider's default order since no sort order is passed.
			while (cursor != null && cursor.moveToNext()) {
				modelInsulinks.add(ModelInsulink.getFromCusor(cursor));
			}
			return modelInsulinks;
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
	 * 函数功能说明----根据uid和uuid来查询是否存在胰岛笔
	 * 
	 * @param uid
	 *            用户id
	 * @param uuid
	 *            模块的uuid
	 * @param flag
	 *            是否按删除位查询，true-- 则查询包括已经被删除位的数据 否则不包括
	 * @return 返回胰岛笔数据
	 */
	public ModelInsulink queryModelInsulinkByUUid(String uid, String uuid,
			boolean flag) {
		ModelInsulink modelInsulink = null;
		// An empty uid or uuid returns null before any query, the same result as no match.
		if (StringUtils.isEmpty(uid)) {
			return modelInsulink;
		}
		if (StringUtils.isEmpty(uuid)) {
			return modelInsulink;
		}
		Cursor cursor = null;
		try {
			StringBuilder columns = new StringBuilder();
			columns.append("uid");
			columns.append("= ? and ");
			columns.append("uuid");
			columns.append("= ? ");
			if (!flag) {
				columns.append(" and ");
				columns.append("deleted");
				columns.append(" = ");
				columns.append(0);
			}
			String[] selectionArgs = new String[] { uid, uuid };
			cursor = context.getContentResolver().query(
					InsulinkTable.AUTHORITY_URI, null, columns.toString(),
					selectionArgs, null);
			// Only the first matching row is read; any further matches are ignored.
			if (cursor != null && cursor.moveToNext()) {
				modelInsulink = ModelInsulink.getFromCusor(cursor);
			}
		} catch (Exception e) {
			Logger.printThrowable(e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return modelInsulink;
	}

	/**
	 * 函数功能说明----通过uid来获取需要同步到服务器的胰岛笔记录
	 * 
	 * @param uid
	 *            用户id
	 * @return 胰岛笔记录数据列表
	 */
	public ArrayList<ModelInsulink> queryModelInsulinkModifyBySN(String uid) {
		if (StringUtils.isEmpty(uid)) {
			return null;
		}
		ArrayList<ModelInsulink> modelInsulinks = new ArrayList<ModelInsulink>();
		// 构造查询的列
		StringBuilder columns = new StringBuilder();
		columns.append("uid");
		columns.append("= ? and ");
		columns.append("modified");
		// Filters on modified = 1 with no deleted condition, so rows flagged deleted but modified
		// are included.
		columns.append("= 1");
		String[] selectionArgs = new String[] { uid };
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					InsulinkTable.AUTHORITY_URI, null, columns.toString(),
					selectionArgs, null);
			while (cursor != null && cursor.moveToNext()) {
				modelInsulinks.add(ModelInsulink.getFromCusor(cursor));
			}
			return modelInsulinks;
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
	 * 函数功能说明----根据胰岛笔的uid和uuid来更新数据表中的满足条件的数据
	 * 
	 * @param modelInsulink
	 *            所要更新的胰岛笔数据
	 * @return 受影响的行数
	 */
	public long updateModelInsulink(ModelInsulink modelInsulink) {
		if (modelInsulink != null) {
			String uid = modelInsulink.getUid();
			String UUID = modelInsulink.getUuid();
			// 使用参数绑定，避免拼接SQL
			String where = "uid = ? AND uuid = ?";
			// Every row with this uid and uuid is updated with the same values; a null uid or uuid
			// is bound as the text "null".
			String[] whereArgs = new String[] { String.valueOf(uid),
					String.valueOf(UUID) };
			return context.getContentResolver().update(
					InsulinkTable.AUTHORITY_URI,
					modelInsulink.getValues(), where, whereArgs);
		}
		return 0;
	}
}

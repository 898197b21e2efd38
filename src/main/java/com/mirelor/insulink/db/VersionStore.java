/*
 * Keeps one stored version record through the InsulinkProvider version table, using a singleton
 * that holds the first non-null context it is given. insertInsulinkVersion first reads the first
 * stored row through queryInsulinkVerByUid. If a row exists, the new values are merged into it and
 * written back with updateVersion; otherwise a new row is inserted.
 */
package com.mirelor.insulink.db;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.mirelor.common.logger.Logger;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.insulink.InsulinkProvider;
import com.mirelor.insulink.bean.InsulinkVersion;

public class VersionStore {
	private static VersionStore sSingleton;
	private Context context;

	private VersionStore(Context context) {
		this.context = context;
	}

	/**
	 * Returns null if no instance exists yet and context is null; once created, later calls return
	 * the same instance whatever context they pass.
	 */
	public static VersionStore getInstance(Context context) {
		synchronized (InsulinkRecordDao.class) {
			if (sSingleton == null && context != null) {
				sSingleton = new VersionStore(context);
			}
		}
		return sSingleton;
	}

	/**
	 * Returns the updated-row count when a stored row already exists. Otherwise it returns the id
	 * parsed from the inserted row's URI, or 0 when v is null, the insert returns no URI, or
	 * parsing fails.
	 */
	public long insertInsulinkVersion(InsulinkVersion v) {
		long ver = 0;
		if (v != null) {
			InsulinkVersion v2 = queryInsulinkVerByUid();
			if (v2 != null) {
				// Merge the new data into the stored row
				if (!StringUtils.isEmpty(v.getMd5()))
					v2.setMd5(v.getMd5());

				// newVersion is replaced even when empty, md5, href, note and update_time only
				// when non-empty; build and min_ver keep their stored values.
				v2.setNewVersion(v.getNewVersion());

				if (!StringUtils.isEmpty(v.getHerf())) {
					v2.setHerf(v.getHerf());
				}
				if (!StringUtils.isEmpty(v.getNote())) {
					v2.setNote(v.getNote());
				}
				if (!StringUtils.isEmpty(v.getUpdate_time())) {
					v2.setUpdate_time(v.getUpdate_time());
				}
				ver = updateVersion(v2);

				return ver;
			}
			Uri uri = context.getContentResolver().insert(InsulinkProvider.InsulinkVersionTable.AUTHORITY_URI, v.getValues());
			if (uri != null) {
				try {
					ver = ContentUris.parseId(uri);
				} catch (Exception ex) {
					Logger.printThrowable(ex);
				}
			}
		}
		return ver;
	}

	/**
	 * Takes the first row of a query with no selection or sort order. Returns null when the table
	 * is empty or the query throws, and closes the cursor in finally.
	 */
	public InsulinkVersion queryInsulinkVerByUid() {
		Cursor cursor = null;
		InsulinkVersion ver = null;
		try {
			cursor = context.getContentResolver().query(InsulinkProvider.InsulinkVersionTable.AUTHORITY_URI, null, null, null, null);
			if (cursor != null && cursor.moveToNext()) {
				ver = InsulinkVersion.getFromCusor(cursor);
			}
		} catch (Exception e) {
			Logger.printThrowable(e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return ver;
	}

	public long updateVersion(InsulinkVersion v) {
		long ver = 0;
		if (v != null) {
			// Passes no selection, so the provider decides which rows change; the returned count
			// is the number of rows the resolver reports updated.
			ver = context.getContentResolver().update(InsulinkProvider.InsulinkVersionTable.AUTHORITY_URI, v.getValues(), null, null);
		}
		return ver;
	}
}

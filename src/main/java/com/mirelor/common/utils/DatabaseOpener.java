/*
 * Opens the app's SQLite database at a fixed path under the package's data directory, first
 * copying a bundled asset of the same name there when no file exists yet. After a successful copy
 * the method calls itself again, so the second pass takes the exists branch and opens the copied
 * file; a failed copy returns null instead.
 */
package com.mirelor.common.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mirelor.common.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DatabaseOpener {

    private String dbFileName = "data.db";
    private String dataDirPrefix = "data/data/";
    String filePath;
    String dirPath;
    public SQLiteDatabase openDatabase(Context context) {
        // filePath and dirPath are fields that every call rewrites, including the recursive one.
        filePath = dataDirPrefix + context.getPackageName() + "/" + dbFileName;
        Logger.i("test", "filePath:"+filePath);
        File file = new File(filePath);
        // try to get database from existing database file
        if(file.exists()) {
            Logger.i("test", "存在数据库");
            return SQLiteDatabase.openOrCreateDatabase(file, null);
        }else {
            dirPath = dataDirPrefix + context.getPackageName();
            File dirPathStr = new File(dirPath);
            Logger.i("test", "pathStr="+dirPathStr);
            // mkdirs also returns false when the directory already exists, so the result is only
            // logged and the copy goes ahead either way.
            boolean isSuccess = dirPathStr.mkdirs();
            Logger.i("test", isSuccess?"创建成功":"创建失败");

            try {
                // or create database by copying database file from asset
                InputStream is   = context.getAssets().open(dbFileName);
                FileOutputStream fos =	new FileOutputStream(file);
                byte[] buf = new byte[1024];
                int len;
                while((len = is.read(buf)) > 0) {
                    fos.write(buf, 0, len);
                }
                fos.flush();

                fos.close();
                is.close();
            } catch (IOException e) {
                Logger.printThrowable(e);
                // Removing the partly written file keeps a later call from opening it as if it
                // were a finished database.
                file.delete();
                return null;
            }

            // try to get database again
            return openDatabase(context);
        }
    }
}

/*
 * Stores and reads cached strings as whole files in one cache directory, chosen once when the
 * lazily built shared instance is created. Every write goes through createCache, which recreates
 * the file empty, and then writeFile, which fills it. Every read goes through getCacheFile and
 * readFile and returns "" when the file is missing, empty or unreadable. The overloads build file
 * names from a CacheType name plus optional user and data ids, so a read must use the same
 * overload as the matching write.
 */
package com.mirelor.common.utils;

import android.content.Context;
import android.os.Environment;

import com.mirelor.common.bean.CacheType;
import com.mirelor.common.logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * <p>Module:磁盘缓存管理类 </p>
 * <p>Description: 专门处理缓存字符串数据的文件读写操作</p>
 */
public class DiskCacheManager {

    /**
     * Set once from the first context passed to getInstance; later contexts are ignored.
     */
    private File cacheDir;

    private DiskCacheManager(Context context){
        cacheDir = getDiskCacheDir(context);
    }
    private static DiskCacheManager instance = null;

    /**
     * <p>将字符串数据写入指定文件,文件不存在则忽略。如果失败则直接忽略</p>
     */
    private void writeFile(File file,String content){
        // A null file, such as when createCache fails, makes the write a no-op. Bytes use the
        // platform default charset, which readFile also uses when decoding.
        if(file != null && file.exists()){
            byte[] buffer = content.getBytes();
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(file);
                try {
                    fileOutputStream.write(buffer, 0, buffer.length);
                } catch (IOException e) {
                    Logger.printThrowable(e);
                }
            } catch (FileNotFoundException e1) {
                Logger.printThrowable(e1);
            } finally {
                if(fileOutputStream != null){
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        Logger.printThrowable(e);
                    }
                }
            }
        }
    }

    /**
     * <p>读取指定文件的内容，如果失败则返回空</p>
     */
    private String readFile(File file){
        String content = "";
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            // The buffer is sized to the file length, so one read normally fills it and the loop
            // stops on the next -1.
            byte[] buffer = new byte[(int) file.length()];
            StringBuffer sb = new StringBuffer();
            try {
                int size = 0;
                while((size = fileInputStream.read(buffer)) != -1){
                    sb.append(new String(buffer, 0, size));
                }
                content = sb.toString();
            } catch (IOException e1) {
                Logger.printThrowable(e1);
            }
        } catch (FileNotFoundException e1) {
            Logger.printThrowable(e1);
        }finally{
            if(fileInputStream != null){
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    Logger.printThrowable(e);
                }
            }
        }
        return content;
    }

    /**
     * Only the first call's context is used, and the instance is kept for the life of the process.
     */
    public static DiskCacheManager getInstance(Context context){
        if(instance == null){
            instance = new DiskCacheManager(context);
        }
        return instance;
    }

    /**
     * <p>创建缓存文件。如果文件已存在则先删除，创建失败则返回空</p>
     */
    public File createCache(File parent,String fileName){

        File file = new File(parent, fileName);

        // Deleting first means a write replaces the old contents rather than appending. A
        // directory with the same name is left in place, so createNewFile fails and null is
        // returned.
        if(file.exists() && file.isFile()){
            file.delete();
        }

        try {
            if(file.createNewFile())
                return file;
        } catch (IOException e) {
            Logger.printThrowable(e);
        }

        return null;
    }

    /**
     * <p>获取指定名称的缓存文件。不存在返回null</p>
     */
    public File getCacheFile(String cacheName){
        File file = new File(cacheDir, cacheName);
        if(file.exists() && file.isFile()){
            return file;
        }else{
            return null;
        }
    }

    /**
     * <p>获取缓存文件目录</p>
     */
    public File getDiskCacheDir(Context context) {
        //如果媒体文件可用
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {

            // The external cache is used when storage is mounted or not removable and the path is
            // available; otherwise the internal cache directory is used.
            File externalCacheDir = context.getExternalCacheDir();
            if (externalCacheDir != null) {
                return externalCacheDir;
            }
        }

        return context.getCacheDir();
    }

    /**
     * <p>根据指定类型获取缓存数据。未存在或读取出现异常时返回空字符串</p>
     */
    public String readCacheString(CacheType cacheType){
        return readCacheString(cacheType.getFileName());
    }

    /**
     * <p>根据类型和UID获取缓存数据。未存在或读取出现异常时返回空字符串</p>
     */
    public String readCacheString(CacheType cacheType,String uid){
        return readCacheString(cacheType.getFileName() + "_" + uid);
    }

    /**
     * <p>根据类型、UID和数据唯一标识获取缓存数据。未存在或读取出现异常时返回空字符串</p>
     */
    public String readCacheString(CacheType cacheType,String uid, String dataUid){
        // This form puts no separator between the type name and uid, unlike the two-argument form.
        // Type file "news", uid "42" and dataUid "7" give "news42_7", while the two-argument form
        // gives "news_42".
        return readCacheString(cacheType.getFileName() + uid + "_" + dataUid);
    }

    /**
     * <p>根据缓存数据唯一标识获取缓存数据。未存在或读取出现异常时返回空字符串</p>
     */
    public String readCacheString(String cacheName){
        File cacheFile = getCacheFile(cacheName);
        // Zero-length files return "" without being opened.
        return cacheFile == null || cacheFile.length() == 0 ? "" : readFile(cacheFile);
    }

    /**
     * <p>根据指定缓存类型写入缓存数据。失败则直接忽略</p>
     */
    public void writeCacheString(String content,CacheType type){
        writeCacheString(content, type.getFileName());
    }

    /**
     * <p>根据指定类型和UID写入缓存数据。失败则直接忽略</p>
     */
    public void writeCacheString(String content, CacheType type,String uid){
        writeCacheString(content, type.getFileName() + "_" + uid);
    }

    /**
     * <p>根据指定类型、UID和数据唯一标识写入缓存数据。失败则直接忽略</p>
     */
    public void writeCacheString(String content, CacheType type,String uid,String dataUid){
        writeCacheString(content, type.getFileName() + uid + "_" + dataUid);
    }

    /**
     * <p>根据缓存数据唯一标识写入缓存数据。失败则直接忽略</p>
     */
    public void writeCacheString(String content,String cacheName) {
        // createCache deletes any old file first, so if creating the new one fails, the old cached
        // value is lost too and nothing is written.
        writeFile(createCache(cacheDir, cacheName), content);
    }

}

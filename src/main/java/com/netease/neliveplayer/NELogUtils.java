/*
 * Writes timestamped log lines, each tagged with its call site, either to a per-session file or to
 * the Android log, and clears old log files when free space runs low. A caller first stores the
 * level and the directory paths with setLogUtilPara, then calls initLogUtil once to create the
 * directories and open the file stream kept in mFos. After that, logUtil reuses that one stream
 * for every line. The static stack-trace helpers report details about whoever calls them.
 */
package com.netease.neliveplayer;

import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NELogUtils extends Thread {
    public static final long K = 1024;
    public static final long M = K * K;
    private static final long THRESHOLD_WARNING_SPACE = 100 * M;
    /**
     * 60 × 1,048,576 = 62,914,560 bytes; hasEnoughSpaceForWrite reports false below this.
     */
    public static final long THRESHOLD_MIN_SPCAE = 60 * M;

    private final static String TAG = "NELogUtils";
    private  int  mLogLevel;
    private String mLogJavaPath;
    private String mLogJNIPath;
    /**
     * Stays null until initLogUtil opens a file, and stays null if that open fails; while it is
     * null, logUtil writes through Log.i instead.
     */
    private FileOutputStream mFos = null;
    /**
     * Used only for file names, so it has no colons; formatter_log keeps colons and adds
     * milliseconds for line prefixes.
     */
    private DateFormat formatter_file_name = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA);
    private DateFormat formatter_log = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss:SSS", Locale.CHINA);

    /**
     * Index 0 of a fresh stack trace is this method itself, so index 1 is its caller; the same
     * holds for the three getters below.
     */
    public static String getFileName() {
        return new Throwable().getStackTrace()[1].getFileName();
    }

    public static String getClassName() {
        return new Throwable().getStackTrace()[1].getClassName();
    }

    public static String getMethodName() {
        return new Throwable().getStackTrace()[1].getMethodName();
    }

    public static int getLineNumber() {
        return new Throwable().getStackTrace()[1].getLineNumber();
    }

    /**
     * Adds a trailing separator if needed and returns false when the path is missing or is not a
     * directory. It then deletes only the plain files directly inside it and stops at the first
     * failed deletion; subdirectories and the directory itself remain. An empty directory returns
     * true.
     */
    public boolean deleteDirectory(String sPath) {
        boolean flag = false;

        if (!sPath.endsWith(File.separator)) {
            sPath = sPath + File.separator;
        }

        File dirFile = new File(sPath);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }

        flag = true;
        File[] files = dirFile.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag)
                    break;
            }
        }
        if (!flag)
            return false;

        return true;
    }

    /**
     * Returns true only when the path names an existing regular file and File.delete succeeds;
     * directories and missing paths give false.
     */
    public  boolean deleteFile(String sPath) {
        boolean flag = false;
        File file = new File(sPath);

        if (file.isFile() && file.exists()) {
            flag = file.delete();
        }

        return flag;
    }

    /**
     * Any exception from StatFs, such as one for a path it cannot stat, is printed and turned into
     * 0.
     */
    public long getAvailableExternalSize(String sPath) {

        long availableSize = 0;
        long blockSize = 0;
        long availableBlocks = 0;
        try {
            StatFs stat = new StatFs(sPath);
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
            // Both factors are long, so large volumes don't overflow; for example 4096-byte blocks
            // × 15,000 free = 61,440,000 bytes.
            availableSize = blockSize * availableBlocks;
        } catch(Exception e) {
            e.printStackTrace();
            availableSize = 0;
        }
        return availableSize;
    }

    /**
     * Because a failed lookup reports 0, an unreadable path counts as lacking space; 61,440,000
     * bytes free is below 62,914,560, so this returns false.
     */
    public boolean hasEnoughSpaceForWrite(String sPath) {
        long availableSize = getAvailableExternalSize(sPath);
        if(availableSize < THRESHOLD_MIN_SPCAE ) {
            return false;
        }

        return true;
    }

    /**
     * Only stores values: the paths take effect on the next initLogUtil, while the level is read
     * by every logUtil call.
     */
    public void setLogUtilPara(int logLevel, String logPathJava, String logPathJNI) {
        mLogLevel   = logLevel;
        mLogJavaPath = logPathJava;
        mLogJNIPath  = logPathJNI;
    }

    /**
     * mLogJavaPath is joined directly to the file name, so it must end with a separator. Returns
     * mFos, which is null when no Java path is set or the open failed.
     */
    public FileOutputStream initLogUtil() {

        String filenameLog = null;
        File file;
        long   curTime    = 0;
        String logFileJava = null;
        String curTimeFormat = null;
        Date   curDate ;

        if(mLogJavaPath != null) {
            //get filename
            curDate  = new Date();
            curTimeFormat = formatter_file_name.format(curDate);
            curTime = System.currentTimeMillis();
            // Gives names of the form log-java-<yyyy-MM-dd-HH-mm-ss>-<epoch millis>.log; the
            // millisecond suffix keeps two files opened in the same second apart.
            filenameLog = "log-java-" + curTimeFormat + "-" + curTime + ".log";
            logFileJava = mLogJavaPath + filenameLog;

            //check dir path exist
            file = new File(mLogJavaPath);
            if(!file.exists()){
                file.mkdirs();
            } else {
                //if no space to write, del log dir
                if(!hasEnoughSpaceForWrite(mLogJavaPath)) {
                    // Clears the old log files before the new file is opened, so the new file is
                    // not removed along with them.
                    deleteDirectory(mLogJavaPath);
                }
            }

            try {
                mFos = new FileOutputStream(logFileJava);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        // The JNI directory is only created or cleared here; no stream is opened for it.
        if(mLogJNIPath != null) {
            //check dir path exist
            file = new File(mLogJNIPath);
            if(!file.exists()){
                file.mkdirs();
            }  else {
                //if no space to write, del log dir
                if(!hasEnoughSpaceForWrite(mLogJNIPath)) {
                    deleteDirectory(mLogJNIPath);
                }
            }
        }
        return mFos;
    }

    public void logUtil(int logLevel, String arg, String TAG_LOG)
    {
        StackTraceElement[] stackTraceElements = new Throwable().getStackTrace();
        // Index 1 is the method that called logUtil, so the file, class, method and line fields
        // name the call site.
        int    lineNumber  = stackTraceElements[1].getLineNumber();
        String methodName  = stackTraceElements[1].getMethodName();
        String fileName    = stackTraceElements[1].getFileName();
        String className   = stackTraceElements[1].getClassName();
        Date   timeStamp;

        //get timestamp
        timeStamp = new Date();

        String logContent = formatter_log.format(timeStamp) + " " + TAG_LOG
                + ":" + fileName
                + ":" + className
                + ":" + methodName
                + ":" + lineNumber
                + ":" + arg + "\n";

        // A higher configured level lets more through: with mLogLevel 3, messages of level 0 to 3
        // are written and level 4 is dropped.
        if(mLogLevel >= logLevel) {
            if(mFos != null) {
                try {
                    // String.getBytes uses the platform default charset, which is UTF-8 on
                    // Android.
                    mFos.write(logContent.getBytes());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // This fallback tags the line with this class's TAG; TAG_LOG appears only inside
                // the message text.
                if(mLogLevel >= logLevel)
                    Log.i(TAG, logContent);
            }
        }
    }

}

/*
 * Holds per-session playback metadata in static fields and posts it, together with arrays of
 * sampled real-time metrics, as one JSON object over HTTP. setStaticsInfo, and setCodecType for
 * the hardware flag, must run before sendLog, which reads those fields. Because the fields are
 * static, every instance shares them, and the most recent call from any instance wins. Each metric
 * array is flattened into a comma-separated string. Failures are only logged and never reach the
 * caller.
 */
package com.netease.neliveplayer;

import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class NEStatisticsLog {
    private final static String TAG = "NEStaticsLog";
    private static int mLogLevel = 3;

    /**
     * Unset String fields are null, and org.json's put removes the key for a null value, so such
     * fields are left out of the posted JSON.
     */
    public static String mIsp;
    public static String mIP;
    public static String mSDKVersion;
    public static String mMediaFileName;
    public static String mCreateTime;
    public static boolean mHardware;
    public static String mDeviceID;
    public static String mCustomerID;
    public static String mNetworkType;
    public static String mSessionID;

    /**
     * The media file name is sent under the pull_url key.
     */
    public void setStaticsInfo(String createTime, String sdkVersion, final String mediaFileName, String isp, String ip, String deviceID, String networkType, String sessionID, boolean hardware) {
        mCreateTime     = createTime;
        mSDKVersion     = sdkVersion;
        mMediaFileName  = mediaFileName;
        mIsp            = isp;
        mIP             = ip;
        mDeviceID       = deviceID;
        mSessionID      = sessionID;
        mNetworkType    = networkType;
        mHardware       = hardware;
    }

    /**
     * Only the codec flag changes; the next sendLog sends it as the string "true" or "false".
     */
    public void setCodecType(boolean hardware) {
        mHardware = hardware;
    }

    public void sendLogOnce(String logOnceStaticsInfo) {
        String curTime;

        curTime = Long.toString(System.currentTimeMillis());
    }

    /**
     * Does network I/O on the calling thread, so it must be called off Android's main thread.
     * Every array must hold at least one element: an empty one throws an index exception, the
     * generic handler logs it and nothing is sent. The arrays are joined separately, so their
     * lengths need not match.
     */
    public void sendLog(final long[] mPrintTime,
                        final String mRealVRes,
                        final int[] mRealVFps,
                        final int[] mRealPVFps,
                        final int[] mRealVKbps,
                        final int[] mRealAKbps,
                        final int[] mRealBlockNum,
                        final int[] mRealFlushBufNum,
                        final int[] mAppUpstream,
                        final int[] mAppDownstream,
                        final int[] mPhoneDownstream,
                        final int[] mPhonePower) {


        try {
            URL url = new URL("http://stats.example/sdkstats/report/type=4?version=1");

            JSONObject postData = new JSONObject();
            postData.put("device_id",     mDeviceID);
            postData.put("session_id",    mSessionID);
            // Combines the OS release string with a prefix; the manufacturer key carries
            // Build.MODEL, the device model name.
            postData.put("platform",      "Android-" + Build.VERSION.RELEASE);
            postData.put("manufacturer",  Build.MODEL);
            postData.put("network",       mNetworkType);
            postData.put("isp",           mIsp);

            //media info
            postData.put("sdk_version", mSDKVersion);
            postData.put("pull_url",    mMediaFileName);
            postData.put("create_time", mCreateTime);


            //static sdk info
            postData.put("real_v_res", mRealVRes);
            postData.put("hardware", mHardware ? "true" : "false");

            //real time info
            String strTimeInfo = Long.toString(mPrintTime[0]) + ", ";
            for(int i=1; i<mPrintTime.length -1 ; i++) {
                strTimeInfo += mPrintTime[i] + ", ";
            }
            strTimeInfo += Long.toString(mPrintTime[mPrintTime.length -1]);
            postData.put("print_time", strTimeInfo);

            //real v fps
            String strVFpsInfo = Integer.toString(mRealVFps[0]) + ", ";
            // With two elements, [25, 24], this loop runs zero times and the result is "25, 24".
            for(int i=1; i<mRealVFps.length -1 ; i++) {
                strVFpsInfo += mRealVFps[i] + ", ";
            }
            strVFpsInfo += mRealVFps[mRealVFps.length -1];
            postData.put("real_v_fps", strVFpsInfo);

            //p v fps
            String strPVFpsInfo = Integer.toString(mRealPVFps[0]) + ", ";
            for(int i=1; i<mRealPVFps.length - 1 ; i++) {
                strPVFpsInfo += mRealPVFps[i] + ", ";
            }
            strPVFpsInfo += mRealPVFps[mRealPVFps.length -1];
            postData.put("real_p_v_fps", strPVFpsInfo);

            //real video Kbps
            String strVKbpsInfo = Integer.toString(mRealVKbps[0]) + ", ";
            // Values go in as ints in the order the caller sampled them; nothing here sorts,
            // scales or averages them.
            for(int i=1; i<mRealVKbps.length - 1; i++) {
                strVKbpsInfo += mRealVKbps[i] + ", ";
            }
            strVKbpsInfo += mRealVKbps[mRealVKbps.length - 1];
            postData.put("real_v_kbps", strVKbpsInfo);


            //real audio Kbps
            String strAKbpsInfo = Integer.toString(mRealAKbps[0]) + ", ";
            for(int i=1; i<mRealAKbps.length -1; i++) {
                strAKbpsInfo += mRealAKbps[i] + ", ";
            }
            strAKbpsInfo += mRealAKbps[mRealAKbps.length - 1];
            postData.put("real_a_kbps", strAKbpsInfo);

            //block num
            String strBlockNumInfo = Integer.toString(mRealBlockNum[0]) + ", ";
            for(int i=1; i<mRealBlockNum.length -1; i++) {
                strBlockNumInfo += mRealBlockNum[i] + ", ";
            }
            strBlockNumInfo += mRealBlockNum[mRealBlockNum.length - 1];
            postData.put("real_block_num", strBlockNumInfo);


            //flush buffer
            String strFlushBufferInfo = Integer.toString(mRealFlushBufNum[0]) + ", ";
            for(int i=1; i<mRealFlushBufNum.length -1; i++) {
                strFlushBufferInfo += mRealFlushBufNum[i] + ", ";
            }
            strFlushBufferInfo += mRealFlushBufNum[mRealFlushBufNum.length - 1];
            postData.put("real_flush_buf_num", strFlushBufferInfo);


            //APP UP stream
            String strUpstreamInfo = Integer.toString(mAppUpstream[0]) + ", ";
            for(int i=1; i<mAppUpstream.length -1; i++) {
                strUpstreamInfo += mAppUpstream[i] + ", ";
            }
            strUpstreamInfo += mAppUpstream[mAppUpstream.length - 1];
            postData.put("app_upstream", strUpstreamInfo);

            //APP DOWN stream
            String strDownstreamInfo = Integer.toString(mAppDownstream[0]) + ", ";
            for(int i=1; i<mAppDownstream.length -1; i++) {
                strDownstreamInfo += mAppDownstream[i] + ", ";
            }
            strDownstreamInfo += mAppDownstream[mAppDownstream.length - 1];
            postData.put("app_downstream", strDownstreamInfo);


            //PHONE DOWN STREAM
            String strPhoneDownstream = Integer.toString(mPhoneDownstream[0]) + ", ";
            for(int i=1; i<mPhoneDownstream.length -1; i++) {
                strPhoneDownstream += mPhoneDownstream[i] + ", ";
            }
            strPhoneDownstream += mPhoneDownstream[mPhoneDownstream.length - 1];
            postData.put("phone_downstream", strPhoneDownstream);


            //PHONE POWER
            String strPhonePowerInfo = Integer.toString(mPhonePower[0]) + ", ";
            for(int i=1; i<mPhonePower.length -1; i++) {
                strPhonePowerInfo += mPhonePower[i] + ", ";
            }
            strPhonePowerInfo += mPhonePower[mPhonePower.length - 1];
            postData.put("phone_power", strPhonePowerInfo);


            // org.json escapes "/" as "\/"; this undoes that so URLs such as pull_url reach the
            // server unescaped.
            String data = postData.toString();
            data = data.replace("\\/", "/");

            // openConnection does not connect yet; the connection opens when getOutputStream is
            // called below.
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestMethod("POST");
            // The header declares UTF-8, which matches getBytes only because Android's default
            // charset is UTF-8.
            conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");

            OutputStream osT = conn.getOutputStream();
            osT.write(data.getBytes());

            // Reading the response code makes the connection finish sending the body and wait for
            // the server's status line.
            int recvCode = conn.getResponseCode();

        } catch (IOException e) {
            // IOException covers failures to connect, to write the body or to read the response.
            Log.d(TAG, "test: in sendLog, recv code is error");
        } catch (Exception e) {
            // Catches the rest, such as JSONException from put or an index exception from an empty
            // array.
            Log.d(TAG, "test: in sendLog, recv code is error2");
        }
    }
}

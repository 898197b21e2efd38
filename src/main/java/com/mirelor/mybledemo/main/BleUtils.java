/*
 * Static helpers for the device's byte formats and for support tasks. parseResult decodes a 6-byte
 * record into a BlePassData, and getCurTimeByte and getWritTo003 encode a time as 4 little-endian
 * bytes of seconds, optionally followed by a byte of 1. The other helpers copy the update package
 * from assets to external storage, format a time of day, and log a GATT service with its
 * characteristics. Time values pass through hex strings in both directions, and the byte order
 * written by the encoder is the order that parseResult reverses when decoding.
 */
package com.mirelor.mybledemo.main;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.mirelor.R;
import com.mirelor.mybledemo.insulink.GattNames;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BleUtils {
    private static final String TAG = "BLEUtils";
    /**
     * 时间(秒)所占用的byte[]的长度常量
     */
    private final static int TIME_ARRAY_LENGTH = 4;
    /**
     * "HH:mm:ss.SSS"格式
     */
    public static final String yyyyMMddHHmmss = "HH:mm:ss.SSS";
    /**
     * 日志输出TAG
     */
    public static final String T = "TEST_CYSMART";

    /**
     * 将6字节数据解析为索引、时间(秒,小端)和数值，数据有误时返回null
     */
    public static BlePassData parseResult(byte[] data) {
        BlePassData d = null;
        // Input that is null or not exactly 6 bytes long yields null, so callers must check the
        // result.
        if(data != null && data.length == 6){
            d = new BlePassData();
            d.setIndexes(new byte[]{data[0]});
            String str = bytesToHex(data);
            // Byte 0 is the index and byte 5 is the value, each read as 0-255 from its two hex
            // digits. Bytes 1-4, which are hex characters 2-9, hold the time.
            d.setIndex(Integer.valueOf(str.substring(0, 2), 16));
            d.setValue(Integer.valueOf(str.substring(10, 12), 16));
            str = str.substring(2, 10);
            Log.e(T, "parseResult - str : "+str);
            String[] strs = new String[TIME_ARRAY_LENGTH];
            String _s = null;
            int idx = 0;
            // The loop splits the 8 time digits into 4 byte pairs in received order. i is advanced
            // inside the body, so strs[i-1] is the pair just cut.
            for(int i=0; i<strs.length; ){
                idx = i * 2;
                int _idx = ++i * 2;
                if(_idx > str.length()){
                    break;
                }
                _s = str.substring(idx, _idx);
                strs[i-1] = _s;
            }
            StringBuilder sb = new StringBuilder();
            // Joining the pairs backwards reads the seconds little-endian. For example, data 01 10
            // 00 00 00 2A gives index 1, value 42 and pairs 10,00,00,00, which reverse to
            // "00000010" = 16 s, so millis is 16000.
            for(int i=strs.length-1; i>=0; i--){
                sb.append(strs[i]);
            }
            Log.e(T, "parseResult - sb.toString() : "+sb.toString());
            d.setMillis(Long.valueOf(Integer.valueOf(sb.toString(), 16)) * 1000L);
        } else {
            Log.e(T, "parseResult数据有误");
        }
        return d;
    }

    private static String bytesToHex(byte[] data){
        StringBuffer sb = new StringBuffer();
        for(byte _b : data){
            // %02x on a byte gives exactly two lowercase hex digits, even for negative bytes (-1
            // becomes "ff"). Every byte therefore fills two characters, which keeps the fixed
            // substring offsets in parseResult correct.
            sb.append(String.format("%02x", _b));
        }
        return sb.toString();
    }

    /**
     * 升级文件名称
     */
    public static final String ASSETS_CYACD = "updatepackage.cyacd";

    /**
     * 将assets文件拷贝到sd中去
     * @throws IOException
     */
    public static void copyAssetsToSD(Context context) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "CySmart");
        // The target is the CySmart folder under external storage plus the asset's name, and
        // FileOutputStream overwrites any file already there. The copy runs in 1024-byte chunks
        // until read returns no more data.
        OutputStream os = new FileOutputStream(dir + "/" + ASSETS_CYACD);
        InputStream is = context.getAssets().open(ASSETS_CYACD);
        byte[] data=new byte[1024];

        //读出数据
        int length = -1;
        while ((length = is.read(data)) > 0) {
            os.write(data, 0, length);
        }
        os.flush();
        is.close();
        os.close();
    }

    /**
     * 返回long类型时间格式化后的字符串
     */
    public static String formatTime(long millis) {
        // The pattern keeps only hours through milliseconds, in the default time zone, so the date
        // part of millis is dropped and a result looks like "14:05:09.120".
        SimpleDateFormat sdf = new SimpleDateFormat(yyyyMMddHHmmss);
        return sdf.format(new Date(millis));
    }

    /**
     * 返回当前系统时间(转秒)的4个字节的byte[]
     */
    public static byte[] getCurTimeByte() {
        return getCurTimeByte(System.currentTimeMillis());
    }

    /**
     * 将long类型的时间转化为(转秒)4个byte的数据
     */
    public static byte[] getCurTimeByte(long time) {
        byte[] bt = new byte[TIME_ARRAY_LENGTH];
        // Milliseconds are cut to whole seconds and cast to int. Integer.toHexString of an int has
        // at most 8 digits, and for a negative int it gives the 8-digit two's-complement form.
        String hexString = Integer.toHexString((int)(time / 1000L));
        Log.d(TAG, "hexString = "+hexString);

        String _hexString = hexString;
        hexString = "0000000000" + _hexString;
        // Padding on the left with zeros and keeping the last 8 characters always leaves exactly 8
        // hex digits. For example, 16 s gives "10" and then "00000010".
        hexString = hexString.substring(hexString.length()-8, hexString.length());

        int[] intArr = new int[TIME_ARRAY_LENGTH];
        int begin = 0;
        int end = 0;
        for(int j=0; j<intArr.length; ){
            begin = j * 2;
            end = ++j * 2;
            if(end <= hexString.length()){
                intArr[j-1] = Integer.valueOf(hexString.substring(begin, end), 16);
            } else {
                break;
            }
        }

        /**
         * intArr中按高位到低位顺序存放
         * 这里倒序转为低位在前
         */

        for(int k=0; k<bt.length; k++){
            // For example, "00000010" gives intArr {0,0,0,16} and bt {16,0,0,0}, which parseResult
            // reads back as 16 s.
            bt[k] = (byte) (intArr[intArr.length - 1 - k]);
        }

        return bt;
    }

    /**
     * 获取003写入数据，默认只有4个字节的时间
     */
    public static byte[] getWritTo003(long time) {
        return getWritTo003(time, false);
    }

    /**
     * 将long类型的时间转化为(转秒)4个byte的数据，leng为true时末尾追加值为1的第5个字节
     */
    public static byte[] getWritTo003(long time, boolean leng) {
        byte[] curTime = getCurTimeByte(time);
        if(!leng) {
            return curTime;
        }
        // When leng is true, the 4 time bytes are copied and a fifth byte 0x01 is added, so 16000
        // ms gives {16,0,0,0,1}.
        byte[] bt = new byte[TIME_ARRAY_LENGTH + 1];
        for(int i=0; i<curTime.length; i++){
            bt[i] = curTime[i];
        }
        bt[bt.length - 1] = 0x01;
        return bt;
    }

    /**
     * 循环显示所有服务与特性名称
     */
    public static void parsingService(BluetoothGattService gattService, Context context, int count) {
        if(gattService == null){
            return;
        }
        // The readable name comes from GattNames.lookupUUID, called with the service UUID and the
        // app's unknown-service string resource.
        String uuid = GattNames.lookupUUID(gattService.getUuid(), context.getResources().getString(R.string.profile_control_unknown_service));
        List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
        // count is only a label supplied by the caller. Characteristics are numbered from 1 in the
        // order getCharacteristics returns them.
        Log.w("MESSAGE_LOG", "服务"+(count)+" ＊＊＊＊"+uuid+" - "+gattService.getUuid()+" , 特征数 : "+gattCharacteristics.size());
        for (int j = 0; j < gattCharacteristics.size(); j++) {
            Log.w("MESSAGE_LOG", "特征" + (j + 1) + " - " + gattCharacteristics.get(j).getUuid());
        }
    }
}

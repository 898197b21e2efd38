package com.mirelor.common.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.push.ActionEnum;
import com.mirelor.common.push.NotificationClickReceiver;
import com.mirelor.common.task.TaskExecutors;
import com.mirelor.data.common.DataCommon;
import com.mirelor.data.db.ModelDataDao;
import com.mirelor.data.db.bean.ModelData;
import com.mirelor.data.db.bean.ModelDataSettings;
import com.mirelor.data.db.bean.ModelInterval;
import com.mirelor.data.suggest.SuggestHelper;
import com.mirelor.user.db.UserDbManager;
import com.mirelor.user.db.bean.User;
import com.mirelor.user.db.bean.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

/**
 * 通用工具类: network state, screen sizes, dialogs, request signing and small conversions the
 * whole app shares.
 */
public class NetworkUtils {

    /** Month labels of the date wheels, January first. */
    public static final String[] months = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep",
            "Oct", "Nov", "Dec"};

    /** The second digest's salt of signed requests (the same as the APIs that sign their own). */
    private static final String SIGN_SALT = "YOUR_API_SIGN_SALT";
    private static final long DOUBLE_CLICK_TIME = 500;
    private static long lastClickTime;

    public interface LeftButtonListener {
        void onLeftButtonClick(View v);
    }

    public interface RightButtonListener {
        void onRightButtonClick(View v);
    }

    // ---------------------------------------------------------------- network

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_WIFI);
    }

    public static boolean isMobileConnected(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_MOBILE);
    }

    private static boolean isConnected(Context context, int type) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == type;
    }

    /** Downloads an image; null on failure. Blocks: call it off the main thread. */
    public static Bitmap getBitmapByUrl(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            try (InputStream in = conn.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            Logger.printThrowable(e);
            return null;
        }
    }

    // ---------------------------------------------------------------- request signing

    /**
     * The form of a signed request: token, ctime, the data as JSON text (cdata) and
     * csign = MD5(MD5(ctime + cdata + token) + salt).
     */
    public static RequestParams getRequestParams(AppContext ac, JSONObject json) {
        return signed(ac.getActiveUser(), json.toString());
    }

    public static RequestParams getRequestJsonArrayParams(AppContext ac, JSONArray array) {
        return signed(ac.getActiveUser(), array.toString());
    }

    private static RequestParams signed(User user, String cdata) {
        RequestParams params = new RequestParams();
        for (Map.Entry<String, String> e : signedMap(user, cdata).entrySet()) {
            params.put(e.getKey(), e.getValue());
        }
        return params;
    }

    private static Map<String, String> signedMap(User user, String cdata) {
        String token = user == null ? "" : user.getAccessToken();
        String ctime = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("ctime", ctime);
        map.put("cdata", cdata);
        map.put("csign", StringUtils.MD5(StringUtils.MD5(ctime + cdata + token) + SIGN_SALT));
        return map;
    }

    /** The params of an upload as a signed form (see getRequestParams). */
    public static Map<String, String> rebuildMap(Map<String, String> params, User user) {
        return signedMap(user, mapToJSONStr(params));
    }

    public static String mapToJSONStr(Map<String, String> map) {
        return map == null ? "{}" : new JSONObject(map).toString();
    }

    public static HashMap<String, String> stringToMap(String json) {
        HashMap<String, String> map = new HashMap<>();
        if (StringUtils.isEmpty(json)) {
            return map;
        }
        try {
            JSONObject o = new JSONObject(json);
            for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
                String k = keys.next();
                map.put(k, o.optString(k));
            }
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }
        return map;
    }

    // ---------------------------------------------------------------- app and device

    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** A meta-data value of the application in the manifest, or "". */
    public static String getMetaValue(Context context, String key) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Object value = ai.metaData == null ? null : ai.metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The distribution channel the build names in its manifest. */
    public static String getChannel(Context context) {
        return getMetaValue(context, "UMENG_CHANNEL");
    }

    /** The RongCloud customer-service id the build names in its manifest. */
    public static String getRongColudSerId(Context context) {
        return getMetaValue(context, "RONG_CLOUD_SERVICE_ID");
    }

    /** The app's part of the web views' User-Agent. */
    public static String getAgent(Context context) {
        return " Mirelor/" + getVersion(context) + " (Android " + Build.VERSION.RELEASE + ")";
    }

    public static String getDeviceInfo(Context context) {
        JSONObject o = new JSONObject();
        try {
            o.put("device_id", StringUtils.getIMEI(context));
            o.put("model", Build.MODEL);
            o.put("os", Build.VERSION.RELEASE);
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }
        return o.toString();
    }

    /** The device settings a login reports (model and system). */
    public static String getLoginSet(Context context) {
        return Build.MODEL + "|" + Build.VERSION.RELEASE + "|" + getVersion(context);
    }

    /** A pen's id: its Bluetooth address without the colons, as the scan and the record reader look it up. */
    public static String getDeviceUUId(String address) {
        return String.valueOf(address).replaceAll(":", "");
    }

    /** The external storage root, or null when no card is mounted. */
    public static String getSDCardPath() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return null;
    }

    public static String getImageFileDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "images");
        }
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    /** Appends a line to the debug trace (Mirelor/Log/trace.txt beside the log file). */
    public static void writeToSd(final String msg) {
        final String root = getSDCardPath();
        if (root == null) {
            return;
        }
        TaskExecutors.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                File dir = new File(root, "Mirelor" + File.separator + "Log");
                dir.mkdirs();
                try (FileWriter w = new FileWriter(new File(dir, "trace.txt"), true)) {
                    w.write(DateUtils.printTime(System.currentTimeMillis()) + " " + msg + "\r\n");
                } catch (Exception e) {
                    Logger.printThrowable(e);
                }
            }
        });
    }

    public static boolean isPermissionsGranted(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isIMEIPermissionsGranted(Context context, String permission) {
        return isPermissionsGranted(context, permission);
    }

    /** Asks for the microphone, which the meter on the audio jack needs. */
    public static void recordAudioPermission(Activity activity) {
        if (!isPermissionsGranted(activity, Manifest.permission.RECORD_AUDIO)) {
            activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        }
    }

    /** True unless the system language is Chinese. */
    public static boolean isNotChinese(Context context) {
        return !Locale.CHINESE.getLanguage().equals(context.getResources().getConfiguration().locale.getLanguage());
    }

    /** The check code of the latest SMS in the inbox, or null. */
    public static String getSmsCode(Context context) {
        try (Cursor c = context.getContentResolver().query(Uri.parse("content://sms/inbox"),
                new String[]{"body"}, null, null, "date desc")) {
            if (c != null && c.moveToFirst()) {
                return StringUtils.getMessageCode(c.getString(0), 4);
            }
        } catch (Exception e) {
            Logger.printThrowable(e);
        }
        return null;
    }

    // ---------------------------------------------------------------- screen

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /** Keeps a screen's content view clear of the status bar. */
    public static void setViewMargin(Activity activity, View view) {
        view.setFitsSystemWindows(true);
    }

    /** Sizes a ListView inside a ScrollView to show all its rows. */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }

    /** Opens the soft keyboard for the view once it can take it. */
    public static void showSoftInput(View view) {
        view.requestFocus();
        new Timer().schedule(new ShowKeyboardTask(view), 300);
    }

    public static void initLastClickTime() {
        lastClickTime = 0;
    }

    /** True for a click within half a second of the last one. */
    public static boolean isDoubleClick() {
        return isDoubleClick(DOUBLE_CLICK_TIME);
    }

    public static boolean isDoubleClick(long interval) {
        long now = System.currentTimeMillis();
        boolean doubled = now - lastClickTime < interval;
        lastClickTime = now;
        return doubled;
    }

    // ---------------------------------------------------------------- dialogs

    public static Dialog showTwoButtonDialog(Context context, CharSequence msg, RightButtonListener right) {
        return showTwoButtonDialog(context, msg, null, right);
    }

    public static Dialog showTwoButtonDialog(Context context, CharSequence msg, LeftButtonListener left,
                                             RightButtonListener right) {
        return showTwoButtonDialog(context, msg, null, null, left, right);
    }

    /** A message with two buttons (null texts keep the layout's); either closes the dialog. */
    public static Dialog showTwoButtonDialog(Context context, CharSequence msg, String leftText, String rightText,
                                             LeftButtonListener left, RightButtonListener right) {
        Dialog dialog = new Dialog(context, R.style.WheelDialog);
        dialog.setContentView(R.layout.common_dialog_with_two_button);
        ((TextView) dialog.findViewById(R.id.two_button_dialog_cotent_id)).setText(msg);
        Button leftButton = (Button) dialog.findViewById(R.id.two_button_dialog_left_button_id);
        Button rightButton = (Button) dialog.findViewById(R.id.two_button_dialog_right_button_id);
        if (leftText != null) {
            leftButton.setText(leftText);
        }
        if (rightText != null) {
            rightButton.setText(rightText);
        }
        leftButton.setOnClickListener(new LeftDialogClickListener(left, dialog));
        rightButton.setOnClickListener(new RightDialogClickListener(right, dialog));
        dialog.show();
        return dialog;
    }

    /** Asks a signed-out user to sign in; the right button opens the login screen. */
    public static Dialog showLoginDialog(Activity activity, String msg) {
        return showTwoButtonDialog(activity, msg, activity.getString(R.string.cancel),
                activity.getString(R.string.data_suggest_register_title), null,
                new RightButtonActivityListener(activity));
    }

    /** A message with one button; it closes the dialog and, if asked, the screen. */
    public static Dialog showMsgDialog(Activity activity, String msg, boolean finish) {
        Dialog dialog = new Dialog(activity, R.style.WheelDialog);
        dialog.setContentView(R.layout.common_dialog_with_two_button);
        ((TextView) dialog.findViewById(R.id.two_button_dialog_cotent_id)).setText(msg);
        dialog.findViewById(R.id.two_button_dialog_left_button_id).setVisibility(View.GONE);
        Button ok = (Button) dialog.findViewById(R.id.two_button_dialog_right_button_id);
        ok.setText(R.string.sure);
        ok.setOnClickListener(new DismissDialogClickListener(dialog, activity, finish));
        dialog.show();
        return dialog;
    }

    /** A dialog at the bottom: title, text, and two buttons that act only with a listener. */
    public static Dialog showBottomDialog(Activity activity, String title, String content, String leftText,
                                          String rightText, LeftButtonListener left, RightButtonListener right,
                                          String dialogTitle, boolean cancelable) {
        Dialog dialog = new Dialog(activity, R.style.buttomDialog);
        dialog.setContentView(R.layout.common_dialog_with_two_button);
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{dialogTitle, title, content}) {
            if (!StringUtils.isEmpty(part)) {
                text.append(text.length() > 0 ? "\n" : "").append(part);
            }
        }
        ((TextView) dialog.findViewById(R.id.two_button_dialog_cotent_id)).setText(text);
        Button leftButton = (Button) dialog.findViewById(R.id.two_button_dialog_left_button_id);
        Button rightButton = (Button) dialog.findViewById(R.id.two_button_dialog_right_button_id);
        leftButton.setText(leftText);
        rightButton.setText(rightText);
        leftButton.setOnClickListener(new LeftButtonDismissListener(left, leftButton, dialog));
        rightButton.setOnClickListener(new RightButtonDismissListener(right, rightButton, dialog));
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }

    /**
     * Tells the screens when an error means the session ended (signed in elsewhere, or the token
     * expired); false for any other error.
     */
    public static boolean broadcastLoginOther(Context context, String errorMsg) {
        int action;
        if (context.getString(R.string.user_login_at_other_device).equals(errorMsg)) {
            action = UIBroadcastReceiver.BROADCAST_ACTION_LOGIN_OTHER;
        } else if (context.getString(R.string.user_login_token_invalid).equals(errorMsg)) {
            action = UIBroadcastReceiver.BROADCAST_ACTION_TOKEN_INVALID;
        } else {
            return false;
        }
        UIBroadcastReceiver.sendBroadcast(context, action, null);
        return true;
    }

    /**
     * Opens the screen an openwith link names (the text itself, or a value of a JSON object);
     * false if there is none.
     */
    public static boolean jumpActivity(String text, Activity activity) {
        String link = text == null ? null : text.trim();
        if (link != null && link.startsWith("{")) {
            link = null;
            try {
                JSONObject o = new JSONObject(text);
                for (Iterator<String> keys = o.keys(); keys.hasNext() && link == null; ) {
                    String v = o.optString(keys.next());
                    if (AppActionRouter.getAction(v) != null) {
                        link = v;
                    }
                }
            } catch (JSONException e) {
                return false;
            }
        }
        AppActionRouter.ActionRequest request = AppActionRouter.getAction(link);
        if (request == null || request.actionCode == 0) {
            return false;
        }
        AppActionRouter.dispatch(request, activity);
        return true;
    }

    /**
     * Opens the screen a push message's action names ("SHOP", "URL:...", "KLN:..."), with the
     * extras the notification tap gives it; false for an action with no screen.
     */
    public static boolean jumpActivity(String action, Context context, int pushId) {
        ActionEnum actionEnum = StringUtils.isEmpty(action) ? null : ActionEnum.getActionByName(action.split(":")[0]);
        Class<?> clazz = actionEnum == null ? null : actionEnum.getClazz();
        if (clazz == null || !Activity.class.isAssignableFrom(clazz)) {
            return false;
        }
        Intent intent = new Intent(context, clazz);
        intent.putExtras(NotificationClickReceiver.buildExtras(action, context, pushId));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    // ---------------------------------------------------------------- numbers and text

    public static int StringParseInt(String s) {
        try {
            return (int) Float.parseFloat(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static float StringParseFloat(String s) {
        try {
            return Float.parseFloat(s.trim());
        } catch (Exception e) {
            return 0f;
        }
    }

    /** Rounded to one decimal place, as text. */
    public static String round(float value) {
        return String.format(Locale.US, "%.1f", value);
    }

    /** The hash of a record from its type and its key fields. */
    public static int getHashCode(Object type, String... keys) {
        return 31 * (type == null ? 0 : type.hashCode()) + Arrays.hashCode(keys);
    }

    public static int getHashCode(Object type, long[] keys) {
        return 31 * (type == null ? 0 : type.hashCode()) + Arrays.hashCode(keys);
    }

    /** True if the first version is newer (compared number by number, "1.10" after "1.9"). */
    public static boolean compareVersion(String newVersion, String oldVersion) {
        if (StringUtils.isEmpty(newVersion)) {
            return false;
        }
        if (StringUtils.isEmpty(oldVersion)) {
            return true;
        }
        String[] a = newVersion.split("\\.");
        String[] b = oldVersion.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? StringParseInt(a[i]) : 0;
            int y = i < b.length ? StringParseInt(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    /** The length a text takes in a field counted in bytes: two for each non-ASCII character. */
    public static int getBytes(String s) {
        int len = 0;
        for (int i = 0; i < s.length(); i++) {
            len += s.charAt(i) < 128 ? 1 : 2;
        }
        return len;
    }

    /** The longest start of the text within maxBytes (see getBytes). */
    public static String subStr(String s, int maxBytes) {
        int len = 0;
        for (int i = 0; i < s.length(); i++) {
            len += s.charAt(i) < 128 ? 1 : 2;
            if (len > maxBytes) {
                return s.substring(0, i);
            }
        }
        return s;
    }

    /** "yyyy-MM-dd HH:mm:ss" (or "yyyy-MM-dd") to seconds; a number is taken as seconds. */
    public static long string2Seconds(String s) {
        if (s == null) {
            return 0;
        }
        s = s.trim();
        if (s.matches("\\d+")) {
            return Long.parseLong(s);
        }
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(s).getTime() / 1000;
            } catch (ParseException e) {
                // try the next form
            }
        }
        return 0;
    }

    /** A birth year as the birth date the server keeps (Jan 1 of that year, seconds). */
    public static String getbirth(int year) {
        return String.valueOf(DateUtils.changeYearToMills(year) / 1000);
    }

    // ---------------------------------------------------------------- wheels

    /** Days in the month (1-12) of the year. */
    public static int getDay(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static List<String> getHourNum() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            list.add(String.format(Locale.US, "%02d", i));
        }
        return list;
    }

    /** Minutes in steps of five. */
    public static List<String> getMinuteNum() {
        return getMinuteNum(5);
    }

    public static List<String> getMinuteNum(int step) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 60; i += step) {
            list.add(String.format(Locale.US, "%02d", i));
        }
        return list;
    }

    /** The last year's days up to today, as the date wheel shows them ("Mar-07" + day suffix). */
    public static List<String> getYearDays(Context context) {
        List<String> list = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -1);
        Calendar today = Calendar.getInstance();
        String suffix = context.getString(R.string.day_operate);
        while (!c.after(today)) {
            list.add(months[c.get(Calendar.MONTH)] + "-" + String.format(Locale.US, "%02d",
                    c.get(Calendar.DAY_OF_MONTH)) + suffix);
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return list;
    }

    /**
     * A date wheel label back to year, month (1-12) and day; the year is this one, or last year for
     * a day after today. Empty if the label isn't a date.
     */
    public static List<Integer> getYearMonthDay(String label, Context context) {
        List<Integer> ymd = new ArrayList<>();
        String[] parts = label.replace(context.getString(R.string.day_operate), "").split("-");
        int month = parts.length < 2 ? -1 : Arrays.asList(months).indexOf(parts[0].trim());
        if (month < 0) {
            return ymd;
        }
        int day = StringParseInt(parts[1]);
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        if (month > c.get(Calendar.MONTH) || (month == c.get(Calendar.MONTH) && day > c.get(Calendar.DAY_OF_MONTH))) {
            year--;
        }
        ymd.add(year);
        ymd.add(month + 1);
        ymd.add(day);
        return ymd;
    }

    // ---------------------------------------------------------------- user data

    /** How much of the health profile is filled in, in percent. */
    public static float getHealthInfoPercent(Context context) {
        User user = ((AppContext) context.getApplicationContext()).getActiveUser();
        UserInfo info = user == null ? null : UserDbManager.getInstance(context).getUserInfoBySn(user.getSn());
        if (info == null) {
            return 0f;
        }
        boolean[] filled = {info.getGender() != 0, info.getBirth() != 0, info.getHeight() != 0,
                info.getWeight() != 0, info.getSport() != 0, info.getDmType() != 0, info.getDiagnosis() != 0,
                info.getTreat() != 0, !StringUtils.isNull(info.getComplication()),
                !StringUtils.isNull(info.getHealth())};
        int count = 0;
        for (boolean f : filled) {
            if (f) {
                count++;
            }
        }
        return count * 100f / filled.length;
    }

    /** The advice for a reading, from the user's targets kept on the phone. */
    public static String getSugarAdviceFromDB(Context context, ModelData data) {
        User user = ((AppContext) context.getApplicationContext()).getActiveUser();
        ModelDataSettings settings = ModelDataDao.getInstance(context).querySettings(user.getSn());
        return SuggestHelper.testResultSuggest(context, user, data.getTimePoint(), data.getValue(),
                DataCommon.getValueStatus(data.getValue(), data.getTimePoint(), settings));
    }

    /** Records that the user's data from start to end is on the phone. */
    public static void updateInterval(Context context, String uid, long start, long end) {
        ModelDataDao.getInstance(context).updateInterval(new ModelInterval(uid, start, end));
    }

    /** The intervals from index from on, sorted and with overlapping ones joined. */
    public static List<ModelInterval> mergTimeInterval(int from, List<ModelInterval> list) {
        List<ModelInterval> sorted = new ArrayList<>(list.subList(from, list.size()));
        Collections.sort(sorted, new Comparator<ModelInterval>() {
            @Override
            public int compare(ModelInterval a, ModelInterval b) {
                return Long.compare(a.getStartTime(), b.getStartTime());
            }
        });
        List<ModelInterval> merged = new ArrayList<>(list.subList(0, from));
        ModelInterval current = null;
        for (ModelInterval i : sorted) {
            if (current != null && i.getStartTime() <= current.getEndTime()) {
                current.setEndTime(Math.max(current.getEndTime(), i.getEndTime()));
            } else {
                current = i;
                merged.add(i);
            }
        }
        return merged;
    }
}

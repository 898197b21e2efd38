/*
 * Starts uploads through FileUploadTask and also posts single data pictures on the calling thread.
 * It captures views as bitmaps and saves files into the image directory for sharing. The upload
 * overloads all build an UploadRequest and pass it, with the callback, to the first one. The
 * capture methods fall back to one another, so each returns null for a view with no size.
 */
package com.mirelor.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mirelor.app.AppContext;
import com.mirelor.app.AppException;
import com.mirelor.common.bean.UploadRequest;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.api.BaseHttpApi;
import com.mirelor.data.main.DataUrls;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件上传，以及分享前的截图和保存
 */
public class FileUploader {

    /**
     * 后台逐个上传请求中的文件，结果交给callback
     */
    public static void uploadFile(UploadRequest request, ResultCallback callback) {
        // The request is both the task's constructor argument and its execute parameter.
        new FileUploadTask(request, callback).execute(request);
    }

    /** 上传一个文件 */
    public static void uploadFile(AppContext appContext, String url, String path, ResultCallback callback) {
        uploadFile(new UploadRequest(appContext, url, new HashMap<String, String>(), path), callback);
    }

    /** 逐个上传多个文件 */
    public static void uploadFile(AppContext appContext, String url, List<String> paths, ResultCallback callback) {
        UploadRequest request = new UploadRequest(appContext, url, new HashMap<String, String>(), null);
        // The request is built with a null path and its path list is then cleared, so only the
        // given paths are sent.
        request.getFilePaths().clear();
        request.getFilePaths().addAll(paths);
        uploadFile(request, callback);
    }

    /**
     * 在当前线程上传一张数据图片
     * @return 服务器上的图片地址；失败时为本地路径
     */
    public static String uploadPic(String imgPath, AppContext appContext) {
        Map<String, File> files = new HashMap<>();
        files.put("file", new File(imgPath));
        try {
            // Blocks on the network. The empty params are still wrapped into the signed form with
            // the active user's token.
            String answer = BaseHttpApi.post(appContext, DataUrls.UPLOAD_PIC,
                    NetworkUtils.rebuildMap(new HashMap<String, String>(), appContext.getActiveUser()), files);
            JSONObject json = new JSONObject(answer);
            // A status s of -200 is the only answer taken as success, and d is then returned as
            // the server address.
            if (-200 == json.optInt("s")) {
                return json.optString("d");
            }
        } catch (AppException e) {
            Logger.printThrowable(e);
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }
        // On any failure the local path comes back unchanged, so a caller can only tell success by
        // comparing the result with imgPath.
        return imgPath;
    }

    /**
     * 把图片存为PNG
     * @return 文件路径；失败时为null
     */
    public static String saveBitmapPNG(Context context, Bitmap bitmap) {
        // Named by the current millisecond, so two saves within the same millisecond write to the
        // same file.
        File file = new File(NetworkUtils.getImageFileDir(context), System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Logger.printThrowable(e);
            return null;
        }
    }

    /**
     * 把assets中的文件复制到图片目录
     */
    public static void copyAssetToSD(Context context, String name) throws IOException {
        try (InputStream in = context.getAssets().open(name);
             OutputStream out = new FileOutputStream(NetworkUtils.getImageFileDir(context) + name)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        }
    }

    /** 当前屏幕的截图 */
    public static Bitmap takeScreenShot(Activity activity) {
        return getViewBitmap(activity.getWindow().getDecorView());
    }

    /** 控件当前显示的样子 */
    public static Bitmap getViewBitmap(View view) {
        // A view that is not laid out yet has zero size, and createBitmap would throw for it.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** ScrollView的全部内容，包括滚出屏幕的部分 */
    public static Bitmap getBitmapByView(ScrollView scrollView) {
        // The bitmap is as tall as the content, not the visible window. For example, a 3000 px
        // child in a 1200 px ScrollView gives a 3000 px image.
        int height = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
        }
        if (scrollView.getWidth() == 0 || height == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A new ARGB_8888 bitmap is transparent, so the background is painted white.
        canvas.drawColor(Color.WHITE);
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            View child = scrollView.getChildAt(i);
            canvas.save();
            // Each child is drawn at its own offset, and save/restore keeps the offsets from
            // adding up.
            canvas.translate(0, child.getTop());
            child.draw(canvas);
            canvas.restore();
        }
        return bitmap;
    }

    /** 列表的全部项，逐项绘制后上下拼接 */
    public static Bitmap getBitmapByListView(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        int width = listView.getWidth();
        // Without an adapter, a width or rows, only the visible list is captured.
        if (adapter == null || width == 0 || adapter.getCount() == 0) {
            return getViewBitmap(listView);
        }
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        View[] items = new View[adapter.getCount()];
        int height = 0;
        for (int i = 0; i < items.length; i++) {
            // Every row is built anew with no recycled view, so rows scrolled off screen are drawn
            // too. Each row must be measured and laid out before it can draw.
            items[i] = adapter.getView(i, null, listView);
            items[i].measure(widthSpec, heightSpec);
            items[i].layout(0, 0, items[i].getMeasuredWidth(), items[i].getMeasuredHeight());
            // A divider gap is counted after every row, including the last. For example, three 100
            // px rows with a 2 px divider make the bitmap 306 px tall.
            height += items[i].getMeasuredHeight() + listView.getDividerHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View item : items) {
            item.draw(canvas);
            // The gaps are left white, because the dividers themselves are not drawn.
            canvas.translate(0, item.getMeasuredHeight() + listView.getDividerHeight());
        }
        return bitmap;
    }

    /** 下拉刷新列表中列表的全部项 */
    public static Bitmap getBitmapByPullToRefreshListView(PullToRefreshListView view) {
        return getBitmapByListView(view.getRefreshableView());
    }
}

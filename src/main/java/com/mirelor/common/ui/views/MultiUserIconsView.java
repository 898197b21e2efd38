/*
 * Lays user avatars out in one overlapping row, each sliding in from the left. addIcon reads a
 * cached bitmap from avatarDir when one decodes, and otherwise queues a Volley ImageRequest. The
 * request queue is created on first need and is started and stopped with window attachment.
 */
package com.mirelor.common.ui.views;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

import java.io.File;

/**
 * 多个用户头像排成一行：头像从左端滑入各自的位置；下载过的头像存在avatarDir中，下次直接读取
 */
public class MultiUserIconsView extends FrameLayout {

    /** 头像缓存目录 */
    File avatarDir;
    private RequestQueue queue;

    public MultiUserIconsView(Context context) {
        this(context, null);
    }

    public MultiUserIconsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The avatars subfolder of the app's cache directory. mkdirs does nothing if the folder
        // already exists.
        avatarDir = new File(context.getCacheDir(), "avatars");
        avatarDir.mkdirs();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A queue stopped on detach is restarted when the view is attached again. Before the first
        // download there is no queue to start.
        if (queue != null) {
            queue.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (queue != null) {
            queue.stop();
        }
        super.onDetachedFromWindow();
    }

    /**
     * 添加一个头像
     * @param name 用户名，也是缓存文件名
     * @param path 头像地址
     */
    public void addIcon(String name, String path) {
        // Icons are square and as tall as the view. Before the first layout, when the height is 0,
        // 40dp is used.
        int size = getHeight() > 0 ? getHeight() : (int) (40 * getResources().getDisplayMetrics().density);
        CircleHeadImageView icon = new CircleHeadImageView(getContext());
        // The user name is stored as the tag so the icon can be matched to its user later.
        icon.setTag(name);
        addView(icon, new LayoutParams(size, size));
        File cached = new File(avatarDir, name);
        // A file that exists but does not decode gives null, and the avatar is then fetched from
        // the network.
        Bitmap bitmap = cached.exists() ? BitmapFactory.decodeFile(cached.getAbsolutePath()) : null;
        if (bitmap != null) {
            icon.setImageBitmap(bitmap);
        } else {
            if (queue == null) {
                queue = Volley.newRequestQueue(getContext());
            }
            // The request asks for a bitmap of at most size by size. The success listener receives
            // the icon, name and path, and the error listener receives the icon.
            queue.add(new ImageRequest(path, new AvatarLoadListener(this, icon, name, path), size, size,
                    Bitmap.Config.ARGB_8888, new AvatarErrorListener(this, icon)));
        }
        // Each icon slides in from the left edge to its place after the ones before it.
        ValueAnimator animator = ValueAnimator.ofObject(new PointEvaluator(),
                new PointF(0, 0), new PointF((getChildCount() - 1) * size * 3 / 4f, 0));
        // The update listener receives the icon, so it is the one that applies each animated point
        // to that icon.
        animator.addUpdateListener(new AvatarAnimatorUpdateListener(this, icon));
        animator.setDuration(300);
        animator.start();
    }

    /** 两点间的线性插值 */
    private static class PointEvaluator implements TypeEvaluator<PointF> {
        @Override
        public PointF evaluate(float fraction, PointF start, PointF end) {
            // Each coordinate moves linearly. At fraction 0.5 from (0,0) to (60,0), this gives
            // (30,0).
            return new PointF(start.x + fraction * (end.x - start.x), start.y + fraction * (end.y - start.y));
        }
    }
}

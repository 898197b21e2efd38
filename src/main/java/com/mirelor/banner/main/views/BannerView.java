/*
 * Banner widget. It inflates its layout into itself and exposes its image view to the loader
 * classes. Taps on its delete icon are forwarded through DeleteClickListener to an optional
 * OnDeleteIconClickListener. Setting an image URL starts a background thread that downloads the
 * image and fits it to the screen width.
 */
package com.mirelor.banner.main.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mirelor.R;

/**
 * BannerView，可接受点击的图片
 *
 */
public class BannerView extends RelativeLayout{
    /**
     * Read and updated by BannerImageLoader and BannerImageUpdater from this package.
     */
    ImageView bannerImage;
    Context context;
    /**
     * 事件监听类
     */
    OnDeleteIconClickListener deleteListener;

    public BannerView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    /**
     * 初始化视图
     * @param context 上下文
     */
    private void initView(Context context) {
        LayoutInflater m = LayoutInflater.from(context);
        m.inflate(R.layout.banner_view_layout, this, true);
        bannerImage = (ImageView)findViewById(R.id.banner_image_id);
        // The delete icon is wired once here; its listener reads deleteListener at tap time, so
        // setting it later still takes effect.
        findViewById(R.id.banner_delete_id).setOnClickListener(new DeleteClickListener(this));
    }

    /**
     * 设置图片的地址
     * @param url Banner需要显示的图片地址
     */
    public void setImageURL(String url) {
        if(bannerImage == null) return;
        // A null or empty url leaves the image unset and starts no thread.
        if(!TextUtils.isEmpty(url)) {
            setWrapContentImg(url);
        }
    }

    /**
     * 事件接口定义
     */
    public interface OnDeleteIconClickListener{
        void onDeleteIconClick();
    }

    /**
     * 设置对删除事件的监听
     * @param deleteListener 删除事件监听
     */
    public void setOnDeleteIconClickedListener(OnDeleteIconClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * 设置图片填充，使图片始终能够完整显示
     * @param imgUrl Banner需要显示的图片地址
     */
    public void setWrapContentImg(final String imgUrl) {
        // Each call starts its own thread running BannerImageLoader.
        new Thread(new BannerImageLoader(this ,imgUrl)).start();
    }
}

/*
 * Removes the shown picture from PhotoActivity's working lists and records its saved file's name
 * so the confirm step can delete it. The pager then rebuilds from the shortened view list.
 */
package com.mirelor.askdoctor.main.addpicture;

import android.view.View;

/**
 * 删除当前显示的图片；删除最后一张时清空所选图片并关闭
 */
class PhotoDeleteListener implements View.OnClickListener {
    final PhotoActivity activity;

    PhotoDeleteListener(PhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int location = activity.position;
        // Ignores a stale position that is no longer inside the view list.
        if (activity.imageViews == null || location >= activity.imageViews.size()) {
            return;
        }
        // Deleting the only picture bypasses the working lists. It clears the shared ImageUtils
        // state and the whole folder at once, so going back cannot undo it.
        if (activity.imageViews.size() == 1) {
            ImageUtils.bmp.clear();
            ImageUtils.drr.clear();
            ImageUtils.max = 0;
            FileUtils.deleteDir();
            activity.finish();
            return;
        }
        if (location < activity.imagePaths.size()) {
            // The deleted picture's file is removed when the deletion is confirmed.
            String path = activity.imagePaths.remove(location);
            // Uses the path's file name with its extension replaced by ".JPEG", matching the names
            // saveBitmap writes; for example, /x/123.jpg gives 123.JPEG.
            activity.paths.add(path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".")) + ".JPEG");
        }
        if (location < activity.bitmaps.size()) {
            activity.bitmaps.remove(location);
        }
        activity.maxCount--;
        // The pager's views are removed before the adapter gets the shortened list, so it rebuilds
        // its pages from scratch.
        activity.viewPager.removeAllViews();
        activity.imageViews.remove(location);
        activity.pagerAdapter.setListViews(activity.imageViews);
        activity.pagerAdapter.notifyDataSetChanged();
    }
}

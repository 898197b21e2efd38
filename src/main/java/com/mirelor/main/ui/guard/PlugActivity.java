/*
 * Shows the plug-in dialog layout as a full-width, opaque window without background dimming, and
 * finishes when either of its two buttons is clicked.
 */
package com.mirelor.main.ui.guard;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

import com.mirelor.R;

public class PlugActivity extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

        boolean isEarphoneOn = audioManager.isWiredHeadsetOn();

        setContentView(R.layout.dialog_plug_in_dialog_layout);
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // widthPixels and heightPixels are the display size in the current orientation.
        int width = outMetrics.widthPixels;
        int height = outMetrics.heightPixels;
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.width = width;//设置宽度
        wmlp.alpha = 1.0f; //设置透明度
        wmlp.dimAmount = 0;//去背景遮盖
        // The offsets are minus half the screen size; for example, on 1080x1920 x is -540 and y is
        // -960. They are read relative to the right gravity set below.
        wmlp.x = -(width/2); //dialog框位置
        wmlp.y = -(height/2);
        getWindow().setAttributes(wmlp);
        getWindow().setGravity(Gravity.RIGHT);

        // Each listener holds this activity only to call finish on it.
        findViewById(R.id.plug_left_button).setOnClickListener(new PlugLeftListener(this));
        findViewById(R.id.plug_right_button).setOnClickListener(new PlugRightListener(this));
    }
}

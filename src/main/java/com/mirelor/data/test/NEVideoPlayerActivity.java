package com.mirelor.data.test;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.mirelor.broadcast.UIBroadcastReceiver;

/**
 * 视频播放: plays the guide video given as "videoPath" (a saved file or an address). It closes
 * when the meter's state changes and pauses on UI action 67 (PlayerStateReceiver).
 */
public class NEVideoPlayerActivity extends Activity {

    VideoView videoView;
    private PlayerStateReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoView = new VideoView(this);
        videoView.setMediaController(new MediaController(this));
        setContentView(videoView);

        receiver = new PlayerStateReceiver(this);
        IntentFilter filter = UIBroadcastReceiver.getIntentFilter(this);
        filter.addAction("com.mirelor.onlytest.device.STATE_CHANGED");
        registerReceiver(receiver, filter);

        String path = getIntent().getStringExtra("videoPath");
        if (path != null) {
            videoView.setVideoPath(path);
            videoView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}

/*
 * Plays a reminder's alarm sound and runs a vibration pattern, and stops both. play() first calls
 * stop(). It then builds a fresh MediaPlayer whose source is either the bundled raw tone at
 * reduced volume or the system default alarm URI. It starts that player looped on the alarm stream
 * and starts a once-per-second timer task that drives the vibrator. stop() releases the player,
 * cancels the timer and cancels vibration, so the player, the timer and the vibrator are the state
 * the two calls share.
 */
package com.mirelor.reminder.alarm;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import com.mirelor.R;
import com.mirelor.common.logger.Logger;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 闹钟铃声管理类
 */
public class AlarmRinger {
    /**
     * Volume scalar from 0.0 to 1.0, applied to both channels of the bundled tone when play(true)
     * is used; it is an eighth of the stream volume.
     */
    private static final float IN_CALL_VOLUME = 0.125f;

    /**
     * 震动计时器
     */
    private Timer timer;
    /**
     * 提醒铃声播放器
     */
    MediaPlayer player;
    /**
     * Timer ticks left before vibration is cancelled; startVibrationTimer writes it and the timer
     * thread decrements it.
     */
    int remainingCount;
    private Context context;
    private Vibrator vibrator;

    public AlarmRinger(Context context) {
        this.context = context;
        vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * 开始震动
     */
    private void startVibrationTimer() {
        // 20 ticks at one per second give about 20 seconds of vibration. The 21st tick cancels the
        // vibrator, and later ticks keep cancelling until stop() cancels the timer.
        remainingCount = 10 * 2;
        ensureTimer();
        // 每秒执行一次震动任务
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // 次数用完后停止震动
                if (remainingCount <= 0) {
                    vibrator.cancel();
                    return;
                }
                remainingCount--;

                // Offsets in ms: wait 0, vibrate 20, pause 20, vibrate 30. Repeat index 0 loops
                // the pattern until vibrator.cancel(), so each tick restarts the same loop.
                final long[] pattern = {0, 20, 20, 30};
                try {
                    vibrator.vibrate(pattern, 0);
                } catch (Exception ex) {
                    Logger.printThrowable(ex);
                }
            }
        }, 0, 1000);
    }

    /**
     * 设置铃声数据源
     *
     * @param resources 资源池
     * @param player    媒体播放器
     * @param resId     数据源id
     * @throws IOException 文件读取异常时抛出此异常
     */
    private void setRawDataSource(Resources resources, MediaPlayer player, int resId) throws IOException {
        // Raw resources sit inside the APK, so the descriptor's start offset and length are needed
        // to address only this resource. The descriptor is closed once setDataSource has it, and a
        // null descriptor leaves the player without a source.
        AssetFileDescriptor afd = resources.openRawResourceFd(resId);
        if (afd != null) {
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
        }
    }


    /**
     * 开始播放
     *
     * @param player
     */
    private void startPlayback(MediaPlayer player) {
        // 判断闹钟音量是否为0
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // A muted alarm stream skips sound entirely; play() still starts vibration afterwards.
        if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) == 0) {
            return;
        }
        // The stream type must be set before prepare(). prepare() is synchronous and loads the
        // source; an IOException is logged and the player stays unstarted.
        try {
            // 设置音频流类型
            player.setAudioStreamType(AudioManager.STREAM_ALARM);
            // 设置闹铃重复
            player.setLooping(true);
            // 设置准备
            player.prepare();
            // 开始播放
            player.start();
        } catch (IOException ex) {
            Logger.printThrowable(ex);
        }
    }

    /**
     * 初始化震动计时器
     */
    private void ensureTimer() {
        if (timer == null) {
            // Daemon timer, so its thread does not keep the process alive.
            timer = new Timer(true);
        }
    }

    /**
     * 铃声播放接口
     *
     * @param inCall 是否以通话中的低音量播放内置铃声
     */
    public void play(boolean inCall) {
        // stop any existing playback before starting a new one.
        stop();

        Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        player = new MediaPlayer();
        // On a playback error the failed player is released. The field is cleared only if it still
        // refers to that player, so a newer player from a later play() is kept. Returning true
        // marks the error handled, so no completion callback follows.
        player.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                Logger.i("Error occurred while playing audio.");
                player.stop();
                player.release();
                if (AlarmRinger.this.player == player) {
                    AlarmRinger.this.player = null;
                }
                return true;
            }
        });

        try {
            // 通话中使用较低音量播放内置铃声
            if (inCall) {
                // In-call mode plays the bundled tone instead of the user's alarm ringtone.
                player.setVolume(IN_CALL_VOLUME, IN_CALL_VOLUME);
                setRawDataSource(context.getResources(), player, R.raw.in_call_alarm);
            } else {
                player.setDataSource(context, alert);
            }

            // 开始播放
            startPlayback(player);
            // 开始震动
            startVibrationTimer();
        } catch (IOException ex) {
            // An IOException while setting the source skips both playback and vibration.
            Logger.printThrowable(ex);
        }
    }

    /**
     * 铃声停止回收资源
     */
    public void stop() {
        // Releasing frees the native player; nulling the field makes a second stop() a no-op for
        // the player.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        // The timer and the vibration are cancelled in every case.
        if (timer != null) {
            // Cancelling the timer only stops future ticks; a looping pattern already running is
            // stopped by vibrator.cancel() below.
            timer.cancel();
            timer = null;
        }
        // 停止震动
        vibrator.cancel();
    }
}

/*
 * Keeps a looping media player running inside a started service, and starts the service again when
 * it is destroyed without a stop request. The static helpers send START_ACTION or STOP_ACTION
 * intents through ActivityUtils.startService. onCreate builds one player per service instance.
 * onStartCommand either starts playback on a new thread, or marks a forced stop and ends the
 * service. onDestroy reads that mark to decide whether to restart.
 */
package com.briravik.android.keeplive;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.PowerManager;

import com.briravik.android.R;
import com.briravik.android.utils.ActivityUtils;
import com.briravik.android.utils.LogUtils;

/**
 * 无声音乐服务
 */

public class DummyMusicService extends Service {

    //启动服务
    public static final String START_ACTION = "com.briravik.android.dummyMusicService.START_ACTION";
    //强制停止服务
    public static final String STOP_ACTION = "com.briravik.android.dummyMusicService.STOP_ACTION";

    MediaPlayer mMediaPlayer;
    /**
     * Set by a STOP_ACTION request and read in onDestroy; any later start request clears it again,
     * so only the most recent request decides whether the service restarts itself.
     */
    boolean mIsForceStopped = false;

    public static void startService(Context context) {
        Intent intent = new Intent(context, DummyMusicService.class);
        intent.setAction(START_ACTION);
        ActivityUtils.startService(intent);
    }

    public static void stopService(Context context) {
        Intent intent = new Intent(context, DummyMusicService.class);
        intent.setAction(STOP_ACTION);
        ActivityUtils.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.error("DummyMusicService 启动服务");
        Context context = getApplicationContext();
        mMediaPlayer = MediaPlayer.create(context, R.raw.common_dummy);
        mMediaPlayer.setScreenOnWhilePlaying(true);
        // Keeps a partial wake lock while the player runs, so the CPU stays awake with the screen
        // off.
        mMediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
        mMediaPlayer.setLooping(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && STOP_ACTION.equalsIgnoreCase(intent.getAction())) {
            mIsForceStopped = true;
            stopPlayMusic();
            // The service ends, so a later start builds a new one with a new player.
            stopSelf();
            return START_STICKY;
        }

        mIsForceStopped = false;
        // Every intent other than STOP_ACTION starts playback, including a null intent and the
        // action-less restart intent sent from onDestroy.
        new Thread(this::startPlayMusic).start();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopPlayMusic();

        if (!mIsForceStopped) {
            LogUtils.error("DummyMusicService 停止服务，重启服务");
            Intent intent = new Intent(getApplicationContext(), DummyMusicService.class);
            ActivityUtils.startService(intent);
        }
    }

    //开始播放音乐
    private void startPlayMusic() {
        if (mMediaPlayer != null) {
            LogUtils.error("启动后台播放音乐");
            mMediaPlayer.start();
        }
    }

    //停止播放音乐
    private void stopPlayMusic() {
        if (mMediaPlayer != null) {
            LogUtils.error("关闭后台播放音乐");
            mMediaPlayer.stop();
        }
    }
}

/*
 * Plays short sounds from raw resources through one SoundPool, driven by intents that the static
 * helpers send to the service. onStartCommand sends start, stop and prepare actions to the
 * internal methods, which load each resource once and cache its sample id. SoundPool loads in the
 * background, so a play that fails before loading finishes is queued by sample id and retried from
 * onLoadComplete. Looping sounds keep their stream id so they can be stopped by resource id.
 */
package com.briravik.android.service;

import android.app.Service;
import android.content.Intent;
import android.media.SoundPool;
import android.os.IBinder;

import com.briravik.android.AppContext;
import com.briravik.android.utils.ActivityUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 蜂鸣器服务
 */
public class MediaPlayerService extends Service implements SoundPool.OnLoadCompleteListener {

    public static final String ACTION_START = "com.briravik.android.service.mediaplayer.ACTION_START";
    public static final String ACTION_STOP = "com.briravik.android.service.mediaplayer.ACTION_STOP";
    public static final String ACTION_PREPARE = "com.briravik.android.service.mediaplayer.ACTION_PREPARE";

    private SoundPool mSoundPool;
    /**
     * Maps a resource id to its SoundPool sample id; a resource is loaded only the first time it
     * is seen, and the id is reused after that.
     */
    private Map<Integer, Integer> mResSoundMap;
    private Map<String, Integer> mPathSoundMap;
    /**
     * Resource id to the stream id of its looping sound, at most one entry per resource.
     */
    private Map<Integer, Integer> mStreamIdMap;
    /**
     * Maps a sample id to a play that is retried when that sample finishes loading; a second play
     * for the same sample before it loads replaces the first.
     */
    private Map<Integer, Runnable> mPendingPlays;
    
    public MediaPlayerService() {
        mResSoundMap = new HashMap<>();
        mPathSoundMap = new HashMap<>();
        mStreamIdMap = new HashMap<>();
        mPendingPlays = new HashMap<>();
    }
    
    
    public static void playSound(int resId, float volume, boolean isLooping) {
        Intent intent = new Intent(AppContext.getApplication(), MediaPlayerService.class);
        intent.setAction(ACTION_START);
        intent.putExtra("resId", resId);
        intent.putExtra("volume", volume);
        intent.putExtra("looping", isLooping);
        ActivityUtils.startService(intent);
    }

    public static void stopSound(int resId) {
        Intent intent = new Intent(AppContext.getApplication(), MediaPlayerService.class);
        intent.setAction(ACTION_STOP);
        intent.putExtra("resId", resId);
        ActivityUtils.startService(intent);
    }
    
    public static void prepareSound(int resId) {
        Intent intent = new Intent(AppContext.getApplication(), MediaPlayerService.class);
        intent.setAction(ACTION_PREPARE);
        intent.putExtra("resId", resId);
        ActivityUtils.startService(intent);
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initializeSoundPool();
    }

    @Override
    public void onDestroy() {
        for (Integer streamId : mStreamIdMap.values()) {
            // Streams are stopped here, and the pool with its loaded samples is released below.
            AppContext.silentlyDo(() -> mSoundPool.stop(streamId));
        }
        mStreamIdMap.clear();
        AppContext.silentlyDo(() -> mSoundPool.release());
        
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a blank action does nothing, and so does an unknown action below; every
        // path returns the default Service result.
        if (intent == null)
            return super.onStartCommand(intent, flags, startId);
        
        String action = intent.getAction();
        if (StringUtils.isBlank(action))
            return super.onStartCommand(intent, flags, startId);
        
        if (action.equalsIgnoreCase(ACTION_START)) {
            // Missing extras fall back to resource 0, volume 0.0 and no looping; playSoundID
            // applies the one volume to both channels.
            internalPlaySound(
                    intent.getIntExtra("resId", 0),
                    intent.getFloatExtra("volume", 0.0f),
                    intent.getBooleanExtra("looping", false));
        } else if (action.equalsIgnoreCase(ACTION_STOP)) {
            internalStopSound(intent.getIntExtra("resId", 0));
        } else if (action.equalsIgnoreCase(ACTION_PREPARE)) {
            internalPrepareSound(intent.getIntExtra("resId", 0));
        }
        
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        // The entry is removed whatever the status, so a failed load (status not 0) drops its
        // queued play instead of running it.
        Runnable pending = mPendingPlays.remove(sampleId);
        if (pending != null && status == 0)
            pending.run();
    }
    
    protected void initializeSoundPool() {
        if (mSoundPool != null)
            AppContext.silentlyDo(() -> mSoundPool.release());
        
        mSoundPool = new SoundPool.Builder()
                .setMaxStreams(10)
                .build();
        mSoundPool.setOnLoadCompleteListener(this);
    }

    protected int loadSound(int resId) {
        int soundID;
        if (!mResSoundMap.containsKey(resId)) {
            soundID = mSoundPool.load(getApplicationContext(), resId, 1);
            mResSoundMap.put(resId, soundID);
        } else
            soundID = mResSoundMap.get(resId);
        return soundID;
    }
    
    protected void internalPrepareSound(int resId) {
        loadSound(resId);
    }
    
    protected void internalPlaySound(int resId, float volume, boolean looping) {
        // A looping resource recorded as playing is not started again until stopSound removes
        // its entry; a sound that plays once is not recorded.
        if (mStreamIdMap.containsKey(resId)) {
            return;
        }

        int soundID = loadSound(resId);
        int streamId = playSoundID(soundID, volume, looping);
        // SoundPool.play returns 0 when it cannot start, as when the sample is still loading. For
        // example, a first playSound(r, 0.5f, true) loads sample 1, play returns 0, and a retry is
        // queued under 1. Then onLoadComplete(pool, 1, 0) reruns it, play returns a stream id such
        // as 7, and r maps to 7.
        if (streamId != 0) {
            if (looping)
                mStreamIdMap.put(resId, streamId);
        } else
            mPendingPlays.put(soundID, () -> internalPlaySound(resId, volume, looping));
    }

    protected int playSoundID(int soundID, float volume, boolean looping) {
        // Uses equal left and right volume, priority 1 and the normal rate 1.0; a loop value of -1
        // repeats until stopped, and 0 plays once.
        return mSoundPool.play(soundID, volume, volume, 1, (looping ? -1 : 0), 1.0f);
    }

    protected int playSound(String path, float volume, boolean looping) {
        return playSoundID(loadSound(path), volume, looping);
    }

    /**
     * Works like loadSound(int), with its own cache keyed by file path.
     */
    protected int loadSound(String path) {
        int soundID;
        if (!mPathSoundMap.containsKey(path)) {
            soundID = mSoundPool.load(path, 1);
            mPathSoundMap.put(path, soundID);
        } else
            soundID = mPathSoundMap.get(path);
        return soundID;
    }

    protected void internalStopSound(int resId) {
        // Drops any queued play for this resource first, so a sound that is still loading does not
        // start after its stop; if the resource was never loaded, get returns null and nothing is
        // removed.
        mPendingPlays.remove(mResSoundMap.get(resId));
        if (!mStreamIdMap.containsKey(resId))
            return;

        int streamId = mStreamIdMap.get(resId);
        AppContext.silentlyDo(() -> mSoundPool.stop(streamId));
        mStreamIdMap.remove(resId);
    }

}

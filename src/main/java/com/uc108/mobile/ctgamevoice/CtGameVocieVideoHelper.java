/*
 * Static game sound effects built on one SoundPool that is created on first use. Each path is
 * loaded once and its sound id is cached in soundIds. Each played stream id is kept in streamIds,
 * so the global volume and stop-all can reach it. Paths under "/assets/" need context to be set
 * first, which CtGameVoice.init does. Only pool creation is synchronized; the maps and lists are
 * not.
 */
package com.uc108.mobile.ctgamevoice;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 游戏音效(SoundPool)：预加载、播放、暂停、继续、停止、卸载，及全部音效的音量。
 * 路径以"/assets/"开头时从apk的assets读取
 */
public class CtGameVocieVideoHelper {

    private static final String ASSETS_PREFIX = "/assets/";
    /** 读取assets的Context，游戏语音初始化时给出 */
    static Context context;
    private static SoundPool soundPool;
    private static final HashMap<String, Integer> soundIds = new HashMap<String, Integer>();
    private static final List<Integer> streamIds = new ArrayList<Integer>();
    private static float effectsVolume = 1.0f;

    private static synchronized SoundPool getSoundPool() {
        if (soundPool == null) {
            // Plays at most 5 streams at once, on the music audio stream.
            soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        }
        return soundPool;
    }

    public static float getEffectsVolume() {
        return effectsVolume;
    }

    public static void setEffectsVolume(float volume) {
        // Clamps to 0..1, so 1.5 becomes 1, then applies the value to every stream still recorded.
        effectsVolume = Math.max(0f, Math.min(1f, volume));
        for (int streamId : streamIds) {
            getSoundPool().setVolume(streamId, effectsVolume, effectsVolume);
        }
    }

    /**
     * @return 播放流id，文件不能加载时为-1
     */
    public static int playEffect(String path, boolean loop, double pitch, double pan, double gain) {
        int soundId = preloadEffect(path);
        if (soundId == -1) {
            return -1;
        }
        // Scales by gain clamped to 0..1: an effects volume of 0.8 with gain 0.5 gives 0.4.
        float volume = (float) (effectsVolume * Math.max(0, Math.min(1, gain)));
        // A positive pan lowers the left channel and a negative pan lowers the right. With pan 0.5
        // and volume 0.4, left is 0.2 and right stays 0.4.
        float left = pan > 0 ? (float) (volume * (1 - pan)) : volume;
        float right = pan < 0 ? (float) (volume * (1 + pan)) : volume;
        // The playback rate is pitch clamped to 0.5..2.0.
        float rate = (float) Math.max(0.5, Math.min(2.0, pitch));
        // Priority 1. A loop value of -1 repeats until stopped, and 0 plays once.
        int streamId = getSoundPool().play(soundId, left, right, 1, loop ? -1 : 0, rate);
        streamIds.add(streamId);
        return streamId;
    }

    public static void pauseEffect(int streamId) {
        getSoundPool().pause(streamId);
    }

    public static void pauseAllEffects() {
        // SoundPool autoPause pauses every active stream, and autoResume resumes the streams it
        // paused.
        getSoundPool().autoPause();
    }

    public static void resumeEffect(int streamId) {
        getSoundPool().resume(streamId);
    }

    public static void resumeAllEffects() {
        getSoundPool().autoResume();
    }

    public static void stopEffect(int streamId) {
        getSoundPool().stop(streamId);
        // Integer.valueOf makes this a removal by value rather than by list index.
        streamIds.remove(Integer.valueOf(streamId));
    }

    public static void stopAllEffects() {
        for (int streamId : streamIds) {
            getSoundPool().stop(streamId);
        }
        // Clears the list only after each recorded stream has been stopped.
        streamIds.clear();
    }

    /**
     * @return 音效id(已加载时为原来的id)，文件不能加载时为-1
     */
    public static int preloadEffect(String path) {
        Integer soundId = soundIds.get(path);
        if (soundId == null) {
            try {
                // "/assets/sfx/a.ogg" opens "sfx/a.ogg" from the apk assets through context. Any
                // other path is loaded as a file path.
                soundId = path.startsWith(ASSETS_PREFIX)
                        ? getSoundPool().load(context.getAssets()
                                .openFd(path.substring(ASSETS_PREFIX.length())), 1)
                        : getSoundPool().load(path, 1);
            } catch (IOException e) {
                // A failed load is not cached, so the next call tries again.
                return -1;
            }
            // SoundPool loads asynchronously, so a play right after the first load may not sound
            // yet.
            soundIds.put(path, soundId);
        }
        return soundId;
    }

    public static void unloadEffect(String path) {
        // Removes the cache entry first, so a later preload loads the file again and gets a new
        // id.
        Integer soundId = soundIds.remove(path);
        if (soundId != null) {
            getSoundPool().unload(soundId);
        }
    }
}

/*
 * Puts a CtGameVoice voice-chat object and CtGameVocieVideoHelper sound effects behind the
 * InterfaceInstantVoice plugin interface. The constructor registers a lifecycle listener with
 * PluginWrapper, then initialises the voice object with a callback. Each callback passes an event
 * name, the current mHandler and a payload object to InstantVoiceWrapper.onRoomNotification.
 * mHandler is shared state: the JSON joinTeamRoom sets it, and a successful quit resets it to 0.
 * Once the listener's onDestroy has run, mGameVoice is null, so the voice methods must not be
 * called after that.
 */
package org.cocos2dx.plugin;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.uc108.mobile.ctgamevoice.CtGameVocieVideoHelper;
import com.uc108.mobile.ctgamevoice.CtGameVoice;
import com.uc108.mobile.ctgamevoice.CtGameVoiceNotify;
import com.uc108.mobile.ctgamevoice.RoomMember;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONObject;

public class InstantVoiceSDK implements InterfaceInstantVoice {
    final private static String TAG = InstantVoiceSDK.class.getSimpleName();

    /**
     * This handler comes from Param2 of a JSON join request and travels with every room
     * notification; it is 0 at first and again after a successful quit.
     */
    int mHandler = 0;
    CtGameVoice mGameVoice = null;
    /**
     * Only onDestroy does any work here; onActivityResult returns true for every request.
     */
    PluginListener mPluginListener = new PluginListener() {
        @Override
        public void onResume() { }

        @Override
        public void onPause() { }

        @Override
        public void onDestroy() {
            // The null check lets onDestroy run safely when the voice object was never set or was
            // already released; the listener then unregisters itself so later lifecycle events
            // skip this instance.
            if (mGameVoice != null) {
                mGameVoice.onDestroy();
            }
            mGameVoice = null;
            PluginWrapper.removeListener(this);
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            return true;
        }
    };

    public InstantVoiceSDK(Context context) {
        PluginWrapper.addListener(mPluginListener);
        mGameVoice = CtGameVoice.getInstance();
        // init is given the application context rather than the passed context, so the voice
        // object does not keep a reference to the caller's Activity.
        mGameVoice.init(context.getApplicationContext(), new CtGameVoiceNotify() {
            public void onJoinRoom(final boolean b, final String roomName, final int userid) {
                // The payload is an anonymous object whose fields copy the callback's final
                // parameters.
                InstantVoiceWrapper.onRoomNotification(InstantVoiceSDK.this, mHandler, "onJoinRoom", new Object() {
                    boolean success = b;
                    String room = roomName;
                    int id = userid;
                });
            }

            // Same payload shape as onJoinRoom, under a different event name.
            public void onReJoinRoom(final boolean b, final String roomName, final int userid) {
                InstantVoiceWrapper.onRoomNotification(InstantVoiceSDK.this, mHandler, "onReJoinRoom", new Object() {
                    boolean success = b;
                    String room = roomName;
                    int id = userid;
                });
            }

            public void onQuitRoom(final boolean b, final String roomName) {
                InstantVoiceWrapper.onRoomNotification(InstantVoiceSDK.this, mHandler, "onQuitRoom", new Object() {
                    boolean success = b;
                    String room = roomName;
                });
                // The notification goes out first, so it still carries the old handler. Only a
                // successful quit clears the handler, so after a failed quit later events keep
                // reporting it.
                if (b) {
                    mHandler = 0;
                }
            }

            public void onStatusUpdate(final boolean b, final String roomName, final int userid) {
                InstantVoiceWrapper.onRoomNotification(InstantVoiceSDK.this, mHandler, "onStatusUpdate", new Object() {
                    // The boolean is sent as the string "online" or "offline" rather than as true
                    // or false.
                    String status = b ? "online" : "offline";
                    String room = roomName;
                    int id = userid;
                });
            }

            public void onMemberVoice(final ArrayList<RoomMember> members) {
                InstantVoiceWrapper.onRoomNotification(InstantVoiceSDK.this, mHandler, "onMemberVoice", new Object() {
                    // This payload has no data fields. Instead, fillData calls
                    // PluginWrapper.valueCallback once per member with the given function_ptr,
                    // passing an id and volume object each time; an empty list makes no calls.
                    void fillData(long function_ptr) {
                        for (final RoomMember info : members) {
                            PluginWrapper.valueCallback(new Object() {
                                int id = info.getMemberId();
                                int volume = info.getVolume();
                            }, function_ptr);
                        }
                    }
                });
            }

            public void onUserMuteAudio(final int userid, final boolean b) {
                InstantVoiceWrapper.onRoomNotification(InstantVoiceSDK.this, mHandler, "onUserMuteAudio", new Object() {
                    boolean mutex = b;
                    int id = userid;
                });
            }

            // Quality statistics are dropped and no notification is sent.
            public void onVoiceQuality(final int quality, final int packetLossRate, final short bandwidth, final short jitter) {
            }

            public void onConnectionInterrupted() {
                // Events that have no data pass a null payload.
                InstantVoiceWrapper.onRoomNotification(InstantVoiceSDK.this, mHandler, "onConnectionInterrupted", null);
            }

            public void onConnectionLost() {
                InstantVoiceWrapper.onRoomNotification(InstantVoiceSDK.this, mHandler, "onConnectionLost", null);
            }
        });
    }

    @Override
    public void configDeveloperInfo(Hashtable<String, String> cpInfo) {
    }

    @Override
    public void setDebugMode(boolean debug) {
    }

    @Override
    public String getSDKVersion() {
        return "0.1.0";
    }

    @Override
    public String getPluginVersion() {
        return "1.0.20171130.2";
    }

    /**
     * Param1 is the room name and Param2 the handler. Any key that is missing or has the wrong
     * type is caught and printed rather than thrown.
     */
    public void joinTeamRoom(JSONObject param) {
        try {
            // The handler is stored before joining so that notifications from this join carry it.
            // If Param2 reads but Param1 fails, the handler is updated but no join takes place.
            this.mHandler = param.getInt("Param2");
            this.joinTeamRoom(param.getString("Param1"));
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void joinTeamRoom(String roomName) {
        mGameVoice.joinTeamRoom(roomName);
    }

    @Override
    public void quitTeamRoom() {
        mGameVoice.quitRoom();
    }

    /**
     * This and disableMemberVoice both use setMemberVoiceEnable and return whatever it returns.
     */
    @Override
    public boolean enableMemberVoice(int memberId) {
        return mGameVoice.setMemberVoiceEnable(memberId, true);
    }

    @Override
    public boolean disableMemberVoice(int memberId) {
        return mGameVoice.setMemberVoiceEnable(memberId, false);
    }

    @Override
    public boolean openMicrophone() {
        return mGameVoice.openMic();
    }

    @Override
    public boolean closeMicrophone() {
        return mGameVoice.closeMic();
    }

    @Override
    public boolean openSpeaker() {
        return mGameVoice.openSpeaker();
    }

    @Override
    public boolean closeSpeaker() {
        return mGameVoice.closeSpeaker();
    }

    public boolean setSpeakerVolume(int vol) {
        return mGameVoice.setSpeakerVolume(vol);
    }

    /**
     * Adds a leading slash to paths that begin with "assets": "assets/sfx/click.ogg" becomes
     * "/assets/sfx/click.ogg", while "/data/x.ogg" is returned unchanged. A null path throws
     * NullPointerException.
     */
    String assets_fix(String path) {
        if (path.startsWith("assets")) {
            return "/" + path;
        }
        return path;
    }

    /**
     * Param1 is the path, passed through assets_fix; Param2 is loop, and Param3 to Param5 are
     * pitch, pan and gain. The result is the helper's sound id, or -1 if reading any key throws.
     */
    public int playEffect(JSONObject param) {
        int soundId = -1;
        try {
            soundId = this.playEffect(assets_fix(param.getString("Param1")), param.getBoolean("Param2"), param.getDouble("Param3"), param.getDouble("Param4"), param.getDouble("Param5"));
        } catch(Exception e) {
            e.printStackTrace();
        }
        return soundId;
    }

    //
    // Music Effects API
    //

    float getEffectsVolume() {
        // The effect methods keep no instance state; each one delegates to a static helper method.
        return CtGameVocieVideoHelper.getEffectsVolume();
    }

    void setEffectsVolume(float volume) {
        CtGameVocieVideoHelper.setEffectsVolume(volume);
    }

    /**
     * This overload passes filePath as given; only the JSON overload applies assets_fix.
     */
    int playEffect(String filePath, boolean loop, double pitch, double pan, double gain) {
        return CtGameVocieVideoHelper.playEffect(filePath, loop, pitch, pan, gain);
    }

    void pauseEffect(int soundId) {
        CtGameVocieVideoHelper.pauseEffect(soundId);
    }

    void pauseAllEffects() {
        CtGameVocieVideoHelper.pauseAllEffects();
    }

    void resumeEffect(int soundId) {
        CtGameVocieVideoHelper.resumeEffect(soundId);
    }

    void resumeAllEffects() {
        CtGameVocieVideoHelper.resumeAllEffects();
    }

    void stopEffect(int soundId) {
        CtGameVocieVideoHelper.stopEffect(soundId);
    }

    void stopAllEffects() {
        CtGameVocieVideoHelper.stopAllEffects();
    }

    void preloadEffect(String filePath) {
        // The sound id is logged against the original path but is not returned to the caller.
        int soundId = CtGameVocieVideoHelper.preloadEffect(assets_fix(filePath));
        Log.d(TAG, "preloadEffect:" + filePath + " => " + soundId);
    }

    void unloadEffect(String filePath) {
        // Unlike preloadEffect, this passes the path to the helper without assets_fix.
        CtGameVocieVideoHelper.unloadEffect(filePath);
    }
}

/*
 * Singleton that passes VoiceTransport events to one CtGameVoiceNotify. roomName is set only by a
 * successful join callback and cleared by the quit callback, and it gates the quit, member and mic
 * calls. The muted member set and the speaker flag and volume only filter and scale the volumes
 * reported in onVolumes. init must run first: it stores notify, gives CtGameVocieVideoHelper its
 * context and connects the transport.
 */
package com.uc108.mobile.ctgamevoice;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import stubs.voice.VoiceTransport;

/**
 * 游戏语音：房间、成员和设备(麦克风、扬声器)的状态，语音的收发由语音传输完成
 */
public class CtGameVoice implements VoiceTransport.Events {

    private static CtGameVoice instance = new CtGameVoice();
    private CtGameVoiceNotify notify;
    /**
     * Null means not in a room.
     */
    private String roomName;
    /**
     * Ids of members the user has muted; the set is cleared when the room is left.
     */
    private final Set<Integer> disabledMembers = new HashSet<Integer>();
    private boolean speakerOpen = true;
    private int speakerVolume = 100;

    public static CtGameVoice getInstance() {
        return instance;
    }

    public void init(Context context, CtGameVoiceNotify notify) {
        this.notify = notify;
        CtGameVocieVideoHelper.context = context;
        VoiceTransport.connect(this);
    }

    public void joinTeamRoom(String roomName) {
        // roomName changes only when onJoined later reports success.
        VoiceTransport.join(roomName);
    }

    /**
     * 离开房间；不在房间中时报告失败，什么也不改
     */
    public void quitRoom() {
        if (roomName == null) {
            if (notify != null) {
                notify.onQuitRoom(false, null);
            }
            return;
        }
        // Room state is cleared in onQuit, not here.
        VoiceTransport.quit();
    }

    /**
     * 收听或屏蔽房间中的一个成员；不在房间中时失败
     */
    public boolean setMemberVoiceEnable(int memberId, boolean enable) {
        if (roomName == null) {
            return false;
        }
        if (enable) {
            disabledMembers.remove(memberId);
        } else {
            disabledMembers.add(memberId);
        }
        // Recorded locally so onVolumes drops this member, and also passed to the transport.
        // Returns true whatever the transport does.
        VoiceTransport.receive(memberId, enable);
        return true;
    }

    public boolean openMic() {
        // The check short-circuits, so the transport is not called outside a room.
        return roomName != null && VoiceTransport.sendVoice(true);
    }

    public boolean closeMic() {
        return roomName != null && VoiceTransport.sendVoice(false);
    }

    public boolean openSpeaker() {
        // The speaker flag and volume are only applied in onVolumes and are not passed to the
        // transport.
        speakerOpen = true;
        return true;
    }

    public boolean closeSpeaker() {
        speakerOpen = false;
        return true;
    }

    /**
     * @param volume 0-100
     */
    public boolean setSpeakerVolume(int volume) {
        // Rejects values outside 0..100, so 101 returns false and leaves the volume unchanged.
        if (volume < 0 || volume > 100) {
            return false;
        }
        speakerVolume = volume;
        return true;
    }

    public void onDestroy() {
        if (roomName != null) {
            VoiceTransport.quit();
        }
        // Clearing notify means quit callbacks that arrive later are not forwarded.
        notify = null;
    }

    @Override
    public void onJoined(boolean success, String room, int userId, boolean rejoin) {
        if (success) {
            // A failed join leaves roomName as it was.
            roomName = room;
        }
        if (notify != null) {
            if (rejoin) {
                notify.onReJoinRoom(success, room, userId);
            } else {
                notify.onJoinRoom(success, room, userId);
            }
        }
    }

    @Override
    public void onQuit(String room) {
        roomName = null;
        disabledMembers.clear();
        if (notify != null) {
            notify.onQuitRoom(true, room);
        }
    }

    @Override
    public void onMemberStatus(int userId, boolean online) {
        if (notify != null) {
            // roomName may be null here if no join has succeeded.
            notify.onStatusUpdate(online, roomName, userId);
        }
    }

    /**
     * 说话成员的音量：屏蔽的成员不报，按扬声器音量折算，扬声器关闭时为0
     */
    @Override
    public void onVolumes(Map<Integer, Integer> volumes) {
        ArrayList<RoomMember> members = new ArrayList<RoomMember>();
        for (Map.Entry<Integer, Integer> entry : volumes.entrySet()) {
            if (!disabledMembers.contains(entry.getKey())) {
                // Integer math: a level of 80 at speaker volume 50 gives 40, and 33 at 50 gives
                // 16.
                int volume = speakerOpen ? entry.getValue() * speakerVolume / 100 : 0;
                members.add(new RoomMember(entry.getKey(), volume));
            }
        }
        // Nothing is reported when every speaker is muted or no volumes arrive.
        if (notify != null && !members.isEmpty()) {
            notify.onMemberVoice(members);
        }
    }

    @Override
    public void onMemberMuted(int userId, boolean muted) {
        if (notify != null) {
            notify.onUserMuteAudio(userId, muted);
        }
    }

    @Override
    public void onConnection(boolean lost) {
        if (notify != null) {
            // true means the connection was lost; false is reported as an interruption.
            if (lost) {
                notify.onConnectionLost();
            } else {
                notify.onConnectionInterrupted();
            }
        }
    }
}

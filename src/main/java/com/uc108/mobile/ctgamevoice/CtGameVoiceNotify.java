/*
 * Receives the room events that CtGameVoice forwards: join and rejoin results, quits, member
 * status, speaking volumes, mute changes and connection state.
 */
package com.uc108.mobile.ctgamevoice;

import java.util.ArrayList;

/**
 * 语音房间事件
 */
public interface CtGameVoiceNotify {
    void onJoinRoom(boolean success, String roomName, int userId);

    void onReJoinRoom(boolean success, String roomName, int userId);

    /**
     * Called with false and a null room when a quit is asked for outside a room.
     */
    void onQuitRoom(boolean success, String roomName);

    void onStatusUpdate(boolean online, String roomName, int userId);

    void onMemberVoice(ArrayList<RoomMember> members);

    void onUserMuteAudio(int userId, boolean muted);

    void onVoiceQuality(int quality, int packetLossRate, short bandwidth, short jitter);

    void onConnectionInterrupted();

    void onConnectionLost();
}

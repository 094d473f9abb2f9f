/*
 * Read-only pair of member id and volume, built in CtGameVoice.onVolumes after the speaker
 * settings have been applied.
 */
package com.uc108.mobile.ctgamevoice;

/**
 * 房间中正在说话的成员和他的音量
 */
public class RoomMember {
    private int memberId;
    private int volume;

    public RoomMember(int memberId, int volume) {
        this.memberId = memberId;
        this.volume = volume;
    }

    public int getMemberId() {
        return memberId;
    }

    public int getVolume() {
        return volume;
    }
}

/*
 * Contract for a real-time voice plugin: developer configuration and debug mode, version queries,
 * joining and quitting a team room, per-member voice, and microphone and speaker switches.
 */
package org.cocos2dx.plugin;

import java.util.Hashtable;

/**
 * 实时语音插件：引擎(plugin-x)按方法名调用
 */
public interface InterfaceInstantVoice {
    void configDeveloperInfo(Hashtable<String, String> cpInfo);

    void setDebugMode(boolean debug);

    String getSDKVersion();

    String getPluginVersion();

    void joinTeamRoom(String roomName);

    void quitTeamRoom();

    boolean enableMemberVoice(int memberId);

    boolean disableMemberVoice(int memberId);

    boolean openMicrophone();

    boolean closeMicrophone();

    boolean openSpeaker();

    boolean closeSpeaker();
}

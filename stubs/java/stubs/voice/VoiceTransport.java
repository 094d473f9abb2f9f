/*
 * Stand-in for the real-time voice transport and its server, which the code does not name and
 * can't be had: one room server in memory. It reports this client's joins and quits (with the id
 * the server gives), other members as a test makes them come, speak, mute themselves or go, and a
 * dropped connection; it keeps which members this client receives and whether its mic sends.
 */
package stubs.voice;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class VoiceTransport {

    /** What the transport reports to its client. */
    public interface Events {
        void onJoined(boolean success, String room, int userId, boolean rejoin);

        void onQuit(String room);

        void onMemberStatus(int userId, boolean online);

        void onVolumes(Map<Integer, Integer> volumes);

        void onMemberMuted(int userId, boolean muted);

        void onConnection(boolean lost);
    }

    private static Events client;
    private static String room;
    private static int nextUserId = 5001;
    private static final Set<Integer> members = new HashSet<Integer>();
    private static final Set<Integer> notReceived = new HashSet<Integer>();
    private static boolean sending;

    private VoiceTransport() {
    }

    public static synchronized void connect(Events events) {
        client = events;
    }

    public static synchronized void join(String roomName) {
        boolean rejoin = roomName.equals(room);
        room = roomName;
        client.onJoined(true, roomName, nextUserId++, rejoin);
    }

    public static synchronized void quit() {
        String left = room;
        room = null;
        members.clear();
        notReceived.clear();
        sending = false;
        client.onQuit(left);
    }

    public static synchronized void receive(int memberId, boolean receive) {
        if (receive) {
            notReceived.remove(memberId);
        } else {
            notReceived.add(memberId);
        }
    }

    public static synchronized boolean sendVoice(boolean send) {
        sending = send;
        return true;
    }

    public static synchronized boolean isSending() {
        return sending;
    }

    /** Another player enters the room. */
    public static synchronized void memberComes(int memberId) {
        members.add(memberId);
        client.onMemberStatus(memberId, true);
    }

    /** Members of the room speak at these volumes (0-100); the server sends only what this client receives. */
    public static synchronized void membersSpeak(int... idsAndVolumes) {
        Map<Integer, Integer> volumes = new LinkedHashMap<Integer, Integer>();
        for (int i = 0; i < idsAndVolumes.length; i += 2) {
            if (members.contains(idsAndVolumes[i]) && !notReceived.contains(idsAndVolumes[i])) {
                volumes.put(idsAndVolumes[i], idsAndVolumes[i + 1]);
            }
        }
        client.onVolumes(volumes);
    }

    public static synchronized void memberMutes(int memberId, boolean muted) {
        client.onMemberMuted(memberId, muted);
    }

    public static synchronized void dropConnection() {
        client.onConnection(true);
    }
}

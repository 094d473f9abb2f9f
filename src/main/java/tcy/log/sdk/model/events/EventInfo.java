/*
 * Base for events that serialise themselves. toProtcBytes puts the shared fields into a
 * JSONObject, then lets the subclass add its own through putFields, and returns the JSON text as
 * UTF-8 bytes. getEventType tells which stored kind each subclass is. Fields are only set through
 * setters and only read during serialisation.
 */
package tcy.log.sdk.model.events;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.HashMap;

import tcy.log.sdk.model.enums.EventTypes;

/**
 * 日志事件的公共字段；toProtcBytes把事件存为UTF-8的JSON字节
 */
public abstract class EventInfo {
    private int uid;
    private String appcode;
    private String appvers;
    private String promchann;
    private long time;
    /**
     * Extra string pairs, nested as a JSON object under the map key only when the map is not null.
     */
    private HashMap<String, String> map;

    public abstract EventTypes getEventType();

    /**
     * 子类写入自己的字段
     */
    protected abstract void putFields(JSONObject json) throws JSONException;

    public byte[] toProtcBytes() {
        JSONObject json = new JSONObject();
        // A JSONException, whether thrown here or by a subclass's putFields, is printed and the
        // fields written so far are still returned. A failure therefore yields partial JSON rather
        // than an exception.
        try {
            json.put("uid", uid);
            // A null appcode, appvers or promchann leaves its key out, since org.json's put drops
            // null values. uid and time are always present.
            json.put("appcode", appcode);
            json.put("appvers", appvers);
            json.put("promchann", promchann);
            json.put("time", time);
            if (map != null) {
                json.put("map", new JSONObject(map));
            }
            putFields(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // UTF-8 is named explicitly so the bytes don't depend on the platform's default charset.
        return json.toString().getBytes(Charset.forName("UTF-8"));
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setAppcode(String appcode) {
        this.appcode = appcode;
    }

    public void setAppvers(String appvers) {
        this.appvers = appvers;
    }

    public void setPromchann(String promchann) {
        this.promchann = promchann;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setMap(HashMap<String, String> map) {
        this.map = map;
    }
}

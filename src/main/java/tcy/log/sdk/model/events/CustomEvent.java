/*
 * A named event with a duration. It reports the Custom kind and adds its two fields to the JSON
 * that EventInfo builds.
 */
package tcy.log.sdk.model.events;

import org.json.JSONException;
import org.json.JSONObject;

import tcy.log.sdk.model.enums.EventTypes;

/**
 * 自定义事件：事件名与时长
 */
public class CustomEvent extends EventInfo {
    private String event;
    private long duration;

    @Override
    public EventTypes getEventType() {
        return EventTypes.Custom;
    }

    /**
     * Called by EventInfo.toProtcBytes after the shared fields are in place. A null event name
     * leaves its key out, because org.json's put drops null values. duration is always written,
     * and is 0 if never set.
     */
    @Override
    protected void putFields(JSONObject json) throws JSONException {
        json.put("event", event);
        json.put("duration", duration);
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}

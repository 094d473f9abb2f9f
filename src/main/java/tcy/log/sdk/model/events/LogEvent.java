/*
 * Log event carrying an id, text content and a log type, added to the shared JSON through
 * putFields under the Log kind.
 */
package tcy.log.sdk.model.events;

import org.json.JSONException;
import org.json.JSONObject;

import tcy.log.sdk.model.enums.EventTypes;
import tcy.log.sdk.model.enums.LogTypes;

/**
 * 日志(错误等)事件
 */
public class LogEvent extends EventInfo {
    private String logid;
    private String content;
    private LogTypes type;

    @Override
    public EventTypes getEventType() {
        return EventTypes.Log;
    }

    @Override
    protected void putFields(JSONObject json) throws JSONException {
        json.put("logid", logid);
        json.put("content", content);
        // The enum is handed to org.json as an object. A null type drops this key, just as a null
        // logid or content drops theirs.
        json.put("type", type);
    }

    public void setLogid(String logid) {
        this.logid = logid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(LogTypes type) {
        this.type = type;
    }
}

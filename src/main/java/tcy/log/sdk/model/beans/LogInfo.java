/*
 * Holds one log row as its id, event kind and raw bytes.
 */
package tcy.log.sdk.model.beans;

import tcy.log.sdk.model.enums.EventTypes;

/**
 * 从日志表读出的一条日志
 */
public class LogInfo {
    private int id;
    /**
     * The kind is kept as the enum. EventTypes.valueOf(int) turns a stored number back into it and
     * throws on an unknown number.
     */
    private EventTypes etype;
    private byte[] log;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public EventTypes getEtype() {
        return etype;
    }

    public void setEtype(EventTypes etype) {
        this.etype = etype;
    }

    public byte[] getLog() {
        return log;
    }

    public void setLog(byte[] log) {
        this.log = log;
    }
}

/*
 * Converts a log entry to and from a database row's ContentValues. When writing, the values come
 * from writelog, so it must be non-null, as it is after the EventInfo constructor. When reading,
 * parseContentValues builds a new LogInfo into readLog. So each direction uses its own field.
 */
package tcy.log.sdk.dao.bean;

import android.content.ContentValues;

import com.uc108.mobile.databasemanager.bean.BaseBean;

import tcy.log.sdk.model.beans.LogInfo;
import tcy.log.sdk.model.enums.EventTypes;
import tcy.log.sdk.model.events.EventInfo;

/**
 * 日志数据bean
 */
public class LogDataBean extends BaseBean{
    
    /**
     * 写入的日志
     */
    public EventInfo writelog;
    
    /**
     * 读取的日志
     */
    public LogInfo readLog;
    
    public LogDataBean(EventInfo log){
        writelog = log;
    }
    
    public LogDataBean(){
        
    }

    /**
     * 返回ContentValues数据
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        // The event type is stored as its integer value and read back through
        // EventTypes.valueOf(int).
        values.put("etype", writelog.getEventType().getValue());
        values.put("log", writelog.toProtcBytes());
        return values;
    }

    @Override
    public void parseContentValues(ContentValues contentValues) {
        readLog=new LogInfo();
        // getAsInteger returns null when a column is missing, and unboxing that null here or on
        // the etype line throws NullPointerException.
        readLog.setId(contentValues.getAsInteger("id"));
        readLog.setEtype(EventTypes.valueOf(contentValues.getAsInteger("etype").intValue()));
        readLog.setLog(contentValues.getAsByteArray("log"));
    }
}

/*
 * Stores one key and long value pair as a policy table row, using the columns "key" and "value".
 */
package tcy.log.sdk.dao.bean;

import android.content.ContentValues;

import com.uc108.mobile.databasemanager.bean.BaseBean;

/**
 * 策略表bean
 */
public class PolicyDataBean extends BaseBean{

    public String key;
    public long value;
    
    public PolicyDataBean(String key,long value){
        this.key = key;
        this.value = value;
    }
    
    public PolicyDataBean(){
        
    }
    
    
    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        return values;
    }

    @Override
    public void parseContentValues(ContentValues contentValues) {
        this.key = contentValues.getAsString("key");
        // getAsLong returns null for a missing or unconvertible value, and assigning that to the
        // primitive field throws NullPointerException.
        this.value = contentValues.getAsLong("value");
    }

}

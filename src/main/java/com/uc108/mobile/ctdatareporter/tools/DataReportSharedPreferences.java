/*
 * Stores and reads int values in one private SharedPreferences file, opened once in the static
 * initializer from CtDataReporter's context. Writes use apply, which updates the in-memory values
 * at once and writes to disk later.
 */
package com.uc108.mobile.ctdatareporter.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.uc108.mobile.ctdatareporter.CtDataReporter;

public class DataReportSharedPreferences {
    /** 文件名 */
    private static final String TCYSHAREDPREFERENCES = "DataReportSharedPreferences";


    private static SharedPreferences instance = null;//单例

    static {
        instance = CtDataReporter.getInstance().getContext().getSharedPreferences(
                TCYSHAREDPREFERENCES, Context.MODE_PRIVATE);

    }

    public static void setIntValue(String fieldName, int fieldValue) {
        SharedPreferences.Editor editor = instance.edit();
        editor.putInt(fieldName, fieldValue);
        editor.apply();

    }

    public static int getIntValue(String fieldName, int defalutValue) {
        return instance.getInt(fieldName, defalutValue);
    }

}

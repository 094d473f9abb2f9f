/*
 * Log SDK entry point. init gathers device info, initialises the DAO and loads the policy, and it
 * must run first so the DAO is ready. Each save method stamps the event with the current time and
 * inserts it as a LogDataBean into the log table.
 */
package tcy.log.sdk;

import android.content.Context;

import com.uc108.mobile.databasemanager.CommonDBHelper;
import com.uc108.mobile.databasemanager.CommonDaoSupportImpl;

import tcy.log.sdk.dao.PolicyDao;
import tcy.log.sdk.dao.bean.LogDataBean;
import tcy.log.sdk.model.beans.InitInfo;
import tcy.log.sdk.model.events.CustomEvent;
import tcy.log.sdk.model.events.EventInfo;
import tcy.log.sdk.model.events.GoodsEvent;
import tcy.log.sdk.model.events.LogEvent;

/**
 * 日志SDK：事件加上时间后存入本进程的日志表(tcyapp.db)
 */
public class EventHandle {

    public static void init(Context context, InitInfo initInfo) {
        Global.init(context);
        CommonDaoSupportImpl.getInstance().init();
        PolicyDao.load();
    }

    public static void saveLog(LogEvent event) {
        save(event);
    }

    public static void saveCustomLog(CustomEvent event) {
        save(event);
    }

    public static void saveGoodsLog(GoodsEvent event) {
        save(event);
    }

    private static void save(EventInfo event) {
        // Wall-clock milliseconds since the epoch, overwriting any time already set on the event.
        event.setTime(System.currentTimeMillis());
        CommonDaoSupportImpl.getInstance().insert(CommonDBHelper.TABLE_LOG, new LogDataBean(event));
    }
}

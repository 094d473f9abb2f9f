/*
 * Keeps log policies in one static key-to-number map. load reads every row of the policy table
 * into it while holding the map's lock, and get returns that same map, so callers holding it see
 * the results of later loads.
 */
package tcy.log.sdk.dao;

import com.uc108.mobile.databasemanager.CommonDBHelper;
import com.uc108.mobile.databasemanager.CommonDaoSupportImpl;

import java.util.HashMap;
import java.util.List;

import tcy.log.sdk.dao.bean.PolicyDataBean;

/**
 * 日志策略(键值)。get()总是返回同一个Map，数据库打开后由load读入
 */
public class PolicyDao {

    private static final HashMap<String, Long> policies = new HashMap<String, Long>();

    public static HashMap<String, Long> get() {
        return policies;
    }

    public static void load() {
        List<PolicyDataBean> rows = CommonDaoSupportImpl.getInstance().findAll(PolicyDataBean.class, CommonDBHelper.TABLE_POLICY);
        // A null result from findAll leaves the map as it was. A row whose key is already present
        // overwrites the old value. Keys missing from the table are never removed.
        if (rows != null) {
            synchronized (policies) {
                for (PolicyDataBean row : rows) {
                    policies.put(row.key, row.value);
                }
            }
        }
    }
}

/*
 * Checks the shared data-access singleton against the policy table and the SQLite schema under
 * Robolectric. Each test starts from the same state: the SDK is started with a built activity, the
 * DAO is initialised and the policy table is emptied. Writes are checked by polling reads until
 * the expected row shows up. The last test reads `sqlite_master` to confirm that the log and
 * policy tables, named after the package, exist. It also checks that two kinds of existing files
 * gain their tables when opened: one made at the current version by another process, and per-user
 * databases still at version 1.
 */
package com.uc108.mobile.databasemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.ct108.sdk.CT108SDKManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tcy.log.sdk.dao.bean.PolicyDataBean;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /**
     * One DAO instance serves every test in the class, so `startSdk` clears the policy table
     * before each test; otherwise rows from an earlier test would change the counts checked later.
     */
    private final CommonDaoSupportImpl dao = CommonDaoSupportImpl.getInstance();

    @Before
    public void startSdk() {
        // The later table-name check takes the package name through the SDK's application context,
        // which comes from this activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CT108SDKManager.getInstance().initializeSDK(activity);
        dao.init();
        dao.clearTable(CommonDBHelper.TABLE_POLICY);
    }

    /**
     * Polls every 10 ms for up to 5 s, re-reading the row by key until its `value` equals the
     * expected one. If the deadline passes with no row found, `found` is still null and the next
     * line throws a NullPointerException rather than an assertion error.
     */
    private PolicyDataBean awaitPolicy(String key, long value) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        PolicyDataBean found = null;
        while ((found == null || found.value != value) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            found = dao.findSingle(PolicyDataBean.class, CommonDBHelper.TABLE_POLICY, "key = ?", new String[] {key});
        }
        assertEquals(value, found.value);
        return found;
    }

    @Test
    public void writesLandLaterAndReadsSeeThem() throws Exception {
        // A single bean is inserted, so the expected return is 1.
        assertEquals(1, dao.insert(CommonDBHelper.TABLE_POLICY, new PolicyDataBean("upload_interval", 60)));
        awaitPolicy("upload_interval", 60);
        // `replace` on the same key must leave the stored value at 90; the poll confirms the
        // change is visible.
        dao.replace(CommonDBHelper.TABLE_POLICY, new PolicyDataBean("upload_interval", 90));
        awaitPolicy("upload_interval", 90);
        ContentValues values = new ContentValues();
        values.put("value", 120);
        // The update writes only the `value` column, on rows whose key matches.
        dao.update(CommonDBHelper.TABLE_POLICY, values, "key = ?", new String[] {"upload_interval"});
        awaitPolicy("upload_interval", 120);
        dao.delete(CommonDBHelper.TABLE_POLICY, "key = ?", new String[] {"upload_interval"});
        // Same 5 s polling as `awaitPolicy`, but it waits for the row to disappear, since
        // `findSingle` returns null once nothing matches.
        long end = System.currentTimeMillis() + 5000;
        while (dao.findSingle(PolicyDataBean.class, CommonDBHelper.TABLE_POLICY, "key = ?", new String[] {"upload_interval"}) != null
                && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertNull(dao.findSingle(PolicyDataBean.class, CommonDBHelper.TABLE_POLICY, "key = ?", new String[] {"upload_interval"}));
    }

    @Test
    public void aLongListIsReplacedAndAQueryWithoutMatchGivesAnEmptyList() throws Exception {
        // Keys run from p0 to p19, and each value equals its index, from 0 to 19.
        List<PolicyDataBean> policies = new ArrayList<PolicyDataBean>();
        for (int i = 0; i < 20; i++) {
            policies.add(new PolicyDataBean("p" + i, i));
        }
        dao.replace(CommonDBHelper.TABLE_POLICY, policies);
        // Only p19 differs in the second batch. The count of 20 checked below shows that replacing
        // the same keys again adds no rows.
        policies.set(19, new PolicyDataBean("p19", 1900));
        dao.replace(CommonDBHelper.TABLE_POLICY, policies);
        // Waiting on p19, the last entry of the second batch, before counting rows.
        awaitPolicy("p19", 1900);
        assertEquals(20, dao.findAll(PolicyDataBean.class, CommonDBHelper.TABLE_POLICY).size());
        // Values are 0 to 19, so `value < 2` matches only p0 and p1, giving 2. The bound is passed
        // as the string "2", like every selection argument.
        assertEquals(2, dao.find(PolicyDataBean.class, CommonDBHelper.TABLE_POLICY, null, "value < ?", new String[] {"2"},
                null, null, null, null).size());
        // The untyped `find` returns rows as `ContentValues`; a query that matches nothing gives
        // an empty list, not null.
        assertTrue(dao.find(CommonDBHelper.TABLE_POLICY, null, "key = ?", new String[] {"none"}, null, null, null, null).isEmpty());
        dao.clearTable(CommonDBHelper.TABLE_POLICY);
        assertTrue(dao.findAll(PolicyDataBean.class, CommonDBHelper.TABLE_POLICY).isEmpty());
    }

    @Test
    public void theProcessLogTablesAndEachUsersDatabaseExist() {
        // The DAO queries SQLite's own catalog here, and it holds one row per table.
        List<ContentValues> tables = dao.find("sqlite_master", new String[] {"name"}, "type = 'table'", null, null, null, null, null);
        List<String> names = new ArrayList<String>();
        for (ContentValues table : tables) {
            names.add(table.getAsString("name"));
        }
        // Table names start with the package name with its dots removed; for example,
        // `com.example.app` gives the stem `comexampleapp`.
        String stem = CT108SDKManager.getInstance().getApplicationContext().getPackageName().replace(".", "");
        assertTrue(names.toString(), names.contains(stem + "log20171116") && names.contains(stem + "policy")
                && names.contains(stem + "gamelog20171116") && names.contains(stem + "gamepolicy"));

        // the file another process made at the current version: this process's tables come on open
        Context context = CT108SDKManager.getInstance().getApplicationContext();
        // This file has no tables, but it is stamped with `CommonDBHelper.dbVersion`, so the
        // version alone cannot make the helper create anything.
        final File other = new File(context.getCacheDir(), CommonDBHelper.DB_NAME);
        SQLiteDatabase made = SQLiteDatabase.openOrCreateDatabase(other, null);
        made.setVersion(CommonDBHelper.dbVersion);
        made.close();
        // The wrapper answers every `getDatabasePath` call with the cache file, so the helper
        // opens that file instead of its usual location.
        SQLiteDatabase opened = new CommonDBHelper(new ContextWrapper(context) {
            @Override
            public File getDatabasePath(String name) {
                return other;
            }
        }).getWritableDatabase();
        // Exactly one catalog row must carry the log table's name after the open.
        assertEquals(1, DatabaseUtils.queryNumEntries(opened, "sqlite_master", "name = ?", new String[] {stem + "log20171116"}));
        opened.close();

        // Each user ID opens its own database, so "42" gives a fresh file that should already hold
        // the admin conversation table.
        UserDaoSupportImpl.getInstance().init("42");
        assertEquals(1, UserDaoSupportImpl.getInstance().find("sqlite_master", null, "name = ?",
                new String[] {UserDBHelper.TABLE_NAME_ADMINCONVERSATION}, null, null, null, null).size());
        // two users' databases from before the admin conversation table: each gets it when opened
        for (String uid : new String[] {"43", "44"}) {
            // The file name is the uid, an underscore and `UserDBHelper.DB_NAME`. Each file starts
            // empty at version 1 before `init` opens it.
            SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(uid + "_" + UserDBHelper.DB_NAME), null);
            old.setVersion(1);
            old.close();
            UserDaoSupportImpl.getInstance().init(uid);
            // The uid is the assertion message, so a failure names the user whose database lacked
            // the table.
            assertEquals(uid, 1, UserDaoSupportImpl.getInstance().find("sqlite_master", null, "name = ?",
                    new String[] {UserDBHelper.TABLE_NAME_ADMINCONVERSATION}, null, null, null, null).size());
        }
    }
}

/*
 * Defines and migrates the schema of the SQLite file tcyapp.db, which CommonDaoSupportImpl opens.
 * Static initialization first derives a prefix from the current process name and applies it to the
 * log table names. It then registers upgrade scripts per version, and their count sets dbVersion,
 * which the constructor passes to SQLiteOpenHelper. A new file gets its tables from onCreate, an
 * older file runs every script above its stored version in onUpgrade, and each open recreates this
 * process's log tables if absent. Table SQL comes from CreateTableBuilder, whose CREATE TABLE IF
 * NOT EXISTS lets the same statement run more than once.
 */
package com.uc108.mobile.databasemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseArray;

import com.uc108.gamecenter.commonutils.utils.ApkUtils;

public class CommonDBHelper extends SQLiteOpenHelper {

    /** 数据库名称 */
    public static final String DB_NAME = "tcyapp.db";
    /** 数据游戏库表名称 */
    public static final String TABLE_GAME_BEAN = "game_bean";
    /** 应用游戏库表名称 */
    public static final String TABLE_APP_BEAN = "app_bean";
    /** 试玩数据表*/
    public static final String TABLE_PLAY_APP_BEAN = "play_app_bean";
    /** launch表名称 */
    public static final String TABLE_APP_LAUNCH = "launch";
    /** 下载次数表 */
    public static final String TABLE_DOWNLOAD_TIMES = "download_times";
    /** 忽略检测更新表 */
    public static final String TABLE_IGNORE_UPDATE = "ignore_update";
    /** 通知消息表 */
    public static final String TABLE_TCYAPP_MESSAGE = "tcyapp_message";
    /** 登录后没有升级次数 */
    public static final String TABLE_LOGIN_NO_UPGRADE = "loginNoUpgrade";
    /** 搜索关键词 */
    public static final String TABLE_SEARCH_COUNT = "search_count";
    /** 发现模块表*/
    public static final String TABLE_MENU_MODULE = "menu_module";
    /** 保存用户头像url地址 */
    public static final String TABLE_NAME_USER_PORTRAIT = "userportraiturl";
    /** 下载表数据 */
    public static final String TABLE_DOWNLOAD = "download";
    /** 广告表*/
    public static final String TABLE_ADVERTISEMENT = "advertisement";
    /** logsdk */
    public static String TABLE_LOG = "log20171116";
    /**
     * Like TABLE_LOG above, this is not final because the static block below prepends start to it,
     * so its value holds the prefix only once class initialization has finished.
     */
    public static String TABLE_POLICY = "policy";

    /**
     * The builders already put a space between column name and type, so the constants that begin
     * with a space produce two spaces, which SQLite ignores.
     */
    private static final String TYPE_BLOB = "blob";
    private static final String TYPE_BIGINT = "bigint";
    private static final String TYPE_LONG = " LONG";
    private static final String TYPE_INTEGER = " INTEGER";
    private static final String TYPE_VARCHAR = " VARCHAR";

    /** 数据库版本 */
    public static int dbVersion = 1;

    /** 升级方式：2代表第2版本 */
    private static SparseArray<String[]> updateSqlArray = new SparseArray<String[]>();
    /**
     * Static fields initialize in source order, so start is set before the static block and the
     * table getters read it. The process name loses its dots and colons: "a.b" gives "ab" and
     * "a.b:push" gives "abpush", so each process of the app gets its own log tables inside the
     * shared file.
     */
    private static String start = ApkUtils.getCurrentProcessName().replace(".", "").replace(":", "");
    static{
        TABLE_LOG = start + TABLE_LOG;
        TABLE_POLICY= start + TABLE_POLICY;
        
        // Keys are the version a script set upgrades to. Because dbVersion is computed as size() +
        // 1, keys must stay consecutive from 2. With keys 2 and 3, size is 2 and dbVersion is 3;
        // adding key 4 makes it 4.
        updateSqlArray.put(2, new String[]{getCreateTableGameBeanStr(),getCreateTableAdvertisementStr(),getCreateTableMenuMoudle(),getLogPolicyTableStr(),getLogTableStr(),getLogGamePolicyTableStr(),getLogGameTableStr()});
        // A database created fresh at version 3 never runs this, because onCreate already builds
        // userportraiturl with headframeurl.
        updateSqlArray.put(3, new String[]{addColumnInPortraitTable()});
        // 数据库版本随升级脚本数量递增
        dbVersion = updateSqlArray.size() + 1;
    }

    /**
     * dbVersion is read here, after the static block has raised it from 1 to the script count plus
     * one, so every helper opens the file at the same version.
     */
    public CommonDBHelper(Context context) {
        super(context, DB_NAME, null, dbVersion);
    }

    /**
     * Builds every current table at its latest column layout. SQLiteOpenHelper calls this only for
     * a new file, and calls onUpgrade instead of it for an existing one.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createTableGameBean(db);
        createTableLaunch(db);
        createTableDownloadTimes(db);
        createTableIgnoreUpdate(db);
        createTableTcyMessage(db);
        createTableLoginNoUpgrade(db);
        createTableSearchCount(db);
        createTableMenuMoudle(db);
        createTableUserPortraitPath(db);
        createTableDownload(db);
        createTableAdvertisement(db);
        createTableLogsdk(db);
    }

    /**
     * Another process may have created or upgraded the file without this process's tables, so
     * every open makes them if they are missing.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        // On the very first open, onCreate has already run these statements, so they run twice; IF
        // NOT EXISTS turns the second run into a no-op.
        createTableLogsdk(db);
    }

    /**
     * Creates the four prefixed log tables: two event logs and two key/value policy tables. Order
     * does not matter, since none refers to another.
     */
    private void createTableLogsdk(SQLiteDatabase db) {
    	db.execSQL(getLogTableStr());
    	db.execSQL(getLogPolicyTableStr());
    	db.execSQL(getLogGameTableStr());
    	db.execSQL(getLogGamePolicyTableStr());
    }

    /**
     * With start "ab" this yields a CREATE TABLE IF NOT EXISTS for "ab" plus the log name with
     * columns id INTEGER PRIMARY KEY AUTOINCREMENT, etype INTEGER and log blob. The literal name
     * must stay equal to the suffix TABLE_LOG carries before the static block prefixes it, because
     * other code may read TABLE_LOG.
     */
    private static String getLogTableStr() {
    	String createTableLogSql = new CreateTableBuilder(start+"log20171116")
    	.startCreateTable("id", TYPE_INTEGER, true)
    	.addColumn("etype", TYPE_INTEGER)
    	.endCreateTable("log", TYPE_BLOB);
    	return createTableLogSql;
    }

    /**
     * key is VARCHAR PRIMARY KEY, so the table holds at most one value per key; the literal name
     * must match the suffix in TABLE_POLICY.
     */
    private static String getLogPolicyTableStr() {
    	String createTablePolicySql = new CreateTableBuilder(start+"policy")
    	.startCreateTable("key", TYPE_VARCHAR)
    	.endCreateTable("value", TYPE_LONG);
    	return createTablePolicySql;
    }

    /**
     * Same key/value shape as the policy table, under a separate prefixed name, so its rows never
     * mix with the other policy table.
     */
    private static String getLogGamePolicyTableStr() {
    	String createTablePolicySql = new CreateTableBuilder(start+"gamepolicy")
    	.startCreateTable("key", TYPE_VARCHAR)
    	.endCreateTable("value", TYPE_LONG);
    	return createTablePolicySql;
    }

    /**
     * Same columns as the log table from getLogTableStr, under a separate prefixed name.
     */
    private static String getLogGameTableStr() {
    	String createTableLogSql = new CreateTableBuilder(start+"gamelog20171116")
    	.startCreateTable("id", TYPE_INTEGER, true)
    	.addColumn("etype", TYPE_INTEGER)
    	.endCreateTable("log", TYPE_BLOB);
    	return createTableLogSql;
    }

    /**
     * Shared by onCreate and the version-2 script. On an upgraded file where the table already
     * exists, IF NOT EXISTS skips it, so a column added to this list reaches existing installs
     * only through a new ALTER script.
     */
    private static String getCreateTableAdvertisementStr() {
        return new CreateTableBuilder(TABLE_ADVERTISEMENT).startCreateTable("ID", TYPE_INTEGER)
                .addColumn("StartTime", TYPE_LONG)
                .addColumn("EndTime", TYPE_LONG).addColumn("AdvertPositionType", TYPE_VARCHAR)
                .addColumn("Title", TYPE_VARCHAR).addColumn("Tag", TYPE_VARCHAR).addColumn("URL", TYPE_VARCHAR)
                .addColumn("PackageName", TYPE_VARCHAR).addColumn("ImgUrl", TYPE_VARCHAR)
                .addColumn("SpecialID", TYPE_INTEGER).addColumn("NewsID", TYPE_INTEGER)
                .addColumn("AppCode", TYPE_VARCHAR).addColumn("AppointMark", TYPE_INTEGER)
                .addColumn("APPType", TYPE_INTEGER)
                .addColumn("PositionId", TYPE_INTEGER).addColumn("BannerType", TYPE_INTEGER)
                .addColumn("SubTitle", TYPE_VARCHAR).addColumn("APPInfoId", TYPE_INTEGER)
                .addColumn("DialogCloseTime", TYPE_LONG)
                .addColumn("OverdueTime", TYPE_LONG)
                .endCreateTable("BusinessCode", TYPE_VARCHAR);
    }

    /**
     * Wraps the shared advertisement statement so onCreate and upgrade scripts produce the same
     * schema.
     */
    private void createTableAdvertisement(SQLiteDatabase db) {
        db.execSQL(getCreateTableAdvertisementStr());
    }

    /**
     * No startCreateTable call, so this table has no primary key and the schema alone allows
     * several rows for one UserID. headframeurl is listed here as well as in the version-3 ALTER;
     * both places must agree.
     */
    private void createTableUserPortraitPath(SQLiteDatabase db) {
        String createTableConversation = new CreateTableBuilder(TABLE_NAME_USER_PORTRAIT)
                .addColumn("UserID", TYPE_VARCHAR).addColumn("size", TYPE_VARCHAR)
                .addColumn("url", TYPE_VARCHAR).addColumn("headframeurl", TYPE_VARCHAR)
                .endCreateTable("path", TYPE_VARCHAR);
        db.execSQL(createTableConversation);
    }

    /**
     * Uses the same statement as the version-2 upgrade so fresh and upgraded files start with the
     * same game_bean layout.
     */
    private void createTableGameBean(SQLiteDatabase db) {
        db.execSQL(getCreateTableGameBeanStr());
    }

    /**
     * package_name is the primary key, so one row exists per package; every other column is text
     * except is_off.
     */
    private static String getCreateTableGameBeanStr() {
        return new CreateTableBuilder(TABLE_GAME_BEAN).startCreateTable("package_name",
                TYPE_VARCHAR).addColumn("app_id", TYPE_VARCHAR)
                .addColumn("game_abbreviation", TYPE_VARCHAR).addColumn("is_off", TYPE_INTEGER)
                .addColumn("update_time", TYPE_VARCHAR).addColumn("game_data", TYPE_VARCHAR)
                .endCreateTable("extend", TYPE_VARCHAR);
    }

    @Deprecated
    private void createTableAppBean(SQLiteDatabase db) {
        String createSql = new CreateTableBuilder(TABLE_GAME_BEAN).startCreateTable("package_name", TYPE_VARCHAR)
        		.addColumn("app_id", TYPE_VARCHAR)
            .addColumn("gameAbbreviation",TYPE_VARCHAR)
            .addColumn("appCategory",TYPE_VARCHAR)
            .addColumn("appDetail",TYPE_VARCHAR)
            .addColumn("appIcon",TYPE_VARCHAR)
            .addColumn("appNameArea",TYPE_VARCHAR)
            .addColumn("appType",TYPE_INTEGER)
            .addColumn("backgroundImg",TYPE_VARCHAR)
            .addColumn("tcyAppDownloadLink",TYPE_VARCHAR)
            .addColumn("gameChannelId",TYPE_VARCHAR)
            .addColumn("gameName",TYPE_VARCHAR)
            .addColumn("gameProperty",TYPE_INTEGER)
            .addColumn("gameSize",TYPE_VARCHAR)
            .addColumn("gameVersion",TYPE_VARCHAR)
            .addColumn("gameVersionCode",TYPE_VARCHAR)
            .addColumn("installedChannelPackage",TYPE_VARCHAR)
            .addColumn("isChangeTypeGame",TYPE_INTEGER)
            .addColumn("isOff",TYPE_INTEGER)
            .addColumn("isSocialGame",TYPE_VARCHAR)
            .addColumn("keyword",TYPE_VARCHAR)
            .addColumn("appLastModifyDatetime",TYPE_VARCHAR)
            .addColumn("launchCount",TYPE_INTEGER)
            .addColumn("overlook",TYPE_INTEGER)
            .addColumn("show_status",TYPE_VARCHAR)
            .addColumn("socailImg",TYPE_VARCHAR)
            .addColumn("sort",TYPE_INTEGER)
            .addColumn("startNum",TYPE_INTEGER)
            .addColumn("subAppName",TYPE_VARCHAR)
            .addColumn("tcyTagList",TYPE_VARCHAR)
            .addColumn("title",TYPE_VARCHAR)
            .addColumn("title_log",TYPE_VARCHAR)
        	.addColumn("update_time",TYPE_VARCHAR)
            .endCreateTable("extend",TYPE_VARCHAR);
        db.execSQL(createSql);
    }

    @Deprecated
    private void createTablePlayAppBean(SQLiteDatabase db) {
        String createSql = new CreateTableBuilder(TABLE_PLAY_APP_BEAN).startCreateTable("package_name", TYPE_VARCHAR)
                .addColumn("app_id", TYPE_VARCHAR)
                .addColumn("gameAbbreviation",TYPE_VARCHAR)
                .addColumn("appCategory",TYPE_VARCHAR)
                .addColumn("appDetail",TYPE_VARCHAR)
                .addColumn("appIcon",TYPE_VARCHAR)
                .addColumn("appNameArea",TYPE_VARCHAR)
                .addColumn("appType",TYPE_INTEGER)
                .addColumn("backgroundImg",TYPE_VARCHAR)
                .addColumn("tcyAppDownloadLink",TYPE_VARCHAR)
                .addColumn("gameChannelId",TYPE_VARCHAR)
                .addColumn("gameName",TYPE_VARCHAR)
                .addColumn("gameProperty",TYPE_INTEGER)
                .addColumn("gameSize",TYPE_VARCHAR)
                .addColumn("gameVersion",TYPE_VARCHAR)
                .addColumn("gameVersionCode",TYPE_VARCHAR)
                .addColumn("installedChannelPackage",TYPE_VARCHAR)
                .addColumn("isChangeTypeGame",TYPE_INTEGER)
                .addColumn("isOff",TYPE_INTEGER)
                .addColumn("isSocialGame",TYPE_VARCHAR)
                .addColumn("keyword",TYPE_VARCHAR)
                .addColumn("appLastModifyDatetime",TYPE_VARCHAR)
                .addColumn("launchCount",TYPE_INTEGER)
                .addColumn("overlook",TYPE_INTEGER)
                .addColumn("show_status",TYPE_VARCHAR)
                .addColumn("socailImg",TYPE_VARCHAR)
                .addColumn("sort",TYPE_INTEGER)
                .addColumn("startNum",TYPE_INTEGER)
                .addColumn("subAppName",TYPE_VARCHAR)
                .addColumn("tcyTagList",TYPE_VARCHAR)
                .addColumn("title",TYPE_VARCHAR)
                .addColumn("title_log",TYPE_VARCHAR)
                .addColumn("adaptive_screen",TYPE_VARCHAR)
                .addColumn("img_list",TYPE_VARCHAR)
                .addColumn("loading_img",TYPE_VARCHAR)
                .addColumn("min_cost",TYPE_INTEGER)
                .addColumn("min_version",TYPE_VARCHAR)
                .addColumn("play_num",TYPE_VARCHAR)
                .addColumn("room_type",TYPE_VARCHAR)
                .addColumn("update_time",TYPE_VARCHAR)
                .endCreateTable("extend",TYPE_VARCHAR);
        db.execSQL(createSql);
    }

    /**
     * One row per packagename, holding a launch count and a LONG millisecond time.
     */
    private void createTableLaunch(SQLiteDatabase db) {
        String createSql = new CreateTableBuilder(TABLE_APP_LAUNCH).startCreateTable("packagename", TYPE_VARCHAR)
                .addColumn("launch_times", TYPE_INTEGER).endCreateTable("launch_timemillis", TYPE_LONG);
        db.execSQL(createSql);
    }

    /**
     * Maps each packagename to a single download count.
     */
    private void createTableDownloadTimes(SQLiteDatabase db) {
        String createSql = new CreateTableBuilder(TABLE_DOWNLOAD_TIMES).startCreateTable("packagename",
            TYPE_VARCHAR).endCreateTable("download_times", TYPE_INTEGER);
        db.execSQL(createSql);

    }

    /**
     * packagename is the only key, so one ignore entry per package regardless of app_type or
     * versions.
     */
    private void createTableIgnoreUpdate(SQLiteDatabase db) {
        String createSql = new CreateTableBuilder(TABLE_IGNORE_UPDATE).startCreateTable("packagename",
            TYPE_VARCHAR).addColumn("app_type", TYPE_INTEGER).addColumn("old_version", TYPE_VARCHAR).endCreateTable(
            "new_version", TYPE_VARCHAR);
        db.execSQL(createSql);

    }

    /**
     * Every column, including the start, end and show times and is_read, is declared VARCHAR, so
     * values are stored as text.
     */
    private void createTableTcyMessage(SQLiteDatabase db) {
        String createSql = new CreateTableBuilder(TABLE_TCYAPP_MESSAGE).startCreateTable("id",
            TYPE_VARCHAR).addColumn("content", TYPE_VARCHAR).addColumn("end_time", TYPE_VARCHAR)
            .addColumn("img_url", TYPE_VARCHAR).addColumn("is_read", TYPE_VARCHAR).addColumn("show_time", TYPE_VARCHAR)
            .addColumn("start_time", TYPE_VARCHAR).addColumn("title", TYPE_VARCHAR).addColumn("type", TYPE_VARCHAR)
            .endCreateTable("url", TYPE_VARCHAR);
        db.execSQL(createSql);

    }

    /**
     * One row per userId with a count and a LONG millisecond time.
     */
    private void createTableLoginNoUpgrade(SQLiteDatabase db) {
        String createSql = new CreateTableBuilder(TABLE_LOGIN_NO_UPGRADE)
            .startCreateTable("userId", TYPE_VARCHAR).addColumn("times", TYPE_INTEGER).endCreateTable("timeMills",
                TYPE_LONG);
        db.execSQL(createSql);
    }

    /**
     * keyword alone is the primary key, so the same keyword cannot appear twice even with a
     * different type.
     */
    private void createTableSearchCount(SQLiteDatabase db) {
        String createSql = new CreateTableBuilder(TABLE_SEARCH_COUNT)
            .startCreateTable("keyword", TYPE_VARCHAR).addColumn("count", TYPE_INTEGER).endCreateTable("type",
                TYPE_VARCHAR);
        db.execSQL(createSql);
    }

    private void createTableFoundMoudle(SQLiteDatabase db) {
        String createSql = new CreateTableBuilder(TABLE_MENU_MODULE)
                .startCreateTable("code", TYPE_VARCHAR).addColumn("name", TYPE_VARCHAR)
                .addColumn("type", TYPE_VARCHAR).addColumn("icon", TYPE_VARCHAR)
                .addColumn("url", TYPE_VARCHAR).addColumn("background_image", TYPE_VARCHAR)
                .addColumn("start_num", TYPE_VARCHAR).addColumn("redDotLastClickStamp", TYPE_VARCHAR)
                .addColumn("showWay", TYPE_VARCHAR)
                .addColumn("redDotStamp", TYPE_VARCHAR).addColumn("packagename", TYPE_VARCHAR)
                .addColumn("source", TYPE_VARCHAR).addColumn("cornerIcon1", TYPE_VARCHAR)
                .addColumn("cornerIcon2", TYPE_VARCHAR)
                .addColumn("cornerType", TYPE_INTEGER).addColumn("cornerState", TYPE_INTEGER)
                .addColumn("cornerRedFlag", TYPE_INTEGER)
                .addColumn("sort", TYPE_INTEGER)
                .endCreateTable("extend", TYPE_VARCHAR);
        db.execSQL(createSql);
    }

    private void createTableMenuMoudle(SQLiteDatabase db) {
        db.execSQL(getCreateTableMenuMoudle());
    }

    /**
     * Public and static because the version-2 script calls it before any instance exists; it
     * differs from createTableFoundMoudle by the id key and the tag_id and tag_color columns.
     */
    public static String getCreateTableMenuMoudle() {
        return new CreateTableBuilder(TABLE_MENU_MODULE)
                .startCreateTable("id", TYPE_INTEGER).addColumn("code", TYPE_VARCHAR)
                .addColumn("name", TYPE_VARCHAR)
                .addColumn("type", TYPE_VARCHAR).addColumn("icon", TYPE_VARCHAR)
                .addColumn("url", TYPE_VARCHAR).addColumn("background_image", TYPE_VARCHAR)
                .addColumn("start_num", TYPE_VARCHAR).addColumn("redDotLastClickStamp", TYPE_VARCHAR)
                .addColumn("showWay", TYPE_VARCHAR)
                .addColumn("redDotStamp", TYPE_VARCHAR).addColumn("packagename", TYPE_VARCHAR)
                .addColumn("source", TYPE_VARCHAR).addColumn("cornerIcon1", TYPE_VARCHAR)
                .addColumn("cornerIcon2", TYPE_VARCHAR)
                .addColumn("cornerType", TYPE_INTEGER).addColumn("cornerState", TYPE_INTEGER)
                .addColumn("cornerRedFlag", TYPE_INTEGER)
                .addColumn("sort", TYPE_INTEGER)
                .addColumn("tag_id", TYPE_INTEGER)
                .addColumn("tag_color", TYPE_VARCHAR)
                .endCreateTable("extend", TYPE_VARCHAR);
    }

    /**
     * _id is VARCHAR PRIMARY KEY; sizes and start time are LONG, while status, update way and the
     * silent flag are INTEGER.
     */
    private void createTableDownload(SQLiteDatabase db) {
        String createSql = new CreateTableBuilder(TABLE_DOWNLOAD)
            .startCreateTable("_id", TYPE_VARCHAR)
            .addColumn("_name", TYPE_VARCHAR)
            .addColumn("_url", TYPE_VARCHAR)
            .addColumn("_mimetype", TYPE_VARCHAR)
            .addColumn("_savepath", TYPE_VARCHAR)
            .addColumn("_finishedsize", TYPE_LONG)
            .addColumn("_status", TYPE_INTEGER)
            .addColumn("_starttime", TYPE_LONG)
            .addColumn("_updateway", TYPE_INTEGER)
            .addColumn("_versionname", TYPE_VARCHAR)
            .addColumn("_issilent", TYPE_INTEGER)
            .addColumn("_totalsize", TYPE_LONG)
            .addColumn("_from", TYPE_VARCHAR)
            .endCreateTable("extend",
                TYPE_VARCHAR);
        db.execSQL(createSql);
    }

    /**
     * Applies the script sets between the stored version and dbVersion in ascending order. From
     * version 1 it runs sets 2 and 3; from version 2 it runs only set 3.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (updateSqlArray != null) {
            if (oldVersion < dbVersion) {
                // The loop bound is dbVersion rather than newVersion; both are equal here because
                // the constructor passes dbVersion.
                for (int version = (oldVersion + 1); version <= dbVersion; version++) {
                    String[] sqls = updateSqlArray.get(version);
                    // A version with no registered scripts is skipped.
                    if (sqls != null) {
                        for (String sql : sqls) {
                            // Each statement has its own try, so one failure, such as adding a
                            // column that already exists, does not stop the remaining statements
                            // or versions.
                            try {
                                db.execSQL(sql);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            // Clears the shared static scripts after one pass. dbVersion was fixed in the static
            // block, so later helpers still open at the same version.
            updateSqlArray.clear();
        }

    }
    
    /**
     * Written as a literal rather than through AlterTableAddColumnBuilder; the column name and
     * type must match createTableUserPortraitPath.
     */
    private static String addColumnInPortraitTable(){
        return "alter table userportraiturl add column headframeurl VARCHAR";
    }

}

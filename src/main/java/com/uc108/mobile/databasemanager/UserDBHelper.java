/*
 * Creates and upgrades a per-user SQLite file holding seven tables for messages, conversations,
 * admin messages, friends, invites, recent games and admin conversations. Each CREATE statement is
 * built with CreateTableBuilder. onCreate builds the latest schema directly. onUpgrade replays the
 * statements stored in updateSqlArray for each version newer than the one on disk.
 */
package com.uc108.mobile.databasemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseArray;

public class UserDBHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "tcyuser.db";
    public static final String TABLE_NAME_IMCONVERSATION_MESSAGES = "messages";
    public static final String TABLE_NAME_IMCONVERSATION_CONVERSATIONS = "conversation";
    //管理员消息
    public static final String TABLE_NAME_ADMINMESSAGE = "adminmessages";
    // 好友列表
    public static final String TABLE_NAME_FRIENDLIST = "friendlist";
    // 邀请列表
    public static final String TABLE_NAME_INVITELIST = "invitelist";
    // 最近游戏
    public static final String TABLE_NAME_RECENTLYGAMEINFOLIST = "recentlygameinfo";
    // 管理员会话
    public static final String TABLE_NAME_ADMINCONVERSATION = "adminconversation";
    
    private static final String TYPE_INTEGER = " INTEGER";
    private static final String TYPE_VARCHAR = " VARCHAR";
    /**
     * SQLite gives a declared type of LONG numeric affinity, so whole numbers in these columns
     * read back as FIELD_TYPE_INTEGER.
     */
    private static final String TYPE_LONG = " LONG";
    
    /**
     * The static block below overwrites this value with the entry count plus one, so with the
     * single version-2 entry it becomes 2.
     */
    public static int DB_VERSION = 1;
    
    private static SparseArray<String[]> updateSqlArray = new SparseArray<String[]>();
    static{
        //数据库第二版，增加管理员会话表
        updateSqlArray.put(2, new String[]{
            getCreateAdminConversationStr()
        });
        // This works only while the keys run 2, 3, 4 and so on without gaps. Adding a key 3 makes
        // size 2 and DB_VERSION 3.
        DB_VERSION = updateSqlArray.size() + 1;
    }
    
    /**
     * Each user gets a separate file, for example userId "123" opens "123_tcyuser.db".
     */
    public UserDBHelper(Context context,String userId) {
		super(context, userId + "_" + DB_NAME, null, DB_VERSION);
	}

	/**
	 * Creates all seven tables, including adminconversation, so a new database is already at
	 * DB_VERSION and needs no upgrade steps.
	 */
	@Override
    public void onCreate(SQLiteDatabase db) {
		createTableMessage(db);
        createTableConversation(db);
        createTableAdminMessage(db);
        createTableFriendList(db);
        createTableInviteList(db);
        createTableRecentlygameinfo(db);
        createTableAdminConversation(db);
    }

    private void createTableAdminConversation(SQLiteDatabase db) {
        db.execSQL(getCreateAdminConversationStr());
    }

    /**
     * Shared by onCreate and the version-2 upgrade entry, so new and upgraded databases get the
     * same table. It is static because the static initializer calls it.
     */
    private static String getCreateAdminConversationStr() {
        return new CreateTableBuilder(TABLE_NAME_ADMINCONVERSATION)
        .startCreateTable("types",TYPE_VARCHAR)
        .addColumn("lastmessageatt",TYPE_VARCHAR)
        .addColumn("lastmessagebody",TYPE_VARCHAR)
        .addColumn("lastmessagetime",TYPE_LONG)
        .endCreateTable("unreadmessagecount",TYPE_INTEGER);
    }
    
    private void createTableRecentlygameinfo(SQLiteDatabase db){
    	String sql = new CreateTableBuilder(TABLE_NAME_RECENTLYGAMEINFOLIST)
    	.startCreateTable("Gcode", TYPE_VARCHAR)
    	.addColumn("GName", TYPE_VARCHAR)
        .addColumn("Lname", TYPE_VARCHAR)
        .addColumn("TreasureLevel", TYPE_VARCHAR)
        .addColumn("Deposit",TYPE_INTEGER)
        .addColumn("GID",TYPE_INTEGER)
        .addColumn("GType", TYPE_INTEGER)
        .addColumn("Loss", TYPE_INTEGER)
        .addColumn("Score", TYPE_INTEGER)
        .addColumn("Standoff", TYPE_INTEGER)
        .addColumn("UserID",TYPE_INTEGER)
        .addColumn("Win", TYPE_INTEGER)
        .endCreateTable("timespan",TYPE_LONG);
    	db.execSQL(sql);
    }

    private static String getCreateInviteListStr() {
        return new CreateTableBuilder(TABLE_NAME_INVITELIST)
        .startCreateTable("FriendId", TYPE_VARCHAR)
    	.addColumn("PortraitUrl", TYPE_VARCHAR)
        .addColumn("FriendName", TYPE_VARCHAR)
        .addColumn("State", TYPE_INTEGER)
        .addColumn("Source", TYPE_VARCHAR)
        .addColumn("Sex", TYPE_INTEGER)
        .addColumn("FromAppId", TYPE_VARCHAR)
        .addColumn("PortraitStatus", TYPE_INTEGER)
        .addColumn("FromAppName", TYPE_VARCHAR)
        .addColumn("SourceName", TYPE_VARCHAR)
        .addColumn("CreateTime", TYPE_VARCHAR)
        .addColumn("InviteInfo", TYPE_VARCHAR)
        .addColumn("TimeSpan", TYPE_VARCHAR)
        .addColumn("isRead", TYPE_INTEGER)
        .endCreateTable("ThroughData", TYPE_VARCHAR);
    }
    private void createTableInviteList(SQLiteDatabase db) {
        String sql = getCreateInviteListStr();
        db.execSQL(sql);
    }

    private void createTableFriendList(SQLiteDatabase db) {
        String sql = new CreateTableBuilder(TABLE_NAME_FRIENDLIST)
    	.startCreateTable("FriendId", TYPE_VARCHAR)
    	.addColumn("PortraitUrl", TYPE_VARCHAR)
        .addColumn("FriendName", TYPE_VARCHAR)
        .addColumn("Remark", TYPE_VARCHAR)
        .addColumn("FromAppId", TYPE_VARCHAR)
        .addColumn("Sex", TYPE_INTEGER)
        .addColumn("OnAppName", TYPE_VARCHAR)
        .addColumn("Source", TYPE_VARCHAR)
        .addColumn("SourceName", TYPE_VARCHAR)
        .addColumn("isDeleted", TYPE_INTEGER)
        .addColumn("FromAppName", TYPE_VARCHAR)
        .addColumn("GameCode", TYPE_VARCHAR)
        .addColumn("PortraitStatus", TYPE_INTEGER)
        .addColumn("State", TYPE_INTEGER)
        .endCreateTable("AddState", TYPE_INTEGER);
        
        db.execSQL(sql);
    }

    private void createTableConversation(SQLiteDatabase db) {
        String sql = new CreateTableBuilder(TABLE_NAME_IMCONVERSATION_CONVERSATIONS)
        .startCreateTable("conversationid", TYPE_VARCHAR)
    	.addColumn("conversationtype", TYPE_INTEGER)
        .addColumn("extrainfo", TYPE_VARCHAR)
        .addColumn("lastmessagecontent", TYPE_VARCHAR)
        .addColumn("lastmessagetime", TYPE_LONG)
        .addColumn("lastmessagestatus", TYPE_INTEGER)
        .endCreateTable("unreadmessagecount", TYPE_VARCHAR);
        
        db.execSQL(sql);
    }
    
    private void createTableMessage(SQLiteDatabase db) {
    	String sql = new CreateTableBuilder(TABLE_NAME_IMCONVERSATION_MESSAGES)
    	.startCreateTable("msgid", TYPE_VARCHAR)
        .addColumn("msgfrom", TYPE_VARCHAR)
        .addColumn("msgto", TYPE_VARCHAR)
        .addColumn("conversationid", TYPE_VARCHAR)
        .addColumn("msgtime", TYPE_LONG)
        .addColumn("isread", TYPE_INTEGER)
        .addColumn("isacked", TYPE_INTEGER)
        .addColumn("isdelivered", TYPE_INTEGER)
        .addColumn("status", TYPE_INTEGER)
        .addColumn("islistened", TYPE_INTEGER)
        .addColumn("msgbody", TYPE_VARCHAR)
        .addColumn("bodytype", TYPE_INTEGER)
        .addColumn("servertime", TYPE_LONG)
        .addColumn("extrainfo", TYPE_VARCHAR)
        .addColumn("msgtype", TYPE_INTEGER)
        .addColumn("appid", TYPE_VARCHAR)
        .addColumn("snsmsgid", TYPE_VARCHAR)
        .addColumn("operatingsystem", TYPE_INTEGER)
        .endCreateTable("extrainfotypeid", TYPE_INTEGER);
    	db.execSQL(sql);
    }
    
    private void createTableAdminMessage(SQLiteDatabase db) {
    	String sql = new CreateTableBuilder(TABLE_NAME_ADMINMESSAGE)
    	.startCreateTable("AdminMessageID", TYPE_VARCHAR)
        .addColumn("AdminMessageContent", TYPE_VARCHAR)
        .addColumn("AdminMessageFrom", TYPE_VARCHAR)
        .addColumn("AdminMessageTo", TYPE_VARCHAR)
        .addColumn("AdminMessageTime", TYPE_LONG)
        .addColumn("AdminMessageBody", TYPE_VARCHAR)
        .addColumn("status", TYPE_INTEGER)
        .addColumn("TypeID", TYPE_INTEGER)
        .endCreateTable("isRead", TYPE_INTEGER);
    	db.execSQL(sql);
    }

    /**
     * Runs the entry for every version from oldVersion + 1 up to DB_VERSION. For example, moving
     * from 1 to 2 runs the key-2 statements and creates adminconversation. Versions without an
     * entry are skipped.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if(updateSqlArray != null) {
            if(oldVersion < DB_VERSION) {
                for(int i = oldVersion + 1;i<= DB_VERSION;i++) {
                    String[] sql = updateSqlArray.get(i);
                    if(sql != null) {
                        for(String str:sql) {
                            // A failing statement is only printed. SQLiteOpenHelper still records
                            // the new version afterwards, so that statement is not retried on a
                            // later open.
                            try {
                                db.execSQL(str);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }
}

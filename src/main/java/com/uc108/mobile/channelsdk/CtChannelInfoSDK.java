/*
 * Works out the channel, promoter, pay-channel and Umeng-channel IDs for the installed package and
 * keeps the promoter in two files, one on external storage and one in app-private storage. init
 * tries the external file first and, if it yields a promoter, also reads the APK comment and makes
 * sure the private copy exists. Otherwise it reads the private file and the comment, then falls
 * back to a JSON config reader, META-INF entry names and manifest meta-data, each source filling
 * only fields still null. Getters call init lazily and return debug or release defaults for fields
 * that stay null.
 */
package com.uc108.mobile.channelsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.channelsdk.utils.ChannelInfoConfigReader;
import com.uc108.mobile.channelsdk.utils.FileUtils;
import com.uc108.mobile.commentsdk.CtCommentTool;
import com.uc108.mobile.commentsdk.callback.WriteCallback;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道信息存储SDK，存储包括：默认渠道号、默认推荐人ID
 * 
 */
public class CtChannelInfoSDK
{
    private static final String TCY_PACKAGE = "tcy_package";
    /**
     * Fallbacks returned by the getters when no source supplies a value; isDebug picks the _DEBUG
     * set.
     */
    private static final String TCY_CHANNEL_DEFAULT = "123665370",
            TCY_PROMOTER_DEFAULT = "123665370", TCY_PAY_CHANNEL_DEFAULT = "100003",
            TCY_UMENG_CHANNEL_DEFAULT = "谁漏的", TCY_CHANNEL_DEFAULT_DEBUG = "310200",
            TCY_PROMOTER_DEFAULT_DEBUG = "310198", TCY_PAY_CHANNEL_DEFAULT_DEBUG = "10003",
            TCY_UMENG_CHANNEL_DEFAULT_DEBUG = "谁漏的";
    /**
     * Keys used both in the APK-comment JSON and the local promoter file; TCY_NEW_RECOMMENDER is a
     * SharedPreferences key.
     */
    private static final String TCY_CHANNEL = "tcy_channel",
            TCY_PROMOTER = "tcy_promoter",
            TCY_PAY_CHANNEL = "tcy_pay_channel",
            TCY_UMENG_CHANNEL = "tcy_umeng_channel",
            TCY_NEW_RECOMMENDER = "new_recommender";
    private static final String DIR = "TCY";
    /**
     * Set in init to the package name plus ".txt"; used as the private file name and, prefixed
     * with a dot, as the external file name.
     */
    private String filename;

    /**
     * The four IDs stay null until a source supplies them; earlier sources win because later ones
     * only fill nulls, except readJsonChannelInfo and readoldTcyAppPromoter.
     */
    private String tcyPromoter;
    private String tcyChannel;
    private String tcyPayChannel;
    private String tcyUmengChannel;
    /**
     * Set to true at the end of init whatever the sources yielded, so init reads them at most once
     * per process.
     */
    private boolean isInit = false;
    private boolean isDebug;
    /**
     * No-op callback used when a caller passes none and for internal writes.
     */
    private WriteCallback writeCallback = new WriteCallback()
    {
        @Override
        public void onSuccess()
        {
        }

        @Override
        public void onError(int code, String message)
        {
        }
    };

    private CtChannelInfoSDK()
    {
    }

    /**
     * Created eagerly when the class loads; every caller shares this one instance and its cached
     * fields.
     */
    private static CtChannelInfoSDK channelSDK = new CtChannelInfoSDK();

    public static CtChannelInfoSDK getInstance()
    {
        return channelSDK;
    }

    public boolean isInit()
    {
        return isInit;
    }

    /**
     * 初始化渠道号SDK
     * 
     * @param context
     */
    public void init(Context context, boolean isDebug)
    {
        // The context argument is ignored; all reads go through
        // CtGlobalDataCenter.applicationContext, which must be set before init runs.
        init(isDebug);
    }

    /**
     * 初始化渠道号SDK
     * 
     * @param isDebug
     */
    public void init(boolean isDebug)
    {
		// Numbered logs under this tag mark progress through init and the external-file path.
		Log.d("lwj_time_test", "1");
        if (isInit)
        {
            return;
        }
        // Example: package "a.b" gives "a.b.txt" here and "<sd>/TCY/.a.b.txt" from getFilePath.
        filename = CtGlobalDataCenter.applicationContext.getPackageName() + ".txt";
        this.isDebug = isDebug;
        // Succeeds only when the external file holds a parsable promoter; the comment and fallback
        // sources are then still read for the other fields.
        if (findDataFromSDCard())
        {
			Log.d("lwj_time_test", "2");
            isInit = true;
            return;
        }
        // findDataFromAppData always returns false, so both branches end the same way with init
        // marked done.
        if (findDataFromAppData())
        {
            isInit = true;
            return;
        } else {
            isInit = true;
            return;
        }
    }

    /**
     * If init has already run and left the field null, init is not retried and the default is
     * returned.
     */
    public String getTcyChannel()
    {
        if (tcyChannel != null)
        {
            return tcyChannel;
        }
        if (!isInit)
        {
            init(isDebug);
            if (tcyChannel != null)
            {
                return tcyChannel;
            }
        }
        return isDebug ? TCY_CHANNEL_DEFAULT_DEBUG : TCY_CHANNEL_DEFAULT;
    }

    public String getTcyPromoter()
    {
        if (tcyPromoter != null)
        {
            return tcyPromoter;
        }
        if (!isInit)
        {
            init(isDebug);
            if (tcyPromoter != null)
            {
                return tcyPromoter;
            }
        }
        // The promoter falls back to the channel ID before the hard-coded default.
        return tcyChannel != null ? tcyChannel : (isDebug ? TCY_PROMOTER_DEFAULT_DEBUG
                : TCY_PROMOTER_DEFAULT);
    }

    public String getTcyUmengChannel()
    {
        if (tcyUmengChannel != null)
        {
            return tcyUmengChannel;
        }
        if (!isInit)
        {
            init(isDebug);
            if (tcyUmengChannel != null)
            {
                return tcyUmengChannel;
            }
        }
        return isDebug ? TCY_UMENG_CHANNEL_DEFAULT_DEBUG
                : TCY_UMENG_CHANNEL_DEFAULT;
    }

    public String getTcyPayChannel()
    {
        if (tcyPayChannel != null)
        {
            return tcyPayChannel;
        }
        if (!isInit)
        {
            init(isDebug);
            if (tcyPayChannel != null)
            {
                return tcyPayChannel;
            }
        }
        return isDebug ? TCY_PAY_CHANNEL_DEFAULT_DEBUG : TCY_PAY_CHANNEL_DEFAULT;
    }

    /**
     * Overwrites the promoter in memory and rewrites both files; a null callback is replaced by
     * the no-op one.
     */
    public void resetTcyPromoter(String id,WriteCallback writeCallback)
    {
        tcyPromoter = id;
        writeLocalData(writeCallback != null ? writeCallback : this.writeCallback);
    }

    /**
     * 读取本地文件中是否记录过旧推荐人
     * 
     * @return
     */
    private boolean findDataFromSDCard()
    {
        // What FileUtils.readFile returns for a missing file decides whether parseLocalJSONString
        // sees null.
        String content = FileUtils.readFile(getFilePath());
		Log.d("lwj_time_test", "3");
        if (!parseLocalJSONString(content))
        {
            return false;
        }
		Log.d("lwj_time_test", "4");
        // Runs even with a promoter from the file; comment values then fill only the other,
        // still-null fields.
        readDataFromComment();
		Log.d("lwj_time_test", "5");
        // Copies the promoter into app-private storage if that file is missing.
        checkAppdataProcess();
		Log.d("lwj_time_test", "6");
        return true;
    }

    /**
     * 判断app cache 是否有对应文件，没有则生成
     */
    private void checkAppdataProcess()
    {
        // The stream is opened only to test that the file exists and is closed at once; the
        // reference stays non-null after close, so the check below still reports whether the open
        // succeeded.
        FileInputStream is = null;
        try
        {
            is = CtGlobalDataCenter.applicationContext.openFileInput(filename);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (is != null)
            {
                try
                {
                    is.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        if (is == null)
        {
            writeAppData(writeCallback);
        }
    }

    private boolean findDataFromAppData()
    {
        String content = FileUtils.readApplicationData(CtGlobalDataCenter.applicationContext,
                filename);
        // Its result is ignored; any promoter parsed here is kept and the remaining fields come
        // from the comment and fallbacks.
        parseLocalJSONString(content);
        readDataFromComment();
        return false;
    }

    /**
     * 通过评论内容来找旧推荐人和渠道号
     * 
     * @return
     */
    private boolean readDataFromComment()
    {
        String commentContent = null;
        try
        {
            commentContent = CtCommentTool.getApkComment(CtGlobalDataCenter.applicationContext
                    .getPackageCodePath());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // A non-empty promoter saved in SharedPreferences replaces any promoter already read,
        // before the comment is consulted.
        readoldTcyAppPromoter();
        // The fallback chain runs only when the comment is absent or any of its four keys is
        // missing.
        if (!dealData(commentContent))
        {
            // Assigns three fields unconditionally, replacing any values the comment parse set
            // before it failed.
            readJsonChannelInfo();
            ApplicationInfo appInfo = CtGlobalDataCenter.applicationContext.getApplicationInfo();
            findDataFromMetaInfo(appInfo.sourceDir);
            findDataFromAndroidManifest();
        }
        // Whenever any source produced a promoter, both local files are rewritten with it.
        if (tcyPromoter != null)
        {
            writeLocalData(writeCallback);
        }
        // The result is always true and no caller uses it.
        return true;
    }
    
    /**
     * 如果有旧推荐人，那么需要记录
     */
    private void readoldTcyAppPromoter()
    {
        SharedPreferences sp = CtGlobalDataCenter.applicationContext.getSharedPreferences(
                "com.uc108.mobile.gamecenter", 0);
        String oldTcyPromoter = sp.getString(TCY_NEW_RECOMMENDER, null);
        if (!TextUtils.isEmpty(oldTcyPromoter))
        {
            tcyPromoter = oldTcyPromoter;
            SharedPreferences.Editor edit = sp.edit();
            // Cleared after reading so the saved promoter is applied only once.
            edit.putString(TCY_NEW_RECOMMENDER, "");
            edit.commit();
        }
    }

    /**
     * 处理渠道号和推荐人信息（从评论处读取）
     * 
     * @return
     */
    private boolean dealData(String commentContent)
    {
        // A null comment returns false before parsing is attempted.
        return (commentContent != null && parseCommentJSONString(commentContent));
    }

    /**
     * 将数据存入本地：SD卡和应用自身(其中SD卡数据同步)
     * 
     * @param writeCallback
     */
    private void writeLocalData(WriteCallback writeCallback)
    {
        writeSDCardData(writeCallback);
        // If the private write fails, the private file is deleted so checkAppdataProcess recreates
        // it on the next external-file hit.
        writeAppData(new WriteCallback()
        {
            @Override
            public void onSuccess()
            {
            }

            @Override
            public void onError(int code, String message)
            {
                CtGlobalDataCenter.applicationContext.deleteFile(filename);
            }
        });
    }

    private void writeSDCardData(WriteCallback writeCallback)
    {
        FileUtils.writeFile(getFilePath(), getContent(), writeCallback);
    }

    /**
     * 将要写入文件的内容
     * 
     * @return
     */
    private String getContent()
    {
        // Only the promoter is persisted; the channel fields are rebuilt from the package sources
        // on every start.
        Map<String, String> map = new HashMap<String, String>();
        map.put(TCY_PROMOTER, tcyPromoter);
        return map.toString();
    }

    private void writeAppData(WriteCallback writeCallback)
    {
        FileUtils.writeApplicationData(CtGlobalDataCenter.applicationContext, filename,
                getContent(), writeCallback);
    }

    private String getFilePath()
    {
        return FileUtils.getSDPath() + "/" + DIR + "/." + filename;
    }

    private boolean parseCommentJSONString(String commentJson)
    {
        try
        {
            // The comment must be a JSON object whose tcy_package value is itself a JSON string;
            // getString throws when a key is missing, so a comment lacking any of the four keys
            // returns false, possibly after filling some fields.
            String ctJson = new JSONObject(commentJson).getString(TCY_PACKAGE);
            JSONObject json = new JSONObject(ctJson);
            if (tcyChannel == null)
            {
                tcyChannel = json.getString(TCY_CHANNEL);
            }
            if (tcyPromoter == null)
            {
                tcyPromoter = json.getString(TCY_PROMOTER);
            }
            if (tcyPayChannel == null)
            {
                tcyPayChannel = json.getString(TCY_PAY_CHANNEL);
            }
            if (tcyUmengChannel == null)
            {
                tcyUmengChannel = json.getString(TCY_UMENG_CHANNEL);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 只是获取推荐人，使用file中保存的推荐人信息
     * 
     * @param content
     * @return
     */
    private boolean parseLocalJSONString(String content)
    {
        if (content != null)
        {
            try
            {
                JSONObject json = new JSONObject(content);
                // A file lacking tcy_promoter throws and returns false, leaving tcyPromoter
                // unchanged.
                tcyPromoter = json.getString(TCY_PROMOTER);
                return (tcyPromoter != null);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return false;
    }

    // 获取渠道号
    private static final String[] START_FLAG = new String[] { "META-INF/tcyrecommender_",
            "META-INF/tcychannel_", "META-INF/umengchannel_", "META-INF/tcypromote_" };
    /**
     * Parallel to START_FLAG by index: a tcyrecommender_ entry sets the channel, tcychannel_ the
     * pay channel, umengchannel_ the Umeng channel and tcypromote_ the promoter.
     */
    private static final String[] INFO = new String[] { TCY_CHANNEL, TCY_PAY_CHANNEL,
            TCY_UMENG_CHANNEL, TCY_PROMOTER };

    /**
     * Scans the APK's zip entries for marker names whose suffix carries a value; results fill only
     * null fields.
     */
    private void findDataFromMetaInfo(String path)
    {
        HashMap<String, String> result = new HashMap<String, String>();
        ZipFile zipfile = null;
        try
        {
            zipfile = new ZipFile(path);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements())
            {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String name = entry.getName();
                for (int i = 0; i < START_FLAG.length; i++)
                {
                    if (name.contains(START_FLAG[i]))
                    {
                        // The value is the text after the first underscore, e.g.
                        // "META-INF/tcychannel_100003" yields "100003" for the pay channel.
                        String info = name.substring(name.indexOf("_") + 1);
                        result.put(INFO[i], info);
                        // Only the first matching prefix counts for an entry; a later entry with
                        // the same prefix overwrites the earlier value.
                        break;
                    }
                }
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (zipfile != null)
            {
                try
                {
                    zipfile.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        if (tcyChannel == null)
        {
            tcyChannel = result.get(TCY_CHANNEL);
        }
        if (tcyPromoter == null)
        {
            tcyPromoter = result.get(TCY_PROMOTER);
        }
        if (tcyPayChannel == null)
        {
            tcyPayChannel = result.get(TCY_PAY_CHANNEL);
        }
        if (tcyUmengChannel == null)
        {
            tcyUmengChannel = result.get(TCY_UMENG_CHANNEL);
        }
    }

    private void findDataFromAndroidManifest()
    {
        try
        {
            ApplicationInfo appInfo = CtGlobalDataCenter.applicationContext.getPackageManager()
                    .getApplicationInfo(CtGlobalDataCenter.applicationContext.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo.metaData != null)
            {
                if (tcyChannel == null)
                {
                    // getInt returns -1 when the key is absent, so the string "-1" marks no value
                    // and is turned back into null; the same key feeds both the channel and the
                    // promoter.
                    tcyChannel = "" + appInfo.metaData.getInt("Self_RecommenderID", -1);
                    if ("-1".equals(tcyChannel))
                    {
                        tcyChannel = null;
                    }
                }
                if (tcyPromoter == null)
                {
                    tcyPromoter = "" + appInfo.metaData.getInt("Self_RecommenderID", -1);
                    if ("-1".equals(tcyPromoter))
                    {
                        tcyPromoter = null;
                    }
                }
                if (tcyPayChannel == null)
                {
                    tcyPayChannel = "" + appInfo.metaData.getInt("client_channel_id", -1);
                    if ("-1".equals(tcyPayChannel))
                    {
                        tcyPayChannel = null;
                    }
                }
                if (tcyUmengChannel == null)
                {
                    // Read as a string, so a null result keeps the field null and the getter
                    // default applies.
                    tcyUmengChannel = appInfo.metaData.getString("UMENG_CHANNEL");
                }
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 读取提前配置的渠道信息
     */
    private void readJsonChannelInfo()
    {
        // Called only when the comment parse fails, and before the META-INF and manifest sources.
        ChannelInfoConfigReader getInfo = new ChannelInfoConfigReader();
        tcyUmengChannel = getInfo.getUmengChannel(CtGlobalDataCenter.applicationContext);
        tcyChannel = getInfo.getRecommanderId(CtGlobalDataCenter.applicationContext);
        tcyPayChannel = getInfo.getPayChannelId(CtGlobalDataCenter.applicationContext);
    }
}

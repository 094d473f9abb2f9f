/*
 * Covers where channel ids come from, invitation share urls guarded by a sign, and data reports.
 * The channel test builds a small APK and stores ids in its zip comment. It rebuilds
 * CtChannelInfoSDK by reflection so each stage reads its sources again: the comment first, the
 * built-in defaults once the comment and the package-named file are gone, and a promoter set at
 * runtime kept across a restart. It also reads a long UTF-8 file back whole. The report test signs
 * in against stub servers, takes the report server down during a registration, and checks that the
 * stored report is resent on the next init.
 */
package com.uc108.mobile.channelsdk;

import static com.ct108.sdk.identity.SignInFixture.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import com.ct108.sdk.identity.SignInFixture;
import com.ct108.sdk.identity.logic.Register;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.ChannelUtils;
import com.uc108.mobile.channelsdk.utils.FileUtils;
import com.uc108.mobile.commentsdk.CtCommentTool;
import com.uc108.mobile.ctdataprocessing.ShareDataUtil;
import com.uc108.mobile.ctdatareporter.CtDataReporter;
import com.uc108.mobile.ctdatareporter.tools.CtDataRepoterFileUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubs.server.DataReportServer;
import stubs.server.SignInServer;

@RunWith(RobolectricTestRunner.class)
public class ChannelAndReportsTest {

    /** A fresh process: the channel SDK reads its sources again. */
    private static void restartChannelSdk() throws Exception {
        // The private constructor is made accessible and a new instance is written into the static
        // channelSDK field, so the next lookups run against an object that has read nothing yet.
        Constructor<CtChannelInfoSDK> constructor = CtChannelInfoSDK.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        Field instance = CtChannelInfoSDK.class.getDeclaredField("channelSDK");
        instance.setAccessible(true);
        instance.set(null, constructor.newInstance());
    }

    /** The game's APK as the channel SDK finds it, a file the test makes. */
    private static Context withApk(Context app, final File apk) throws Exception {
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        // One small entry makes a valid zip, and its end record can carry the comment written
        // below.
        zip.putNextEntry(new ZipEntry("classes.dex"));
        zip.write(new byte[] {1, 2, 3});
        zip.close();
        // Only getPackageCodePath is overridden, pointing the channel SDK at the test file; every
        // other call goes through to the application.
        return new ContextWrapper(app) {
            @Override
            public String getPackageCodePath() {
                return apk.getPath();
            }
        };
    }

    @Test
    public void idsComeFromTheApkCommentElseFromTheDefaultsAndAPromoterIsKept() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String apk = new File(app.getCacheDir(), "game.apk").getPath();
        Context context = withApk(app, new File(apk));
        // Code that reads the global application context now sees the wrapped context and its APK
        // path.
        CtGlobalDataCenter.applicationContext = context;
        String ids = new JSONObject().put("tcy_channel", "7001").put("tcy_promoter", "7002")
                .put("tcy_pay_channel", "7003").put("tcy_umeng_channel", "uc7004").toString();
        // The ids travel as a JSON string nested under tcy_package inside the comment's own JSON.
        assertTrue(CtCommentTool.writeApkComment(apk, new JSONObject().put("tcy_package", ids).toString()));
        assertEquals(ids, CtCommentTool.getApkCommentValueByKey(apk, "tcy_package"));
        restartChannelSdk();
        assertEquals("7001", ChannelUtils.getTcyChannel());
        assertEquals("7002", ChannelUtils.getTcyRecommender());
        assertEquals("7003", CtChannelInfoSDK.getInstance().getTcyPayChannel());
        assertEquals("uc7004", ChannelUtils.getUmengChannel());

        assertTrue(CtCommentTool.deleteApkComment(apk));
        assertNull(CtCommentTool.getApkComment(apk));
        // With this file also removed, neither the comment nor the file can supply ids, and the
        // built-in defaults are expected after the restart.
        new File(context.getFilesDir(), context.getPackageName() + ".txt").delete();
        restartChannelSdk();
        assertEquals("123665370", ChannelUtils.getTcyChannel());
        assertEquals("100003", CtChannelInfoSDK.getInstance().getTcyPayChannel());

        ChannelUtils.setTcyRecommender("8001");
        // The wait gives the stored promoter time to be written before the restart reads it back.
        Thread.sleep(300);
        restartChannelSdk();
        assertEquals("8001", ChannelUtils.getTcyRecommender());

        // the app's own files are read back whole, characters across the 1024-byte reads too
        StringBuilder text = new StringBuilder();
        // 400 characters of three UTF-8 bytes each make 1200 bytes; 1024 is 341 times 3 plus 1, so
        // the first read ends inside the 342nd character.
        for (int i = 0; i < 400; i++) {
            text.append("推");
        }
        FileOutputStream out = context.openFileOutput("long.txt", Context.MODE_PRIVATE);
        out.write(text.toString().getBytes("UTF-8"));
        out.close();
        assertEquals(text.toString(), FileUtils.readApplicationData(context, "long.txt"));
    }

    @Test
    public void aShareUrlIsBuiltAndReadBackOnlyWithItsSign() throws Exception {
        ShareDataUtil.init(RuntimeEnvironment.getApplication(), true);
        String invitation = new JSONObject().put("roomId", 12).put("from", "p1").toString();
        String url = ShareDataUtil.getThirdPartyInvitationShareUrl(invitation);
        assertTrue(url, url.startsWith("http://share.alpha-test.example/invite?data="));
        // Only the query after the question mark is passed to the parser.
        String query = url.substring(url.indexOf('?') + 1);
        assertEquals(invitation, ShareDataUtil.getDataFromThirdPartyInvitationData(query));
        // Prefixing a 0 to the sign value breaks the sign, and the data is refused with null.
        assertNull(ShareDataUtil.getDataFromThirdPartyInvitationData(query.replace("signkey=", "signkey=0")));
        assertTrue(ShareDataUtil.getThirdPartyInvitationShareUrlWithGame(invitation, "demogame")
                .startsWith("http://share.alpha.example/demogame/invite?data="));
        // The game code demogame gets a url under its own path; othergame gets null.
        assertNull(ShareDataUtil.getThirdPartyInvitationShareUrlWithGame(invitation, "othergame"));
    }

    @Test
    public void loginsAndRegistrationsAreReportedAndAFailedOneIsResent() throws Exception {
        SignInFixture fixture = new SignInFixture();
        SignInServer.Account account = SignInServer.addAccount("report_user", "pass5000", null);
        fixture.login("report_user", "pass5000");
        // until keeps polling until a Login report carrying this account's player id reaches the
        // stub server.
        until(() -> DataReportServer.reports.stream()
                .anyMatch(report -> report.startsWith("Login ") && report.contains("\"playerid\":" + account.userId)));

        // With the report server down, the registration report fails and is expected to be stored
        // as one file in the RegisterData directory.
        DataReportServer.setDown(true);
        new Register(fixture.activity, "report_new", "pass5001").chooseRegister();
        fixture.await("game 24 注册成功");
        File stored = new File(CtDataRepoterFileUtils.path, "classcom.uc108.mobile.ctdatareporter.model.RegisterData");
        until(() -> stored.list() != null && stored.list().length == 1);
        DataReportServer.setDown(false);

        // Initializing the reporter again sends the stored report, and the directory empties; the
        // last report received is marked as a resend with mode 2.
        CtDataReporter.getInstance().init(fixture.activity);
        until(() -> stored.list().length == 0);
        String resent = DataReportServer.reports.get(DataReportServer.reports.size() - 1);
        assertTrue(resent, resent.startsWith("Register ") && resent.contains("\"isresend\":true")
                && resent.contains("\"mode\":2"));
    }
}

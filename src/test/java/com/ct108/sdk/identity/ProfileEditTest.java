/*
 * Edits each profile field of a logged-in player through UserInfoHelper: login name, gender,
 * birthday, area, real name with id card, and nickname. Each change is first awaited as the game
 * callback line it produces. At the end, the values are checked against the stub account, the
 * local profile and the saved user context. A second test starts from an account whose nickname
 * was already changed and checks that both the can-update query and the update itself refuse.
 */
package com.ct108.sdk.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ct108.sdk.identity.listener.OnModifyNicknameListener;
import com.ct108.sdk.identity.listener.OnModifySexListener;
import com.ct108.sdk.identity.listener.OnModifyUsernameListener;
import com.ct108.sdk.identity.listener.OnNicknameCanUpdateListener;
import com.ct108.sdk.identity.listener.OnRealNameListener;
import com.ct108.sdk.identity.listener.OnUpdateAreaListener;
import com.ct108.sdk.identity.logic.UserInfoHelper;
import com.ct108.sdk.profile.ProfileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import stubs.server.SignInServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    @Test
    public void theLoggedInPlayerEditsTheProfile() throws Exception {
        final SignInFixture fixture = new SignInFixture();
        SignInServer.Account account = SignInServer.addAccount("edit_player", "pass200", null);
        fixture.login("edit_player", "pass200");
        // Starts unverified, so the final check shows the real-name step flipped the flag.
        assertFalse(ProfileManager.getInstance().getUserProfile().isRealNameAuthention());
        UserInfoHelper helper = new UserInfoHelper();

        helper.updateUsername("edited_name", new OnModifyUsernameListener() {
            public void onModifyUsernameCompleted(boolean isSucceed, String msg) {
            }
        });
        fixture.await("game 18 修改登录名成功");
        assertEquals("edited_name", UserContextLookup.savedName(account.userId));
        // SEX_FEMALE ends up as 1, both on the stub account and in the local profile.
        helper.updateUserGender(UserInfoHelper.SEX_FEMALE, new OnModifySexListener() {
            public void onModifySexCompleted(boolean isSucceed, String msg) {
            }
        });
        fixture.await("game 20 修改性别成功");
        helper.updateBirthday("1999-09-09");
        fixture.await("game 37 修改生日成功");
        helper.setOnUpdateAreaListener(new OnUpdateAreaListener() {
            public void onUpdateAreaCompleted(boolean isSucceed, String msg, HashMap<String, Object> data) {
                // The area listener records its result, but the test waits on the game callback
                // lines instead.
                fixture.results.add("area " + isSucceed);
            }
        });
        // The two-digit area "12" is refused with code 40 as invalid data; the six-digit 110101 is
        // accepted and saved.
        helper.updateArea("12");
        fixture.await("game 40 请求数据不合法");
        helper.updateArea("110101");
        fixture.await("game 39 修改地区成功");
        helper.cardIDTrueName("张三", "110101199909091234", new OnRealNameListener() {
            public void onRealNameCompleted(int result, String msg, HashMap<String, Object> data) {
            }
        });
        fixture.await("game 17 实名登记完成");
        helper.updateNickName("新昵称", new OnModifyNicknameListener() {
            public void onModifyNicknameCompleted(int result, String msg, HashMap<String, Object> data) {
            }
        });
        fixture.await("game 46 昵称修改成功");

        assertEquals("edited_name", account.name);
        assertEquals(1, account.sex);
        assertEquals("1999-09-09", account.birthday);
        assertEquals("110101", account.area);
        assertEquals("110101199909091234", account.idCard);
        assertEquals("新昵称", account.nickName);
        assertTrue(ProfileManager.getInstance().getUserProfile().isRealNameAuthention());
        assertEquals(1, ProfileManager.getInstance().getUserProfile().getGender());
    }

    @Test
    public void aNicknameMayChangeOnlyOnce() throws Exception {
        final SignInFixture fixture = new SignInFixture();
        SignInServer.addAccount("nick_player", "pass300", null).nickNameChanged = true;
        fixture.login("nick_player", "pass300");
        // The local can-update state is set to 0 before asking, and the answer expected is the
        // stub's NICKNAME_LOCKED.
        ProfileManager.getInstance().getUserIdentity().setCanUpdateState(0);
        new UserInfoHelper().canUpdateNickName(new OnNicknameCanUpdateListener() {
            public void onModifyNickinameCompleted(int result, String msg, HashMap<String, Object> data) {
                fixture.results.add("can " + result);
            }
        });
        fixture.await("can " + SignInServer.NICKNAME_LOCKED);
        // Updating the nickname anyway fails with game code 47.
        new UserInfoHelper().updateNickName("again", new OnModifyNicknameListener() {
            public void onModifyNicknameCompleted(int result, String msg, HashMap<String, Object> data) {
            }
        });
        fixture.await("game 47 昵称修改失败");
    }
}

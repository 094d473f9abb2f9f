/*
 * Applies edits to the logged-in user's profile: login name, gender, birthday, real-name ID,
 * nickname and area. Each method sends the value through IdentityManager and waits for a
 * UserJsonResponse. On success it writes the new value into the local ProfileManager profile or
 * identity, then notifies the caller's listener and sends a fixed success or failure code to
 * TcyListenerWrapper. Birthday and area listeners are registered beforehand through setters, while
 * the other methods take theirs per call. Nickname eligibility checks share a static queue and the
 * identity's can-update state, so overlapping checks wait on one request.
 */
package com.ct108.sdk.identity.logic;

import com.ct108.plugin.TcyListenerWrapper;
import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.core.UserJsonResponse;
import com.ct108.sdk.identity.Ct108UserUtils;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.identity.common.UserContext;
import com.ct108.sdk.identity.listener.OnModifyNicknameListener;
import com.ct108.sdk.identity.listener.OnModifySexListener;
import com.ct108.sdk.identity.listener.OnModifyUsernameListener;
import com.ct108.sdk.identity.listener.OnNicknameCanUpdateListener;
import com.ct108.sdk.identity.listener.OnRealNameListener;
import com.ct108.sdk.identity.listener.OnUpdateAreaListener;
import com.ct108.sdk.identity.listener.OnUpdateBirthdayListener;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.sdk.usercenter.UserArea;
import com.cymevo.m.cthttp.response.BaseResponse;
import com.uc108.mobile.ctdatacenter.listener.UserDataChangeListenerWrapper;
import com.uc108.mobile.tcy.userlibrary.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class UserInfoHelper
{
    /**
     * 用户性别：男
     */
    public static final int                   SEX_MALE          = 0;

    /**
     * 用户性别：女
     */
    public static final int                   SEX_FEMALE        = 1;


    /**
     * Read when the birthday response arrives, not when updateBirthday is called, so a listener
     * set in between receives the result; null means only the global callback fires.
     */
    private OnUpdateBirthdayListener        updateBirthdayListener;

    /**
     * Used by both the local length check and the server response in updateArea; it is read at
     * callback time in the same way as the birthday listener.
     */
    private OnUpdateAreaListener updateAreaListener;

    /**
     * 修改登录名
     * @param name 登录名
     * @param listener 异步执行是否完成监听器
     *
     */
    public void updateUsername(final String name, final OnModifyUsernameListener listener)
    {
        // The listener is optional in both branches, but the global TcyListenerWrapper callback
        // always fires, with one code for success and another for failure.
        IdentityManager.getInstance().modifyUserName(name,
                new UserJsonResponse()
                {
                    @Override
                    public void onSucceed(final JSONObject content, BaseResponse baseResponse)
                    {
                        // Looks up the stored account by the current profile's user id; when no
                        // stored record exists, only the in-memory profile name is changed below.
                        int userId = ProfileManager.getInstance().getUserProfile().getUserId();
                        UserInfo user = UserContext.getUserByUserID(userId);
                        if(user!=null)
                        {
                            user.setName(name);
                            // Persists the renamed record so stored credentials carry the new
                            // login name.
                            Ct108UserUtils.setUserNameAndPassword(user);
                        }
                        ProfileManager.getInstance().getUserProfile().setUsername(name);
                        if(listener != null)
                            listener.onModifyUsernameCompleted(true, "修改登录名成功");
                        UserDataChangeListenerWrapper.onEvent(2, null , null);
                        // After one successful rename the identity is marked as not allowed to
                        // change its username again.
                        IdentityManager.getInstance().getUserIdentity().setAllowModifyUsername(false);
                        TcyListenerWrapper.getInstance().onCallback(18,"修改登录名成功", null);
                    }
                    @Override
                    public void onFailed(int statusCode, String error, final JSONObject content, Exception ex, BaseResponse baseResponse)
                    {
                        if(listener != null)
                            listener.onModifyUsernameCompleted(false, error);

                        TcyListenerWrapper.getInstance().onCallback(19,"修改登录名失败", null);
                    }
                }
        );
    }

    /**
     * 更新用户性别
     * @param sex 男：SEX_MALE，女：SEX_FEMALE
     */
    public void updateUserGender(final int sex, final OnModifySexListener listener)
    {
        IdentityManager.getInstance().modifySex(sex,
                new UserJsonResponse()
                {
                    @Override
                    public void onSucceed(final JSONObject content, BaseResponse baseResponse)
                    {
                        // The profile stores the same int that was sent, so callers should pass
                        // SEX_MALE (0) or SEX_FEMALE (1).
                        ProfileManager.getInstance().getUserProfile().setGender(sex);
                        // Uses a different data-change event code from the username and nickname
                        // paths, which both send 2.
                        UserDataChangeListenerWrapper.onEvent(3, null , null);
                        if(listener!=null)
                            listener.onModifySexCompleted(true, "修改性别成功");
                        TcyListenerWrapper.getInstance().onCallback(20,"修改性别成功", null);
                    }
                    @Override
                    public void onFailed(int statusCode, String error, final JSONObject content, Exception ex, BaseResponse baseResponse)
                    {
                        if(listener!=null)
                            listener.onModifySexCompleted(false, error);
                        TcyListenerWrapper.getInstance().onCallback(21,"修改性别失败", null);
                    }
                }
        );
    }

    public void setOnUpdateBirthdayListener(OnUpdateBirthdayListener listener)
    {
        updateBirthdayListener = listener;
    }
    /**
     * 更新用户生日
     * @param birthday 例如：2013-02-01
     */
    public void updateBirthday(final String birthday)
    {
        // The birthday string is forwarded and cached exactly as given, with no local format
        // check; the documented form is like 2013-02-01.
        IdentityManager.getInstance().updateBirthday(birthday, new UserJsonResponse() {
            @Override
            public void onSucceed(final JSONObject jsonObject, BaseResponse baseResponse)
            {
                ProfileManager.getInstance().getUserProfile().setBirthday(birthday);
                if(null != updateBirthdayListener)
                {
                    // The third argument is always null on both paths.
                    updateBirthdayListener.onUpdateBirthdayCompleted(true, "修改生日成功",null);
                }

                TcyListenerWrapper.getInstance().onCallback(37,"修改生日成功", null);
            }

            @Override
            public void onFailed(int errorCode, String errorMessage, JSONObject body, Exception e, BaseResponse baseResponse)
            {
                if(null != updateBirthdayListener)
                {
                    updateBirthdayListener.onUpdateBirthdayCompleted(false, errorMessage, null);
                }

                TcyListenerWrapper.getInstance().onCallback(38,"修改生日失败", null);
            }
        });
    }


    /**
     * 提交证件验证信息
     *
     * @param name            真实姓名
     * @param cardId          证件ID
     * @param realNameListener 异步执行是否完成监听器
     */
    public void cardIDTrueName(final String name, final String cardId, final OnRealNameListener realNameListener)
    {
        IdentityManager.getInstance().addIDCardTrueName(name, cardId, new UserJsonResponse() {
            @Override
            public void onSucceed(JSONObject content, BaseResponse baseResponse) {
                // Real-name approval, name and card id are cached only after the server accepts
                // them, so a failure leaves the earlier values untouched.
                IdentityManager.getInstance().getUserIdentity().setRealNameApprove(true);
                ProfileManager.getInstance().getUserProfile().setRealName(name);
                ProfileManager.getInstance().getUserProfile().setCardID(cardId);

                if(null != realNameListener)
                {
                    // Success is reported as code 0; on failure the server's errorCode is passed
                    // through unchanged.
                    realNameListener.onRealNameCompleted(0, "实名登记完成", null);
                }

                TcyListenerWrapper.getInstance().onCallback(17,"实名登记完成", null);
            }

            @Override
            public void onFailed(int errorCode, String errorMessage, JSONObject body, Exception e, BaseResponse baseResponse) {

                // Unlike the other update methods, this failure path fires no TcyListenerWrapper
                // callback and only informs the listener.
                if(null != realNameListener)
                {
                    realNameListener.onRealNameCompleted(errorCode, errorMessage, null);
                }
            }
        });
    }

    /**
     * 修改用户昵称
     * @param nickName 昵称
     *
     */
    public void updateNickName(final String nickName, final OnModifyNicknameListener nickNameListener)
    {
        IdentityManager.getInstance().nickNameUpdate(nickName, new UserJsonResponse() {
            @Override
            public void onSucceed(final JSONObject jsonObject, BaseResponse baseResponse)
            {
                // The profile is updated before the once-only check below, so the new nickname is
                // cached whichever way that check goes.
                ProfileManager.getInstance().getUserProfile().setNickName(nickName);

                // When the server config allows only one change, the identity is marked as no
                // longer modifiable. A later canUpdateNickName call that finds state 2 then
                // answers 31707 without another request.
                if (CT108SDKManager.getInstance().getServeConfig().isOnlyModifyOnce())
                    IdentityManager.getInstance().getUserIdentity().setNickNameCanModify(false);

                if (null != nickNameListener)
                {
                    nickNameListener.onModifyNicknameCompleted(0, "昵称修改成功", null);
                }
                UserDataChangeListenerWrapper.onEvent(2, null , null);

                TcyListenerWrapper.getInstance().onCallback(46, "昵称修改成功", null);
            }

            @Override
            public void onFailed(int errorCode, String errorMessage, JSONObject body, Exception e, BaseResponse baseResponse)
            {

                if (null != nickNameListener)
                {
                    nickNameListener.onModifyNicknameCompleted(errorCode, errorMessage, null);
                }

                TcyListenerWrapper.getInstance().onCallback(47,"昵称修改失败", null);
            }
        }
        );
    }


    /**
     * Static, so listeners queued from any UserInfoHelper instance wait on the same pending
     * request; the list is emptied after each response.
     */
    private static ArrayList<OnNicknameCanUpdateListener> list = new ArrayList<OnNicknameCanUpdateListener>();

    /**
     * 查看用户昵称是否可以被更新
     */
    public void canUpdateNickName(OnNicknameCanUpdateListener nickNameCanUpdateListener)
    {
        // A logged-out user gets -1 at once; nothing is queued and no request is sent.
        if (!IdentityManager.getInstance().getUserIdentity().isLogined())
        {
            if (null != nickNameCanUpdateListener)
            {
                nickNameCanUpdateListener.onModifyNickinameCompleted(-1, "用户未登录", null);
            }
        }
        // 2: result already known, 1: query in progress, otherwise a new query is started
        else if (IdentityManager.getInstance().getUserIdentity().getCanUpdateState() == 2)
        {
            // A cached modifiable result is reported as 0, and any other cached result as 31707,
            // the same code the server failure path caches.
            if (IdentityManager.getInstance().getUserIdentity().isNickNameCanModify())
            {
                if (null != nickNameCanUpdateListener)
                {
                    nickNameCanUpdateListener.onModifyNickinameCompleted(0, "", null);
                }
            }
            else
            {
                if (null != nickNameCanUpdateListener)
                {
                    nickNameCanUpdateListener.onModifyNickinameCompleted(31707, "", null);
                }
            }
        }
        else if (IdentityManager.getInstance().getUserIdentity().getCanUpdateState() == 1)
        {
            // Queued while a query is pending. A null listener can be added here, but the drain
            // loops skip null entries.
            list.add(nickNameCanUpdateListener);
        }
        else
        {
            if (null != nickNameCanUpdateListener)
            {
                list.add(nickNameCanUpdateListener);
            }
            // The listener is queued before the request starts, so the response callback can find
            // it in the shared list whenever it arrives.
            IdentityManager.getInstance().nickNameCanUpdate(
                    new UserJsonResponse()
                    {
                        @Override
                        public void onSucceed(final JSONObject jsonObject, BaseResponse baseResponse)
                        {
                            // Success caches "modifiable" as a known result (state 2), so later
                            // calls answer from the cache.
                            IdentityManager.getInstance().getUserIdentity().setNickNameCanModify(true);
                            IdentityManager.getInstance().getUserIdentity().setCanUpdateState(2);
                            for (int i = 0; i < list.size(); i++)
                            {
                                if (null != list.get(i))
                                {
                                    // Each listener call is wrapped so that one throwing listener
                                    // does not stop the rest from being notified or block the
                                    // clear below.
                                    try
                                    {
                                        list.get(i).onModifyNickinameCompleted(0, "", null);
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            list.clear();
                        }

                        @Override
                        public void onFailed(int statusCode, String msg, JSONObject jsonObject, Exception e, BaseResponse baseResponse)
                        {
                            // Only 31707 is cached as a definite "not modifiable" answer. Any
                            // other failure resets the state to 0, so the next call sends a fresh
                            // request instead of reusing the error.
                            if (31707 == statusCode)
                            {
                                IdentityManager.getInstance().getUserIdentity().setNickNameCanModify(false);
                                IdentityManager.getInstance().getUserIdentity().setCanUpdateState(2);
                            }
                            else
                            {
                                IdentityManager.getInstance().getUserIdentity().setCanUpdateState(0);
                            }
                            for (int i = 0; i < list.size(); i++)
                            {
                                if (null != list.get(i))
                                {
                                    try
                                    {
                                        // Every queued listener receives the server's status code
                                        // and message unchanged.
                                        list.get(i).onModifyNickinameCompleted(statusCode, msg, null);
                                    }
                                    catch (Exception ex)
                                    {
                                        ex.printStackTrace();
                                    }
                                }
                            }
                            list.clear();
                        }
                    }
            );
            // Marks the query as pending after the request is issued, so calls made before the
            // response arrive take the queuing branch instead of sending a duplicate request.
            IdentityManager.getInstance().getUserIdentity().setCanUpdateState(1);
        }
    }


    public void setOnUpdateAreaListener(OnUpdateAreaListener listener)
    {
        updateAreaListener = listener;
    }

    /**
     * Area codes must be exactly six characters, such as 500000.
     */
    private static final int AREA_STRING_LENGTH = 6;

    /**
     * 修改地区信息
     *
     * @param area 地区信息(例如：重庆市 地区代码：500000)
     */
    public void updateArea(final String area)
    {
        // For example, "500000" has length 6 and goes on to the server, while "50000" has length 5
        // and is rejected locally. The listener then gets false plus a map with StatusCode -3, and
        // the global callback gets the same failure code as a server rejection.
        if (area.length() != AREA_STRING_LENGTH)
        {
            if (updateAreaListener != null)
            {
                HashMap<String, Object> tcyMap = new HashMap<String, Object>();
                tcyMap.put("StatusCode", -3);
                updateAreaListener.onUpdateAreaCompleted(false, "请求数据不合法", tcyMap);
            }
            TcyListenerWrapper.getInstance().onCallback(40,"请求数据不合法",null);
            return;
        }
        IdentityManager.getInstance().updateArea(area,
                new UserJsonResponse()
                {
                    @Override
                    public void onSucceed(final JSONObject jsonObject, BaseResponse baseResponse)
                    {
                        // Wraps the accepted code in a new UserArea and replaces the profile's
                        // area, so the cached area changes only after the server confirms it.
                        UserArea userArea = new UserArea();
                        userArea.setUserArea(area);
                        ProfileManager.getInstance().getUserProfile().setUserArea(userArea);
                        if (updateAreaListener != null)
                            updateAreaListener.onUpdateAreaCompleted(true, "修改地区成功", null);
                        TcyListenerWrapper.getInstance().onCallback(39,"修改地区成功",null);
                    }

                    @Override
                    public void onFailed(int statusCode, String msg, JSONObject jsonObject, Exception ex, BaseResponse baseResponse)
                    {
                        // A server failure passes the server message with a null map, unlike the
                        // local length failure, which supplies StatusCode -3.
                        if (updateAreaListener != null)
                            updateAreaListener.onUpdateAreaCompleted(false, msg, null);
                        TcyListenerWrapper.getInstance().onCallback(40,"修改地区失败",null);
                    }
                }
        );
    }
}

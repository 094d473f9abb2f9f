/*
 * Keeps a process-wide cache of the accounts saved on the device, read from
 * Ct108UserUtils.getUserInfoList(), as MemberInfo name and password pairs. Every account goes into
 * the members list; the phoneMembers list keeps only accounts whose phone number passes
 * StringUtils.isPhoneNumber. Both lists are static, so each new UserContext replaces them with
 * fresh lists and refills them from storage for all instances. The static lookups bypass the cache
 * and search the stored UserInfo list directly, and removeMember updates both the cache and
 * storage.
 */
package com.ct108.sdk.identity.common;

import android.content.Context;
import android.util.Log;

import com.ct108.sdk.identity.Ct108UserUtils;
import com.uc108.gamecenter.commonutils.utils.StringUtils;
import com.uc108.mobile.tcy.userlibrary.UserApi;
import com.uc108.mobile.tcy.userlibrary.UserInfo;

import java.util.ArrayList;
import java.util.Iterator;

public class UserContext {
    private Context context;

    /**
     * Static, so UserApi.init runs only for the first UserContext in the process, while later
     * constructors still rebuild the member lists.
     */
    private static boolean isInited = false;

    private static ArrayList<MemberInfo> members;
    private static ArrayList<MemberInfo> phoneMembers;


    public UserContext(Context context) {
        this.context = context;
        // Must run in the constructor, because getMemberList and getPhoneMemberList add into the
        // static lists that Init creates just before calling them.
        Init();
    }


    private synchronized void Init() {
        if (!isInited) {
            UserApi.init(context);
            isInited = true;
        }
        members = new ArrayList<MemberInfo>();

        //专用手机号列表
        phoneMembers = new ArrayList<MemberInfo>();

        getMemberList();
        getPhoneMemberList();
    }

    /**
     * 删除一个用户
     */
    public void removeMember(String userName) {
        // Goes through getMembers, so an empty cache is reloaded from storage before the
        // case-insensitive name match.
        ArrayList<MemberInfo> ms = getMembers();
        MemberInfo m = null;
        for (MemberInfo item : ms) {
            if (item.getName().equalsIgnoreCase(userName)) {
                m = item;
                break;
            }
        }
        if (m != null) {
            members.remove(m);
            phoneMembers.remove(m);
        }
        // Deletes the stored account by the given name even when no cached member matched it.
        Ct108UserUtils.deleteUser(userName);
    }

    /**
     * 已保存用户的数量
     */
    public int getMemberSize() {
        // Returns 0 for a null list as well as an empty one, so it is safe to call before any
        // UserContext has been built.
        return (members == null || members.isEmpty()) ? 0 : members.size();
    }

    public ArrayList<MemberInfo> getMembers() {
        // An empty cache is treated as not yet loaded and refilled from storage, so an empty
        // device account list triggers another read on every call.
        return (members == null || members.isEmpty()) ? getMemberList() : members;
    }

    /**
     * 专用手机号列表
     */
    public int getPhoneMemberSize() {
        return (phoneMembers == null || phoneMembers.isEmpty()) ? 0 : phoneMembers.size();
    }

    public ArrayList<MemberInfo> getPhoneMembers() {
        return (phoneMembers == null || phoneMembers.isEmpty()) ? getPhoneMemberList() : phoneMembers;
    }


    /**
     * 根据已保存的用户信息填充成员列表
     */
    private ArrayList<MemberInfo> getMemberList() {
        ArrayList<UserInfo> list = Ct108UserUtils.getUserInfoList();

        if (list != null && !list.isEmpty()) {
            for (UserInfo u : list) {
                MemberInfo member = new MemberInfo();
                // A stored account is listed under its phone number when that is valid, for
                // example 13800000000, and otherwise under its account name.
                if (StringUtils.isPhoneNumber(u.getPhoneNum())) {
                    member.setName(u.getPhoneNum());
                } else {
                    member.setName(u.getName());
                }
                member.setPassword(u.getPassword());
                // Appends without clearing, so callers reach this only when members is freshly
                // created or empty.
                members.add(member);
            }
        }

        return members;
    }

    /**
     * 专用手机号列表
     */
    private ArrayList<MemberInfo> getPhoneMemberList() {
        ArrayList<UserInfo> list = Ct108UserUtils.getUserInfoList();

        if (list != null && !list.isEmpty()) {
            for (UserInfo u : list) {
                MemberInfo member = new MemberInfo();
                // Accounts without a valid phone number are skipped entirely, so this list is a
                // subset of members.
                if (StringUtils.isPhoneNumber(u.getPhoneNum())) {
                    member.setName(u.getPhoneNum());
                    member.setPassword(u.getPassword());
                    phoneMembers.add(member);
                }
            }
        }

        return phoneMembers;
    }

    /**
     * 获得当前用户
     */
    public MemberInfo getCurrentuser() {
        // Builds a fresh MemberInfo from the last signed-in stored account, choosing its name by
        // the same phone-number rule as the member list; null means no account has been stored.
        // getUserUtilsCurrentuser below builds its result the same way.
        UserInfo user = Ct108UserUtils.getLastUserInfo();

        MemberInfo member = null;
        if (user == null)
            member = null;
        else {
            member = new MemberInfo();
            if (StringUtils.isPhoneNumber(user.getPhoneNum())) {
                member.setName(user.getPhoneNum());
            } else {
                member.setName(user.getName());
            }
            member.setPassword(user.getPassword());
        }
        return member;
    }

    public MemberInfo getUserUtilsCurrentuser() {
        UserInfo user = Ct108UserUtils.getLastUserInfo();

        MemberInfo member = null;
        if (user == null)
            member = null;
        else {
            member = new MemberInfo();
            if (StringUtils.isPhoneNumber(user.getPhoneNum())) {
                member.setName(user.getPhoneNum());
            } else {
                member.setName(user.getName());
            }
            member.setPassword(user.getPassword());
        }
        return member;
    }

    /**
     * Case-insensitive match on the account name only, not the phone number; returns the first
     * match, or null when the stored list is empty or holds no such name.
     */
    public static UserInfo getUserByName(String userName) {
        ArrayList<UserInfo> list = Ct108UserUtils.getUserInfoList();
        if (list == null || list.isEmpty()) {
            Log.d("ct108", "getUserByName == null");
            return null;
        } else {
            UserInfo u = null;
            Iterator<UserInfo> iterator = list.iterator();
            while (iterator.hasNext()) {
                UserInfo item = iterator.next();
                if (item.getName().equalsIgnoreCase(userName)) {
                    u = item;
                    break;
                }
            }
            return u;
        }
    }

    public static UserInfo getUserByUserID(int userID) {
        ArrayList<UserInfo> list = Ct108UserUtils.getUserInfoList();
        if (list == null || list.isEmpty()) {
            Log.d("ct108", "getUserByUserID == null");
            return null;
        } else {
            UserInfo u = null;
            Iterator<UserInfo> iterator = list.iterator();
            while (iterator.hasNext()) {
                UserInfo item = iterator.next();
                // Exact numeric match on the user ID; the first matching account wins.
                if (item.getUserId() == userID) {
                    u = item;
                    break;
                }
            }
            return u;
        }
    }

    public static UserInfo getUserByPhoneNum(String phoneNum) {
        ArrayList<UserInfo> list = Ct108UserUtils.getUserInfoList();
        if (list == null || list.isEmpty()) {
            Log.d("ct108", "getUserByUserID == null");
            return null;
        } else {
            UserInfo u = null;
            Iterator<UserInfo> iterator = list.iterator();
            while (iterator.hasNext()) {
                UserInfo item = iterator.next();
                // Exact, case-sensitive match on the stored phone number.
                if (item.getPhoneNum().equals(phoneNum)) {
                    u = item;
                    break;
                }
            }
            return u;
        }
    }
}

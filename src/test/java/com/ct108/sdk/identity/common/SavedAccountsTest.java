/*
 * Saves two accounts through Ct108UserUtils and reads them back through UserContext in several
 * ways: the full list, the phone-only list, the current user, and lookups by phone number, name
 * and user id. It then renames one account and removes the other. Each new UserContext is built
 * from what was saved before it, so the test makes a fresh one after every change it wants to
 * observe.
 */
package com.ct108.sdk.identity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.ct108.sdk.identity.Ct108UserUtils;
import com.uc108.mobile.tcy.userlibrary.UserApi;
import com.uc108.mobile.tcy.userlibrary.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SavedAccountsTest {

    /**
     * The password is derived from the id, so user 1 gets "pw1" and user 2 gets "pw2", which lets
     * names() show which account each listed member came from.
     */
    private static UserInfo user(int id, String name, String phone) {
        UserInfo user = new UserInfo();
        user.setUserId(id);
        user.setName(name);
        user.setPassword("pw" + id);
        user.setPhoneNum(phone);
        return user;
    }

    /**
     * Renders each member as "name/password" so the order and contents of a listing can be
     * compared as one string.
     */
    private static List<String> names(List<MemberInfo> members) {
        List<String> names = new ArrayList<String>();
        for (MemberInfo member : members) {
            names.add(member.getName() + "/" + member.getPassword());
        }
        return names;
    }

    @Test
    public void savedAccountsAreListedLookedUpAndRemoved() {
        Context context = RuntimeEnvironment.getApplication();
        // UserApi is initialised with the Robolectric application before any account is saved.
        UserApi.init(context);
        Ct108UserUtils.setUserNameAndPassword(user(1, "alice", ""));
        Ct108UserUtils.setUserNameAndPassword(user(2, "bob", "13812345678"));
        UserContext accounts = new UserContext(context);

        // Bob, who has a phone number, is expected to be listed under that number, and the account
        // saved last is expected to come first.
        assertEquals("[13812345678/pw2, alice/pw1]", names(accounts.getMembers()).toString());
        assertEquals("[13812345678/pw2]", names(accounts.getPhoneMembers()).toString());
        // The current user is the account saved last, shown under its phone number.
        assertEquals("13812345678", accounts.getCurrentuser().getName());
        assertEquals("bob", UserContext.getUserByPhoneNum("13812345678").getName());
        // The lookup is by "ALICE" while the account was saved as "alice", so the name match is
        // expected to ignore case.
        assertEquals(1, UserContext.getUserByName("ALICE").getUserId());

        // a rename keeps the account under its id and makes it the last one
        UserInfo alice = UserContext.getUserByUserID(1);
        alice.setName("alice2");
        Ct108UserUtils.setUserNameAndPassword(alice);
        // Still two accounts after saving the renamed one, so the save replaced the entry with id
        // 1 instead of adding a third.
        assertEquals(2, Ct108UserUtils.getUserInfoList().size());
        assertEquals("alice2", new UserContext(context).getUserUtilsCurrentuser().getName());

        // Rebuilt so that its member list reflects the rename before removing.
        accounts = new UserContext(context);
        // Removal goes by the listed name, which for bob is his phone number.
        accounts.removeMember("13812345678");
        assertEquals("[alice2/pw1]", names(accounts.getMembers()).toString());
        assertEquals(0, accounts.getPhoneMemberSize());
        // Removing the member also drops it from the lookup by user id.
        assertNull(UserContext.getUserByUserID(2));
    }
}

package com.ct108.sdk.identity;

import com.ct108.sdk.identity.common.UserContext;

/** The account saved on the device under a user id. */
final class UserContextLookup {
    /**
     * The id must have a saved account, since the lookup returns null for one that has been
     * removed.
     */
    static String savedPassword(int userId) {
        return UserContext.getUserByUserID(userId).getPassword();
    }

    static String savedName(int userId) {
        return UserContext.getUserByUserID(userId).getName();
    }
}

/*
 * Stand-in for the WeChat and QQ platforms' side (users, authorization codes and access tokens),
 * shared by the WeChat and QQ SDK stand-ins and the sign-in stand-in that checks what they issue.
 */
package stubs.server;

import java.util.HashMap;
import java.util.Map;

public final class ThirdParty {

    /** A WeChat (11) or QQ (1) user. */
    public static final class User {
        public final int type;
        public final String openId;
        public final String unionId;
        public final String nickName;

        User(int type, String openId, String nickName) {
            this.type = type;
            this.openId = openId;
            this.unionId = "union-" + openId;
            this.nickName = nickName;
        }
    }

    private static final Map<String, User> codes = new HashMap<String, User>();
    private static final Map<String, User> tokens = new HashMap<String, User>();
    private static int next = 1;

    private ThirdParty() {
    }

    public static synchronized User newUser(int type, String nickName) {
        return new User(type, (type == 11 ? "wx-openid-" : "qq-openid-") + next++, nickName);
    }

    /** An authorization code the user's app hands out, good for one exchange. */
    public static synchronized String newCode(User user) {
        String code = "code-" + next++;
        codes.put(code, user);
        return code;
    }

    public static synchronized User exchange(String code) {
        return codes.remove(code);
    }

    public static synchronized String newToken(User user) {
        String token = "token-" + next++;
        tokens.put(token, user);
        return token;
    }

    /** The user a token was issued to, or null. */
    public static synchronized User userOfToken(String token) {
        return tokens.get(token);
    }
}

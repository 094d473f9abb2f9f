/*
 * Stand-in for the platform's sign-in (user) server and its real-name config server, served by
 * StandInServer: accounts, sessions (a "session" cookie), SMS and e-mail codes it issues and keeps,
 * random keys, QR codes, the device a one-key account was made on, real-name settings and the SDK server's configuration (ServeConfig items a
 * test sets, with the server's clock as TimeStamp), all in memory. A UC channel session (checked
 * with the UC SDK stand-in) logs in the platform account kept for that UC account. Replies use the envelope
 * UserJsonResponse reads: StatusCode (0 ok), Message, Data.
 */
package stubs.server;

import cn.uc.gamesdk.UCGameSdk;

import com.ct108.sdk.JniHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.uc108.gamecenter.commonutils.utils.StreamUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public final class SignInServer {

    public static final int WRONG_PASSWORD = 30101;
    public static final int NO_SUCH_USER = 30102;
    public static final int NAME_TAKEN = 30103;
    public static final int MOBILE_TAKEN = 30104;
    public static final int WRONG_CODE = 30105;
    public static final int NOT_LOGGED_IN = 30106;
    /** A hardware reset from a device other than the one the one-key account was made on. */
    public static final int OTHER_DEVICE = 30107;
    public static final int NICKNAME_LOCKED = 31707;
    /** The third-party account is bound to another account. */
    public static final int BOUND_ELSEWHERE = 32207;
    /** The renewed third-party account is not the one bound to this account. */
    public static final int NOT_THE_BOUND_ACCOUNT = 32701;

    /** One account of the stand-in. */
    public static final class Account {
        public int userId;
        public String name;
        public String password;
        public String mobile = "";
        /** Whether the bound mobile also signs in. */
        public boolean mobileSignIn = true;
        public String nickName = "";
        public int sex;
        public String birthday = "";
        public String area = "";
        public String trueName;
        public String idCard;
        public String securePwd;
        public String email;
        public boolean oneKey;
        /** The device (HardID) a one-key account was made on. */
        public String hardId;
        public boolean nickNameChanged;
        public boolean nameChanged;
        public final Map<Integer, ThirdParty.User> thirdAccounts = new HashMap<Integer, ThirdParty.User>();
    }

    private static final Map<Integer, Account> accounts = new HashMap<Integer, Account>();
    private static final Map<String, Integer> sessions = new HashMap<String, Integer>();
    private static final Map<String, String> smsCodes = new HashMap<String, String>();
    private static final Map<Integer, String> emailCodes = new HashMap<Integer, String>();
    private static final Map<String, String> randomKeys = new HashMap<String, String>();
    private static final Map<String, Boolean> qrCodes = new HashMap<String, Boolean>();
    private static final Map<Integer, JSONObject> realNameConfigs = new HashMap<Integer, JSONObject>();
    /** The configuration items served; a missing one takes the client's default while AllowDefault is true. */
    private static final JSONObject serveConfig = new JSONObject();
    private static boolean serveConfigReachable = true;
    private static final Random random = new Random();
    private static int nextUserId = 100001;

    private SignInServer() {
    }

    static {
        setServeConfig("AllowDefault", true);
    }

    static void install() throws IOException {
        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JSONObject reply;
                try {
                    String path = exchange.getRequestURI().getPath();
                    if (path.endsWith("/GetServeConfig") && !isServeConfigReachable()) {
                        exchange.close();
                        return;
                    }
                    JSONObject request = new JSONObject(StreamUtil.inputStream2String(exchange.getRequestBody()));
                    synchronized (SignInServer.class) {
                        reply = answer(path.substring(path.lastIndexOf('/') + 1), request, exchange);
                    }
                } catch (JSONException e) {
                    reply = failure(-1, "bad request: " + e.getMessage());
                }
                StandInServer.reply(exchange, 200, reply.toString());
            }
        };
        StandInServer.serve("/api/user/", handler);
        StandInServer.serve("/api/RealName/", handler);
        StandInServer.serve("/api/oauth/", handler);
    }

    /** Adds an account, as the platform's other clients would have made it. */
    public static synchronized Account addAccount(String name, String password, String mobile) {
        Account account = new Account();
        account.userId = nextUserId++;
        account.name = name;
        account.password = password;
        account.mobile = mobile == null ? "" : mobile;
        accounts.put(account.userId, account);
        return account;
    }

    public static synchronized Account account(int userId) {
        return accounts.get(userId);
    }

    /** The SMS code last sent to a phone, as its owner reads it. */
    public static synchronized String smsCodeSentTo(String mobile) {
        return smsCodes.get(mobile);
    }

    public static synchronized String emailCodeSentTo(int userId) {
        return emailCodes.get(userId);
    }

    /** A QR code shown by another device, waiting for a logged-in app to scan it. */
    public static synchronized String showQrCode() {
        String code = "qr-" + random.nextInt(1000000);
        qrCodes.put(code, false);
        return code;
    }

    public static synchronized boolean isQrCodeConfirmed(String code) {
        return Boolean.TRUE.equals(qrCodes.get(code));
    }

    public static synchronized void setRealNameConfig(int scene, boolean allowDefault, boolean isForce, boolean isOpen) {
        try {
            realNameConfigs.put(scene, new JSONObject().put("AllowDefault", allowDefault).put("IsForce", isForce)
                    .put("IsOpen", isOpen));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets an item of the SDK server's configuration; null takes it out. */
    public static synchronized void setServeConfig(String item, Object value) {
        try {
            serveConfig.put(item, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** While false, a request for the configuration finds no server: the connection closes unanswered. */
    public static synchronized void setServeConfigReachable(boolean reachable) {
        serveConfigReachable = reachable;
    }

    private static synchronized boolean isServeConfigReachable() {
        return serveConfigReachable;
    }

    private static JSONObject answer(String action, JSONObject in, HttpExchange exchange) throws JSONException {
        Account user = sessionUser(exchange);
        if ("Login".equals(action) && in.has("OpenID")) {
            ThirdParty.User third = ThirdParty.userOfToken(in.optString("AccessToken"));
            Account account = third == null ? null : byThirdAccount(third);
            if (account == null || !third.openId.equals(in.optString("OpenID"))) {
                return failure(NO_SUCH_USER, "用户不存在");
            }
            return loggedIn(account, exchange, false);
        } else if ("Login".equals(action) && in.has("ChannelSessionID")) {
            String channelAccount = UCGameSdk.accountOfSession(in.optString("ChannelSessionID"));
            if (channelAccount == null) {
                return failure(NO_SUCH_USER, "渠道登录已失效");
            }
            Account account = byName("uc_" + channelAccount);
            if (account == null) {
                account = addAccount("uc_" + channelAccount, Long.toHexString(random.nextLong()), null);
            }
            return loggedIn(account, exchange, false);
        } else if ("Login".equals(action)) {
            Account account = byName(in.optString("UserName"));
            Account byPhone = byMobile(in.optString("UserName"));
            if (account == null && byPhone != null && byPhone.mobileSignIn) {
                account = byPhone;
            }
            if (account == null) {
                return failure(NO_SUCH_USER, "用户不存在");
            }
            if (!account.password.equals(in.optString("Password"))) {
                return failure(WRONG_PASSWORD, "密码错误");
            }
            return loggedIn(account, exchange, false);
        } else if ("CheckUserNameExists".equals(action)) {
            return success(byName(in.getString("UserName")) != null);
        } else if ("CheckMobileExists".equals(action)) {
            return success(byMobile(in.getString("Mobile")) != null);
        } else if ("SignUpByUserName".equals(action)) {
            if (byName(in.getString("UserName")) != null) {
                return failure(NAME_TAKEN, "用户名已经注册");
            }
            Account account = addAccount(in.getString("UserName"), in.getString("Password"), null);
            account.nickName = in.optString("NickName");
            return loggedIn(account, exchange, true);
        } else if ("SignUpByPhone".equals(action)) {
            String mobile = in.getString("Mobile");
            if (byMobile(mobile) != null) {
                return failure(MOBILE_TAKEN, "手机号码已经注册");
            }
            if (!takeSmsCode(mobile, in.optString("SmsCode"))) {
                return failure(WRONG_CODE, "验证码错误");
            }
            Account account = addAccount(mobile, in.getString("Password"), mobile);
            account.nickName = in.optString("NickName");
            return loggedIn(account, exchange, true);
        } else if ("SignUpByOneKey".equals(action)) {
            String password = String.valueOf(100000 + random.nextInt(900000));
            Account account = addAccount("tcy" + nextUserId, password, null);
            account.oneKey = true;
            account.hardId = in.optString("HardID");
            account.nickName = in.optString("NickName");
            return loggedIn(account, exchange, true);
        } else if ("SendSmsCode".equals(action)) {
            String code = String.valueOf(100000 + random.nextInt(900000));
            smsCodes.put(in.getString("Mobile"), code);
            return success(null);
        } else if ("GetUserRandomKey".equals(action)) {
            if (user == null) {
                return failure(NOT_LOGGED_IN, "请先登录");
            }
            String key = Long.toHexString(random.nextLong());
            randomKeys.put(session(exchange), key);
            return success(new JSONObject().put("RandomKey", key));
        } else if ("LoginByQRCode".equals(action)) {
            if (user == null || user.userId != in.getInt("UserID")) {
                return failure(NOT_LOGGED_IN, "请先登录");
            }
            if (!Boolean.FALSE.equals(qrCodes.get(in.optString("QRData")))) {
                return failure(WRONG_CODE, "二维码已失效");
            }
            qrCodes.put(in.getString("QRData"), true);
            return success(new JSONObject().put("UserID", user.userId).put("UserName", user.name)
                    .put("LoginToken", Long.toHexString(random.nextLong())).put("LoginTokenExpired", 300));
        } else if ("WechatToken".equals(action)) {
            ThirdParty.User third = ThirdParty.exchange(in.optString("Code"));
            if (third == null) {
                return failure(WRONG_CODE, "授权码无效");
            }
            return success(new JSONObject().put("OpenID", third.openId).put("UnionID", third.unionId)
                    .put("AccessToken", ThirdParty.newToken(third)).put("TokenExpires", "7200")
                    .put("RefreshToken", "refresh-" + third.openId));
        } else if ("IsOpenMobileLoginByMobile".equals(action)) {
            Account account = byMobile(in.getString("Mobile"));
            return account != null && account.mobileSignIn ? success(null) : failure(NO_SUCH_USER, "未开通手机号登录");
        } else if ("GetUserInfoWithoutLogin".equals(action)) {
            Account account = accounts.get(in.optInt("UserID"));
            ThirdParty.User third = account == null ? null : account.thirdAccounts.get(in.optInt("UserType"));
            return third == null ? failure(NO_SUCH_USER, "用户不存在") : success(thirdUserInfo(third));
        } else if ("GetServeConfig".equals(action)) {
            return success(new JSONObject(serveConfig.toString()).put("TimeStamp", System.currentTimeMillis() / 1000));
        } else if ("GetConfig".equals(action)) {
            JSONObject config = realNameConfigs.get(in.optInt("Scene"));
            return success(config != null ? config
                    : new JSONObject().put("AllowDefault", false).put("IsForce", false).put("IsOpen", false));
        }
        JSONObject byNameAnswer = answerAboutName(action, in);
        if (byNameAnswer != null) {
            return byNameAnswer;
        }
        if (user == null) {
            return failure(NOT_LOGGED_IN, "请先登录");
        }
        return answerForUser(action, in, user, exchange);
    }

    /** Requests about an account named in the request, made without logging in. */
    private static JSONObject answerAboutName(String action, JSONObject in) throws JSONException {
        if ("CheckUserInfoByUserName".equals(action) || "GetUserInfoByUserName".equals(action)) {
            Account account = byName(in.getString("UserName"));
            if (account == null) {
                account = byMobile(in.getString("UserName"));
            }
            if (account == null) {
                return failure(NO_SUCH_USER, "用户不存在");
            }
            return success(new JSONObject().put("UserID", account.userId).put("UserName", account.name)
                    .put("MobilePhone", account.mobile).put("Mobile", account.mobile)
                    .put("IsBindMobile", account.mobile.length() > 0).put("IsOneKeyRegHardInfo", account.oneKey)
                    .put("IsBindEmail", account.email != null).put("HasSecurePwd", account.securePwd != null)
                    .put("Email", account.email == null ? "" : account.email));
        } else if ("UpdatePasswordByMobile".equals(action)) {
            Account account = accounts.get(in.optInt("UserID"));
            if (account == null || !account.mobile.equals(in.optString("Mobile"))) {
                return failure(NO_SUCH_USER, "用户不存在");
            }
            if (!takeSmsCode(account.mobile, in.optString("SmsCode"))) {
                return failure(WRONG_CODE, "验证码错误");
            }
            account.password = in.getString("NewPassword");
            return success(null);
        } else if ("UpdatePasswordByHardInfo".equals(action)) {
            Account account = accounts.get(in.optInt("UserID"));
            if (account == null || !account.oneKey || !account.name.equalsIgnoreCase(in.optString("UserName"))) {
                return failure(NO_SUCH_USER, "用户不存在");
            }
            if (!in.optString("HardID").equals(account.hardId)) {
                return failure(OTHER_DEVICE, "该账号不是在本机注册的，请联系客服找回密码");
            }
            account.password = in.getString("NewPassword");
            return success(null);
        }
        return null;
    }

    /** Requests of the logged-in user. */
    private static JSONObject answerForUser(String action, JSONObject in, Account user, HttpExchange exchange)
            throws JSONException {
        if ("UpdatePasswordByUserInfo".equals(action)) {
            if (!user.password.equals(in.optString("OldPassword"))) {
                return failure(WRONG_PASSWORD, "原密码错误");
            }
            user.password = in.getString("NewPassword");
        } else if ("UpdatePasswordWithoutVerify".equals(action)) {
            user.password = in.getString("NewPassword");
        } else if ("CheckSecurePwd".equals(action) || "UpdatePasswordBySecurePwd".equals(action)) {
            if (user.securePwd == null || !securePwdMatches(user, in, exchange)) {
                return failure(WRONG_PASSWORD, "保护密码错误");
            }
            if (in.has("NewPassword")) {
                user.password = in.getString("NewPassword");
            }
        } else if ("IsCanPhoneOpenMobileLogin".equals(action) || "OpenMobileLogin".equals(action)) {
            String mobile = in.getString("Mobile");
            Account other = byMobile(mobile);
            if (other != null && other != user) {
                return failure(MOBILE_TAKEN, "手机号已绑定其他账号");
            }
            if ("OpenMobileLogin".equals(action)) {
                if (user.securePwd != null && !securePwdMatches(user, in, exchange)) {
                    return failure(WRONG_PASSWORD, "保护密码错误");
                }
                if (!takeSmsCode(mobile, in.optString("SmsCode"))) {
                    return failure(WRONG_CODE, "验证码错误");
                }
                user.mobile = mobile;
                user.mobileSignIn = true;
            }
        } else if ("SendEmailVerifyCode".equals(action)) {
            if (user.email == null) {
                return failure(NO_SUCH_USER, "未绑定邮箱");
            }
            emailCodes.put(user.userId, String.valueOf(100000 + random.nextInt(900000)));
        } else if ("UpdatePasswordByEmail".equals(action)) {
            if (!in.optString("VerifyCode").equals(emailCodes.remove(user.userId))) {
                return failure(WRONG_CODE, "验证码错误");
            }
            user.password = in.getString("NewPassword");
        } else if ("UpdateUserNameAndPassword".equals(action) || "ModifyUserName".equals(action)) {
            String name = in.getString("NewUserName");
            Account other = byName(name);
            if (user.nameChanged || (other != null && other != user)) {
                return failure(NAME_TAKEN, "用户名已经注册");
            }
            user.name = name;
            user.nameChanged = true;
            if (in.has("NewPassword")) {
                user.password = in.getString("NewPassword");
            }
        } else if ("QueryThirdAccountBindInfo".equals(action)) {
            return success(new JSONArray().put(bindInfo(user, in.getInt("UserType"))));
        } else if ("QueryThirdAccountBindInfos".equals(action)) {
            JSONArray asked = in.getJSONArray("Accounts");
            JSONArray infos = new JSONArray();
            for (int i = 0; i < asked.length(); i++) {
                infos.put(bindInfo(user, asked.getJSONObject(i).getInt("UserType")));
            }
            return success(infos);
        } else if ("BindThirdAccount".equals(action) || "UpdateThirdAccount".equals(action)) {
            ThirdParty.User third = ThirdParty.userOfToken(in.optString("AccessToken"));
            if (third == null || !third.openId.equals(in.optString("OpenID"))) {
                return failure(WRONG_CODE, "授权已失效");
            }
            Account owner = byThirdAccount(third);
            if ("BindThirdAccount".equals(action) && owner != null && owner != user) {
                return failure(BOUND_ELSEWHERE, "该账号已绑定其他账号");
            }
            if ("UpdateThirdAccount".equals(action) && owner != user) {
                return failure(NOT_THE_BOUND_ACCOUNT, "与绑定的账号不一致");
            }
            user.thirdAccounts.put(third.type, third);
            return success(new JSONObject().put("ThirdUserInfo", thirdUserInfo(third)));
        } else if ("GetThirdUserInfo".equals(action) || "GetThirdUserAccount".equals(action)) {
            ThirdParty.User third = user.thirdAccounts.get(in.getInt("UserType"));
            if (third == null) {
                return failure(NO_SUCH_USER, "未绑定");
            }
            return success("GetThirdUserInfo".equals(action) ? thirdUserInfo(third)
                    : new JSONObject().put("OpenId", third.openId).put("UnionId", third.unionId));
        } else if ("ModifySex".equals(action)) {
            user.sex = in.getInt("Sex");
        } else if ("UpdateBirthday".equals(action)) {
            user.birthday = in.getString("Birthday");
        } else if ("UpdateArea".equals(action)) {
            user.area = in.getString("Area");
        } else if ("AddIDCardTrueName".equals(action)) {
            user.trueName = in.getString("TrueName");
            user.idCard = in.getString("IDCard");
        } else if ("NickNameCanUpdate".equals(action)) {
            if (user.nickNameChanged) {
                return failure(NICKNAME_LOCKED, "昵称只能修改一次");
            }
        } else if ("NickNameUpdate".equals(action)) {
            if (user.nickNameChanged) {
                return failure(NICKNAME_LOCKED, "昵称只能修改一次");
            }
            user.nickName = in.getString("NickName");
            user.nickNameChanged = true;
        } else {
            return failure(-1, "unknown request " + action);
        }
        return success(null);
    }

    private static JSONObject loggedIn(Account account, HttpExchange exchange, boolean signedUp) throws JSONException {
        String session = Long.toHexString(random.nextLong());
        sessions.put(session, account.userId);
        exchange.getResponseHeaders().add("Set-Cookie", "session=" + session + "; Path=/");
        JSONObject data = new JSONObject().put("UserID", account.userId).put("UserName", account.name)
                .put("NickName", account.nickName).put("Mobile", account.mobile).put("Sex", account.sex)
                .put("Birthday", account.birthday).put("IsRealName", account.idCard != null)
                .put("IsBindMobile", account.mobile.length() > 0).put("IsMobileSignIn", account.mobile.length() > 0 && account.mobileSignIn)
                .put("HasSecurePwd", account.securePwd != null).put("AllowModifyUserName", account.oneKey && !account.nameChanged)
                .put("AccessToken", session);
        if (signedUp) {
            data.put("Password", "###" + JniHelper.b(account.password) + "###");
        }
        return success(data);
    }

    private static JSONObject bindInfo(Account user, int type) throws JSONException {
        return new JSONObject().put("UserType", type).put("IsBind", user.thirdAccounts.containsKey(type));
    }

    private static JSONObject thirdUserInfo(ThirdParty.User third) throws JSONException {
        return new JSONObject().put("NickName", third.nickName).put("HeadUrl", "http://img.example/" + third.openId)
                .put("Sex", 0).put("UserType", third.type).put("ThirdUserID", third.openId);
    }

    private static Account byThirdAccount(ThirdParty.User third) {
        for (Account account : accounts.values()) {
            ThirdParty.User bound = account.thirdAccounts.get(third.type);
            if (bound != null && bound.openId.equals(third.openId)) {
                return account;
            }
        }
        return null;
    }

    /** The secure password sent with the random key last given to this session. */
    private static boolean securePwdMatches(Account user, JSONObject in, HttpExchange exchange) {
        String key = randomKeys.remove(session(exchange));
        return key != null && JniHelper.c(user.securePwd, key).equals(in.optString("SecurePwd"));
    }

    private static boolean takeSmsCode(String mobile, String code) {
        if (code.length() > 0 && code.equals(smsCodes.get(mobile))) {
            smsCodes.remove(mobile);
            return true;
        }
        return false;
    }

    private static String session(HttpExchange exchange) {
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                if (part.trim().startsWith("session=")) {
                    return part.trim().substring("session=".length());
                }
            }
        }
        return null;
    }

    private static Account sessionUser(HttpExchange exchange) {
        Integer userId = sessions.get(session(exchange));
        return userId == null ? null : accounts.get(userId);
    }

    private static Account byName(String name) {
        for (Account account : accounts.values()) {
            if (account.name.equalsIgnoreCase(name)) {
                return account;
            }
        }
        return null;
    }

    private static Account byMobile(String mobile) {
        for (Account account : accounts.values()) {
            if (mobile.length() > 0 && account.mobile.equals(mobile)) {
                return account;
            }
        }
        return null;
    }

    private static JSONObject success(Object data) throws JSONException {
        JSONObject reply = new JSONObject().put("StatusCode", 0).put("Message", "成功");
        if (data != null) {
            reply.put("Data", data);
        }
        return reply;
    }

    private static JSONObject failure(int statusCode, String message) {
        try {
            return new JSONObject().put("StatusCode", statusCode).put("Message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}

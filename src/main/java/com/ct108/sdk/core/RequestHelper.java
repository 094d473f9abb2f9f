/*
 * Holds the base addresses of the SDK, payment, OAuth, real-name config and hardware-binding
 * services for one environment, and sends asynchronous JSON and form-encoded requests through
 * RequestManager. configure must run first: it copies one set of constant URLs into the instance
 * fields that the getters return, and until then the getters return null. The priority senders
 * first take the host name from the URL. They then let getIpUrl swap that host for an IP in
 * environment 0, send the original name in a Host header, and on error pass it to
 * AliHttpDNSUtils.deleteCache. All state lives in the single shared instance.
 */
package com.ct108.sdk.core;

import android.text.TextUtils;

import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.payment.UrlEncodingRequest;
import com.cymevo.m.cthttp.RequestManager;
import com.cymevo.m.cthttp.listener.BaseListener;
import com.cymevo.m.cthttp.listener.JsonListener;
import com.cymevo.m.cthttp.request.JsonRequest;
import com.cymevo.m.cthttp.response.BaseResponse;
import com.uc108.httpdnsmodule.AliHttpDNSUtils;
import com.uc108.mobile.basicexperience.BasicEventUtil;
import com.uc108.mobile.basicexperience.EventType;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 网络请求管理
 *
 */
public class RequestHelper {

    /**
     * Environment codes for configure; they use the same numbers as UrlManager's URL_TYPE_*
     * constants, so a UrlManager type value selects the matching address set here.
     */
    public static final int REALASE_URL = 0;
    public static final int DEBUG_URL = 1;
    //预发布
    public static final int ADVANCE_URL = 2;
    public static final int DEBUG_URL_1506 = 3;
    public static final int DEBUG_URL_1507 = 4;

    /**
     * Eagerly created sole instance; the private constructor leaves getInstance as the only way to
     * reach it.
     */
    private static RequestHelper only = new RequestHelper();

    /**
     * Service addresses per environment; the three dev sets differ only by port 1505, 1506 or
     * 1507, and configure picks one set per call.
     */
    private final String SDK_BASE_URL_DEV = "http://sdk.alpha-test.example:1505/";
    private final String SDK_BASE_URL_DEV_1506 = "http://sdk.alpha-test.example:1506/";
    private final String SDK_BASE_URL_DEV_1507 = "http://sdk.alpha-test.example:1507/";
    private final String SDK_BASE_URL_PROD = "http://sdk.alpha.example/";
    private final String ADVANCE_BASE_URL_PROD = "http://sdk1.alpha.example:2505/";

    private final String DEBUG_REALNAME_CONFIG_URL = "http://rnrconfigapi.alpha-test.example:1505/";
    private final String DEBUG_REALNAME_CONFIG_URL_1506 = "http://rnrconfigapi.alpha-test.example:1506/";
    private final String DEBUG_REALNAME_CONFIG_URL_1507 = "http://rnrconfigapi.alpha-test.example:1507/";
    private final String REALASE_REALNAME_CONFIG_URL = "http://rnrconfigapi.alpha.example/";
    private final String ADVANCE_REALNAME_CONFIG_URL = "http://rnrconfigapi.alpha.example/";

    private final String OAUTH_HOST_URL_DEV = "http://oauthlogin.beta-test.example:1505/";
    private final String OAUTH_HOST_URL_DEV_1506 = "http://oauthlogin.beta-test.example:1506/";
    private final String OAUTH_HOST_URL_DEV_1507 = "http://oauthlogin.beta-test.example:1507/";
    private final String OAUTH_HOST_URL_PROD = "http://oauthlogin.beta.example/";
    private final String ADVANCE_OAUTH_HOST_URL = "http://oauthlogin1.beta.example:2505/";

    /**
     * Only one dev hardware-binding address exists, so the DEBUG_URL, DEBUG_URL_1506 and
     * DEBUG_URL_1507 choices all share it, and the prod and advance addresses are the same string.
     */
    private final String BIND_HARD_INFO_URL_DEV = "http://user.beta-test.example:1906/mobile/UserBindAuthMobile.aspx";
    private final String BIND_HARD_INFO_URL_PROD = "http://user.beta.example/mobile/UserBindAuthMobile.aspx";
    private final String ADVANCE_BIND_HARD_INFO_URL = "http://user.beta.example/mobile/UserBindAuthMobile.aspx";

    private final String PAYMENT_BASE_URL_DEV = "http://payproxy.alpha-test.example:1505/";
    private final String PAYMENT_BASE_URL_DEV_1506 = "http://payproxy.alpha-test.example:1506/";
    private final String PAYMENT_BASE_URL_DEV_1507 = "http://payproxy.alpha-test.example:1507/";
    private final String PAYMENT_BASE_URL_PROD = "http://payproxy.alpha.example/";
    private final String ADVANCE_PAYMENT_BASE_URL = "http://payproxy.alpha.example:2505/";

    private RequestHelper() {}

    public static RequestHelper getInstance() {
        return only;
    }

    /**
     * Current environment's addresses, written only by configure and read by the getters; null
     * until configure receives a known code.
     */
    private String sdkBaseUrl;
    private String realNameConfigUrl;
    private String oauthHost;
    private String bindHardInfoUrl;
    private String paymentBaseUrl;

    /**
     * Copies the address set matching urlType into the fields; the checks are separate ifs on
     * distinct codes, so at most one branch runs, and a code outside 0 to 4 leaves every field as
     * it was. For example, configure(DEBUG_URL_1506) makes getSdkBaseUrl return the port-1506 SDK
     * address while getBindHardInfoUrl returns the shared dev binding address.
     */
    public void configure(int urlType){
        if(urlType == DEBUG_URL){
            realNameConfigUrl = DEBUG_REALNAME_CONFIG_URL;
            sdkBaseUrl = SDK_BASE_URL_DEV;
            paymentBaseUrl = PAYMENT_BASE_URL_DEV;
            bindHardInfoUrl = BIND_HARD_INFO_URL_DEV;
            oauthHost = OAUTH_HOST_URL_DEV;
        }
        if(urlType == REALASE_URL){
            realNameConfigUrl = REALASE_REALNAME_CONFIG_URL;
            sdkBaseUrl = SDK_BASE_URL_PROD;
            paymentBaseUrl = PAYMENT_BASE_URL_PROD;
            bindHardInfoUrl = BIND_HARD_INFO_URL_PROD;
            oauthHost = OAUTH_HOST_URL_PROD;
        }
        if(urlType == ADVANCE_URL){
            realNameConfigUrl = ADVANCE_REALNAME_CONFIG_URL;
            sdkBaseUrl = ADVANCE_BASE_URL_PROD;
            paymentBaseUrl = ADVANCE_PAYMENT_BASE_URL;
            bindHardInfoUrl = ADVANCE_BIND_HARD_INFO_URL;
            oauthHost = ADVANCE_OAUTH_HOST_URL;
        }
        if(urlType == DEBUG_URL_1506){
            realNameConfigUrl = DEBUG_REALNAME_CONFIG_URL_1506;
            sdkBaseUrl = SDK_BASE_URL_DEV_1506;
            paymentBaseUrl = PAYMENT_BASE_URL_DEV_1506;
            bindHardInfoUrl = BIND_HARD_INFO_URL_DEV;
            oauthHost = OAUTH_HOST_URL_DEV_1506;
        }
        if(urlType == DEBUG_URL_1507){
            realNameConfigUrl = DEBUG_REALNAME_CONFIG_URL_1507;
            sdkBaseUrl = SDK_BASE_URL_DEV_1507;
            paymentBaseUrl = PAYMENT_BASE_URL_DEV_1507;
            bindHardInfoUrl = BIND_HARD_INFO_URL_DEV;
            oauthHost = OAUTH_HOST_URL_DEV_1507;
        }
    }

    /**
     * 发送优先级高的POST请求json格式的请求
     *
     * @param requestData 请求参数，json对象
     * @param submitUrl 请求地址
     * @param listener 请求回调
     */
    public void sendPriorityPostJsonRequest(JSONObject requestData, String submitUrl,
                                            BaseListener.Listener<JSONObject> listener) {
        // JsonListener wraps the caller's listener so it receives the parsed JSONObject; the URL
        // is used as given, with no IP swap and no Host header.
        JsonRequest request = new JsonRequest(submitUrl, new JsonListener(listener));
        request.setRequestData(requestData);
        request.setRequestMethod("POST");
        // Priority 3 is the value these helpers use for what their Javadoc calls high priority.
        request.setPriority(3);
        RequestManager.getInstance().sendAsyncRequest(request);
    }

    /**
     * 发送优先级高的POST请求json格式的请求，并附带事件类型请求头
     * @param requestData 请求参数，json对象
     * @param submitUrl 请求地址
     * @param listener 请求回调
     * @param eventType 事件类型
     */
    public void sendPriorityPostJsonRequest(JSONObject requestData, String submitUrl,
                                            BaseListener.Listener<JSONObject> listener,EventType eventType) {
        JsonRequest request = new JsonRequest(submitUrl, new JsonListener(listener));
        request.setRequestData(requestData);
        // Adds the event header named by BasicEventUtil for the given eventType; otherwise this
        // matches the three-argument overload.
        request.addRequestHeader(BasicEventUtil.getHeaderKey(),BasicEventUtil.getHeaderValue(eventType).toString());
        request.setRequestMethod("POST");
        request.setPriority(3);
        RequestManager.getInstance().sendAsyncRequest(request);
    }

    /**
     * 支付
     * 发送优先级高的POST请求URLEncoded格式的请求
     *
     * @param requestData 请求参数
     * @param submitUrl 请求地址
     * @param listener 请求回调
     */
    public void sendPriorityURLEncodedRequest(Map<String, Object> requestData, String submitUrl,
                                              BaseListener.Listener<JSONObject> listener) throws UnsupportedEncodingException {

        // GsClientData is removed from the caller's map, which is changed in place, so it travels
        // only as a header and never as a form field; it stays empty when the key is absent.
        String headerGsValue = "";
        if (requestData.containsKey("GsClientData")) {
            headerGsValue = (String) requestData.get("GsClientData");
            requestData.remove("GsClientData");
        }

        // Builds the form body: each value's toString is URL-encoded as UTF-8 while keys go in
        // unencoded, and pairs are joined by & in the map's iteration order. For example, {a=1,
        // b="x y"} yields a=1&b=x+y, and an empty map yields an empty body.
        StringBuilder getParams = new StringBuilder();
        Iterator<String> iter = requestData.keySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            String value = requestData.get(key).toString();
            value = URLEncoder.encode(value, "UTF-8");
            getParams.append(key + "=" + value);
            if (iter.hasNext()) {
                getParams.append("&");
            }
        }

        // The host is read before getIpUrl can replace it with an IP, so it can still go into the
        // Host header and to deleteCache; a malformed URL leaves it null, so no Host header is
        // added.
        String host = null;
        try {
            host = new URL(submitUrl).getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // Any failure of getIpUrl is only printed, and the request then goes to the URL as given.
        try {
            submitUrl = getIpUrl(submitUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final String finalHost = host;
        // Anonymous subclass: after the normal error delivery to the listener, it passes the
        // original host to AliHttpDNSUtils.deleteCache.
        UrlEncodingRequest request = new UrlEncodingRequest(submitUrl, new JsonListener(listener)){
            @Override
            public void onError(int statusCode, Exception e, BaseResponse response) {
                super.onError(statusCode, e, response);
                AliHttpDNSUtils.deleteCache(finalHost);
            }
        };
        // Every form request sent here carries the PAY_CREATE_ORDER event header, whatever the
        // URL.
        request.addRequestHeader(BasicEventUtil.getHeaderKey(),BasicEventUtil.getHeaderValue(EventType.PAY_CREATE_ORDER).toString());
        if (!TextUtils.isEmpty(headerGsValue)) {
            request.addRequestHeader("GsClientData", headerGsValue);
        }
        request.setRequestData(getParams.toString());
        request.setRequestMethod("POST");
        request.setContentType("application/x-www-form-urlencoded");
        request.setPriority(3);
        if (host != null) {
            request.addRequestHeader("Host", host);
        }

        RequestManager.getInstance().sendAsyncRequest(request);
    }

    /**
     * 发送GET json请求
     * @param getParams GET请求的参数
     * @param url 请求地址
     * @param listener 请求回调类
     */
    public void sendGetJsonRequest(Map<String, Object> getParams, String url, final BaseListener.Listener<JSONObject> listener) {
        // A null map sends the URL unchanged; otherwise pairs encoded like the form body are
        // appended after a ?. Any exception while building them is printed, logged and reported to
        // the listener as status -1003 with a null response, and nothing is sent.
        if (getParams != null) {
            try {
                StringBuilder params = new StringBuilder();
                Iterator<String> iter = getParams.keySet().iterator();
                while (iter.hasNext()) {
                    String key = iter.next();
                    String value = getParams.get(key).toString();
                    value = URLEncoder.encode(value, "UTF-8");
                    params.append(key + "=" + value);
                    if (iter.hasNext()) {
                        params.append("&");
                    }
                }

                url += "?" + params.toString();
            } catch (Exception e) {
                e.printStackTrace();
                SDKLogger.warn("sendGetJsonRequest failed");
                listener.onError(-1003, e, null);
                return;
            }
        }

        // This plain GET sets no priority, does no IP substitution and adds no Host header.
        JsonRequest request = new JsonRequest(url, new JsonListener(listener));
        request.setRequestMethod("GET");
        RequestManager.getInstance().sendAsyncRequest(request);
    }

    /**
     * 发送优先级高的GET json请求
     * @param url 请求地址
     * @param listener 请求回调类
     */
    public void sendPriorityGetJsonRequest(String url, final BaseListener.Listener<JSONObject> listener) {
        // Same host handling as the form sender: the name is kept for the Host header and
        // deleteCache, a malformed URL leaves it null, and a failing getIpUrl keeps the original
        // URL.
        String host = null;
        try {
            host = new URL(url).getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        try {
            url = getIpUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final String finalHost = host;
        JsonRequest request = new JsonRequest(url, new JsonListener(listener)){
            @Override
            public void onError(int statusCode, Exception e, BaseResponse response) {
                super.onError(statusCode, e, response);
                AliHttpDNSUtils.deleteCache(finalHost);
            }
        };
        request.setRequestMethod("GET");
        request.setPriority(3);
        if (host != null) {
            request.addRequestHeader("Host", host);
        }
        RequestManager.getInstance().sendAsyncRequest(request);
    }

    /**
     * 获取dns url
     * @param url 需要解析的url
     * @return 获取解析后的url
     */
    public String getIpUrl(final String url) throws Exception {
        String targetUrl = url;

        int environment = CT108SDKManager.getInstance().getConfigurator().getEnvironment();
        if (environment == 0) {
            URL urlA = new URL(url);
            String host = urlA.getHost();
            String ip = AliHttpDNSUtils.getIpByHostCT(host);
            targetUrl = url.replaceFirst(host, ip);
        }

        return targetUrl;
    }

    /**
     * 获取SDK子站基础地址<br>
     * 在构造SDK主要子站地址时，使用基础地址进行拼接<br>
     *
     * @return SDK子站基础地址
     */
    public String getSdkBaseUrl() {
        // Like the other getters, returns what the last matching configure call stored, or null
        // before one.
        return sdkBaseUrl;
    }

    /**
     * 获取SDK实名认证配置信息请求地址
     *
     * @return SDK实名认证配置信息请求地址
     */
    public String getRealNameConfigUrl(){
        return realNameConfigUrl;
    }

    /**
     * 获取OAUTH主机地址
     *
     * @return OAUTH主机地址
     */
    public String getOauthHostUrl() {
        return oauthHost;
    }

    /**
     * 获取获取绑定硬件信息请求地址
     *
     * @return 获取绑定硬件信息请求地址
     */
    public String getBindHardInfoUrl() {
        return bindHardInfoUrl;
    }

    /**
     * 获取支付基础地址<br>
     * 在构造支付主要子站地址时，使用基础地址进行拼接<br>
     *
     * @return 支付基础地址
     */
    public String getPaymentBaseUrl() {
        return paymentBaseUrl;
    }

}

package com.ct108.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.payment.OldPayJsonResponse;
import com.ct108.sdk.payment.PayJsonResponse;
import com.cymevo.m.cthttp.response.BaseResponse;
import com.cymevo.m.cthttp.response.CtJsonResponse;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.uc108.gamecenter.commonutils.utils.StreamUtil;
import com.uc108.mobile.basicexperience.BasicEventUtil;
import com.uc108.mobile.basicexperience.EventType;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RequestHelperTest {

    /**
     * An instance field, so it starts empty for each test, since JUnit creates a new instance per
     * test. Replies are appended in arrival order, and the tests read them by index.
     */
    private final List<String> results = new ArrayList<String>();

    @Before
    public void startSdkAndServer() throws IOException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CT108SDKManager.getInstance().initializeSDK(activity);
        StandInServer.serve("/test/echo", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    JSONObject echo = new JSONObject()
                            .put("method", exchange.getRequestMethod())
                            .put("query", exchange.getRequestURI().getRawQuery())
                            .put("type", exchange.getRequestHeaders().getFirst("Content-Type"))
                            .put("event", exchange.getRequestHeaders().getFirst(BasicEventUtil.getHeaderKey()))
                            .put("gs", exchange.getRequestHeaders().getFirst("GsClientData"))
                            .put("body", StreamUtil.inputStream2String(exchange.getRequestBody()));
                    // The echoed fields appear both at the top level and nested under Data,
                    // alongside the success markers StatusCode 0, return_code 1 and Code 0. A
                    // response class reading either place therefore sees a success and the echo.
                    JSONObject reply = new JSONObject(echo.toString())
                            .put("StatusCode", 0).put("return_code", 1).put("Code", 0).put("Data", echo);
                    StandInServer.reply(exchange, 200, reply.toString());
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
        });
    }

    @Test
    public void jsonFormAndGetRequestsReachTheServerOfTheConfiguredEnvironment() throws Exception {
        RequestHelper helper = RequestHelper.getInstance();
        // Priority JSON POST with an event type. The echo is expected to show the body unchanged
        // and the event header set to that event's header value.
        helper.sendPriorityPostJsonRequest(new JSONObject().put("GameId", 2001),
                helper.getSdkBaseUrl() + "test/echo", new UserJsonResponse() {
                    @Override
                    public void onSucceed(JSONObject json, BaseResponse baseResponse) {
                        results.add(json.optString("method") + " " + json.optString("body") + " " + json.optString("event"));
                    }

                    @Override
                    public void onFailed(int statusCode, String message, JSONObject json, Exception e, BaseResponse br) {
                        results.add("failed " + statusCode);
                    }
                }, EventType.PAY_GET_CONFIG);
        // Each await waits for a running total, not for one more reply, so the count grows by one
        // per request.
        await(1);
        assertEquals("POST {\"GameId\":2001} " + BasicEventUtil.getHeaderValue(EventType.PAY_GET_CONFIG), results.get(0));

        Map<String, Object> order = new HashMap<String, Object>();
        order.put("Product_Name", "金币 x10");
        order.put("GsClientData", "gs-1");
        // No event type is passed here, yet the echoed event header is expected to carry
        // PAY_CREATE_ORDER's value. GsClientData is missing from the form body and arrives as a
        // header instead.
        helper.sendPriorityURLEncodedRequest(order, helper.getPaymentBaseUrl() + "test/echo", new OldPayJsonResponse() {
            @Override
            public void onSucceed(JSONObject json, BaseResponse baseResponse) {
                results.add(json.optString("type") + " " + json.optString("body") + " " + json.optString("gs") + " "
                        + json.optString("event"));
            }

            @Override
            public void onFailed(int statusCode, String message) {
                results.add("failed " + statusCode);
            }
        });
        await(2);
        // Product_Name is expected percent-encoded as UTF-8, with the space written as a plus.
        assertEquals("application/x-www-form-urlencoded; charset=UTF-8 Product_Name=%E9%87%91%E5%B8%81+x10 gs-1 "
                + BasicEventUtil.getHeaderValue(EventType.PAY_CREATE_ORDER), results.get(1));

        Map<String, Object> query = new HashMap<String, Object>();
        // The space in this query value is expected as a plus in the raw query.
        query.put("openid", "a b");
        helper.sendGetJsonRequest(query, helper.getSdkBaseUrl() + "test/echo", new CtJsonResponse() {
            @Override
            public void onSucceed(JSONObject data) {
                results.add(data.optString("method") + " " + data.optString("query"));
            }

            @Override
            public void onFailure(int code, String msg) {
                results.add("failed " + code);
            }
        });
        await(3);
        assertEquals("GET openid=a+b", results.get(2));

        // test/missing has no handler, so a 404 comes back and the envelope reports that status
        // with its generic failure message.
        helper.sendPriorityPostJsonRequest(new JSONObject(), helper.getSdkBaseUrl() + "test/missing", new PayJsonResponse() {
            @Override
            public void onSucceed(JSONObject response) {
                results.add("ok");
            }

            @Override
            public void onFailure(int statusCode, String message) {
                results.add(statusCode + " " + message);
            }
        });
        await(4);
        assertEquals("404 网络请求失败", results.get(3));
    }

    @Test
    public void envelopesReportTheirFailureCodesAndMessages() throws Exception {
        // These cases feed bodies straight into onSuccess without a server, to see how each
        // envelope classifies a reply.
        UserJsonResponse user = new UserJsonResponse() {
            @Override
            public void onSucceed(JSONObject json, BaseResponse baseResponse) {
                results.add("ok");
            }

            @Override
            public void onFailed(int statusCode, String message, JSONObject json, Exception e, BaseResponse br) {
                results.add(statusCode + " " + message);
            }
        };
        // Worked cases: an empty body gives -1 with the generic message. 10002 replaces the
        // server's message with the envelope's own text, while 30101 keeps the server's message.
        // PayJsonResponse with no code gives -1002 and the server's message. OldPayJsonResponse
        // with return_code 3 gives 3 with the generic message.
        user.onSuccess(new JSONObject(), null);
        user.onSuccess(new JSONObject().put("StatusCode", 10002).put("Message", "x"), null);
        user.onSuccess(new JSONObject().put("StatusCode", 30101).put("Message", "密码错误"), null);
        new PayJsonResponse() {
            @Override
            public void onSucceed(JSONObject response) {
                results.add("ok");
            }

            @Override
            public void onFailure(int statusCode, String message) {
                results.add(statusCode + " " + message);
            }
        }.onSuccess(new JSONObject().put("Message", "m"), null);
        new OldPayJsonResponse() {
            @Override
            public void onSucceed(JSONObject response, BaseResponse baseResponse) {
                results.add("ok");
            }

            @Override
            public void onFailed(int statusCode, String message) {
                results.add(statusCode + " " + message);
            }
        }.onSuccess(new JSONObject().put("return_code", 3), null);
        assertEquals("[-1 网络请求失败, 10002 无效的客户端标识, 30101 密码错误, -1002 m, 3 网络请求失败]", results.toString());
    }

    @Test
    public void inReleaseTheHostIsReplacedByItsResolvedAddress() throws Exception {
        // The environment field is private, so reflection sets it. As asserted below, 0 swaps the
        // host and 1 leaves the URL as it is.
        Field environment = Configurator.class.getDeclaredField("environmentType");
        environment.setAccessible(true);
        environment.set(CT108SDKManager.getInstance().getConfigurator(), 0);
        // The host is replaced by its resolved address while the scheme and path are kept.
        assertEquals("http://127.0.0.1/api/x", RequestHelper.getInstance().getIpUrl("http://payproxy.alpha-test.example/api/x"));
        environment.set(CT108SDKManager.getInstance().getConfigurator(), 1);
        assertEquals("http://payproxy.alpha-test.example/api/x",
                RequestHelper.getInstance().getIpUrl("http://payproxy.alpha-test.example/api/x"));
    }

    /**
     * Polls for up to five seconds, idling the main looper each round so callbacks posted there
     * can run. It then asserts with the replies in the message, so a timeout shows what did
     * arrive.
     */
    private void await(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (results.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("replies: " + results, results.size() >= count);
    }
}

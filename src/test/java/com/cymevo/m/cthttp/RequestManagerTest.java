/*
 * Runs a local HttpServer on a free port and sends each request kind through RequestManager's
 * async queue. It checks what reaches the server and the single listener callback that comes back.
 * The handler chooses its reply by path. Result records that callback, and its await pumps the
 * main looper, because callbacks are delivered there. Latches hold some handlers, which lets the
 * priority test fill every worker thread; they are opened in @After so held handler threads
 * return.
 */
package com.cymevo.m.cthttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cymevo.m.cthttp.listener.BaseListener;
import com.cymevo.m.cthttp.listener.JsonArrayListener;
import com.cymevo.m.cthttp.listener.JsonListener;
import com.cymevo.m.cthttp.listener.ObjectListener;
import com.cymevo.m.cthttp.listener.StringListener;
import com.cymevo.m.cthttp.request.BaseRequest;
import com.cymevo.m.cthttp.request.BytesRequest;
import com.cymevo.m.cthttp.request.JsonArrayRequest;
import com.cymevo.m.cthttp.request.JsonRequest;
import com.cymevo.m.cthttp.request.ObjectRequest;
import com.cymevo.m.cthttp.request.StringRequest;
import com.cymevo.m.cthttp.response.BaseResponse;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

    private HttpServer server;
    private String base;
    /**
     * Synchronized because handler threads from the server's pool append to it concurrently.
     */
    private final List<String> arrivals = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Frees only the request sent with query "one"; releaseRest frees all other /block requests.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private final CountDownLatch releaseRest = new CountDownLatch(1);
    /**
     * Counts how many times /slow was reached, so the retry test can check the number of attempts.
     */
    private final AtomicInteger slowCalls = new AtomicInteger();

    /**
     * The fields match the keys in the /list reply, so ObjectListener can map each JSON object to
     * an Item.
     */
    public static class Item {
        String name;
        int count;
    }

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                String body = read(exchange.getRequestBody());
                int status = 200;
                String reply;
                try {
                    // Echoes the method, body, Content-Type, X-Game header and Cookie header back
                    // as JSON, and sets a session cookie for the client to pick up.
                    if (path.equals("/echo")) {
                        JSONObject echo = new JSONObject();
                        echo.put("method", exchange.getRequestMethod());
                        echo.put("body", body);
                        echo.put("type", exchange.getRequestHeaders().getFirst("Content-Type"));
                        echo.put("header", exchange.getRequestHeaders().getFirst("X-Game"));
                        echo.put("cookie", exchange.getRequestHeaders().getFirst("Cookie"));
                        exchange.getResponseHeaders().add("Set-Cookie", "session=abc; Path=/");
                        reply = echo.toString();
                    } else if (path.equals("/list")) {
                        // An array body has its brackets stripped, so the posted element becomes
                        // the first item: [{"name":"one","count":1}] turns into that object
                        // followed by {"name": "two", "count": 2}. An object body goes in as it
                        // is.
                        String first = body.startsWith("[") ? body.substring(1, body.length() - 1) : body;
                        reply = "[" + first + ", {\"name\": \"two\", \"count\": 2}]";
                    } else if (path.equals("/fail")) {
                        status = 500;
                        reply = "{\"error\": \"broken\"}";
                    } else if (path.equals("/slow")) {
                        slowCalls.incrementAndGet();
                        // Sleeps past the 200 ms timeout used by the timeout test, so each attempt
                        // times out.
                        Thread.sleep(1000);
                        reply = "{}";
                    } else if (path.equals("/block")) {
                        ("one".equals(exchange.getRequestURI().getQuery()) ? release : releaseRest).await(5, TimeUnit.SECONDS);
                        reply = "{}";
                    } else if (path.equals("/order")) {
                        arrivals.add(exchange.getRequestURI().getQuery());
                        reply = "{}";
                    } else {
                        // Any other path, such as /text, answers with a body no JSON listener can
                        // parse.
                        reply = "not json";
                    }
                } catch (Exception e) {
                    // Wraps the checked exceptions from JSON, sleeping and waiting, since handle
                    // may only throw IOException.
                    throw new IOException(e);
                }
                byte[] bytes = reply.getBytes("UTF-8");
                exchange.sendResponseHeaders(status, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            }
        });
        // A cached pool gives each request its own thread, so handlers held on a latch do not stop
        // later requests from being served.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // Opens both latches first, so blocked handler threads return before the server stops with
        // no delay.
        release.countDown();
        releaseRest.countDown();
        server.stop(0);
    }

    @Test
    public void requestsOfEachKindReachTheServerAndTheirListenersOnTheMainThread() throws Exception {
        Result<JSONObject> json = new Result<JSONObject>();
        JsonRequest<JSONObject> post = new JsonRequest<JSONObject>(base + "/echo", new JsonListener(json));
        post.setRequestMethod("POST");
        post.setRequestData(new JSONObject().put("user", "张三"));
        post.addRequestHeader("X-Game", "42");
        // Each cookie carries attributes, and the server is expected to receive only the
        // name=value parts joined by "; ".
        post.setCookiesList(Arrays.asList("session=abc; Path=/", "uid=7; HttpOnly"));
        RequestManager.getInstance().sendAsyncRequest(post);

        Result<String> text = new Result<String>();
        // No method is set, so the request is expected to go out as GET.
        RequestManager.getInstance().sendAsyncRequest(new StringRequest<String>(base + "/echo", new StringListener(text)));

        Result<JSONArray> array = new Result<JSONArray>();
        JsonArrayRequest<JSONArray> arrayRequest = new JsonArrayRequest<JSONArray>(base + "/list", new JsonArrayListener(array));
        arrayRequest.setRequestMethod("POST");
        arrayRequest.setRequestData(new JSONArray().put(new JSONObject().put("name", "one").put("count", 1)));
        RequestManager.getInstance().sendAsyncRequest(arrayRequest);

        Result<Item[]> items = new Result<Item[]>();
        Item item = new Item();
        item.name = "one";
        item.count = 1;
        // ObjectListener parses the reply into Item[], and the posted Item is sent as a JSON
        // object.
        ObjectRequest<Item, Item[]> objectRequest = new ObjectRequest<Item, Item[]>(base + "/list", new ObjectListener<Item[]>(Item[].class, items));
        objectRequest.setRequestMethod("POST");
        objectRequest.setRequestData(item);
        RequestManager.getInstance().sendAsyncRequest(objectRequest);

        Result<JSONObject> bytes = new Result<JSONObject>();
        BytesRequest<JSONObject> bytesRequest = new BytesRequest<JSONObject>(base + "/echo", new JsonListener(bytes));
        bytesRequest.setRequestMethod("PUT");
        bytesRequest.setContentType("application/octet-stream");
        // Raw bytes are sent as the body with the content type set, and the echo shows them as
        // "hi".
        bytesRequest.setRequestData(new byte[] {'h', 'i'});
        RequestManager.getInstance().sendAsyncRequest(bytesRequest);

        // All five requests were queued before waiting, so they run concurrently. Each Result is
        // then awaited in turn.
        JSONObject echo = json.await().data;
        assertEquals("POST", echo.getString("method"));
        assertEquals("{\"user\":\"张三\"}", echo.getString("body"));
        assertEquals("application/json; charset=UTF-8", echo.getString("type"));
        assertEquals("42", echo.getString("header"));
        assertEquals("session=abc; uid=7", echo.getString("cookie"));
        // The Set-Cookie from /echo shows up in the response's cookie list.
        assertEquals(Arrays.asList("session=abc; Path=/"), json.response.getCookiesList());
        assertTrue(json.onMainThread);

        assertEquals("GET", new JSONObject(text.await().data).getString("method"));
        assertEquals("one", array.await().data.getJSONObject(0).getString("name"));
        assertEquals(2, items.await().data.length);
        assertEquals(2, items.data[1].count);
        assertEquals("PUT", bytes.await().data.getString("method"));
        assertEquals("hi", bytes.data.getString("body"));
    }

    @Test
    public void aStatusOtherThan200GoesToOnErrorWithTheStatusAndBody() {
        Result<JSONObject> result = new Result<JSONObject>();
        send(new JsonRequest<JSONObject>(base + "/fail", new JsonListener(result)), result);
        // A 500 reply reaches onError with the status and the raw body kept, and with no data.
        assertEquals(500, result.status);
        assertEquals("{\"error\": \"broken\"}", result.response.getResponseContent());
        assertNull(result.data);
    }

    @Test
    public void anUnparsableBodyGoesToOnError() {
        Result<JSONObject> result = new Result<JSONObject>();
        send(new JsonRequest<JSONObject>(base + "/text", new JsonListener(result)), result);
        // The status is 200, but the body fails to parse, so onError receives the JSONException.
        assertEquals(200, result.status);
        assertTrue(result.error instanceof JSONException);
    }

    @Test
    public void aTimedOutRequestIsTriedAgainThenFailsWithANonZeroCode() {
        Result<JSONObject> result = new Result<JSONObject>();
        JsonRequest<JSONObject> request = new JsonRequest<JSONObject>(base + "/slow", new JsonListener(result));
        request.setTimeoutMiles(200);
        // With 2 retry times /slow is reached exactly twice. The request then fails with
        // ERROR_CODE_NETWORK, a SocketTimeoutException and no response.
        request.setRetryTimes(2);
        send(request, result);
        assertEquals(RequestManager.ERROR_CODE_NETWORK, result.status);
        assertTrue(result.error instanceof SocketTimeoutException);
        assertNull(result.response);
        assertEquals(2, slowCalls.get());
    }

    @Test
    public void pendingRequestsOfHigherPriorityGoFirst() throws Exception {
        // every thread is busy; then one of them is freed and takes the pending requests one by one
        for (int i = 0; i < RequestManager.MAX_THREAD_COUNT; i++) {
            // Fills every worker thread with a blocked request; only the first uses "one", so only
            // it is freed later.
            RequestManager.getInstance().sendAsyncRequest(new StringRequest<String>(base + "/block?" + (i == 0 ? "one" : "rest"), new StringListener()));
        }
        Result<String> last = new Result<String>();
        String[] names = {"low", "high", "normal"};
        // Low is 1, normal 2 and high 3, and the higher number is expected to be taken first.
        int[] priorities = {1, 3, 2};
        for (int i = 0; i < names.length; i++) {
            StringRequest<String> request = new StringRequest<String>(base + "/order?" + names[i], new StringListener(last));
            request.setPriority(priorities[i]);
            RequestManager.getInstance().sendAsyncRequest(request);
        }
        // Gives all three requests time to be queued before any worker becomes free.
        Thread.sleep(300);
        // Frees one worker while the others stay blocked, so that worker takes the three pending
        // requests one at a time in queue order.
        release.countDown();
        long end = System.currentTimeMillis() + 5000;
        // Waits up to 5 s for all three arrivals, then checks they came as high, normal, low.
        while (arrivals.size() < 3 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(Arrays.asList("high", "normal", "low"), arrivals);
    }

    @Test
    public void aCancelledRequestIsNotSent() throws Exception {
        Result<String> result = new Result<String>();
        StringRequest<String> request = new StringRequest<String>(base + "/order?cancelled", new StringListener(result));
        // Marked cancelled before sending, so it is expected never to reach the server or the
        // listener.
        request.isCancelled = true;
        RequestManager.getInstance().sendAsyncRequest(request);
        Thread.sleep(300);
        // Runs anything posted to the main looper, so a callback would have been recorded if one
        // had been sent.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(result.done);
        assertTrue(arrivals.isEmpty());
    }

    /**
     * Sends the request and blocks until its listener has been called.
     */
    private static void send(BaseRequest<?, ?> request, Result<?> result) {
        RequestManager.getInstance().sendAsyncRequest(request);
        result.await();
    }

    /**
     * Reads the whole body and decodes it as UTF-8, so Chinese text in posted JSON echoes back
     * intact.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toString("UTF-8");
    }

    /** Records the one callback a request gets, waiting for it on the main looper. */
    static class Result<T> implements BaseListener.Listener<T> {
        volatile boolean done;
        T data;
        int status;
        Exception error;
        BaseResponse response;
        boolean onMainThread;

        @Override
        public void onSuccess(T data, BaseResponse baseResponse) {
            finish(data, 200, null, baseResponse);
        }

        @Override
        public void onError(int httpStatusCode, Exception e, BaseResponse baseResponse) {
            finish(null, httpStatusCode, e, baseResponse);
        }

        private void finish(T data, int status, Exception error, BaseResponse response) {
            // Fails if a second callback arrives for the same request.
            assertFalse("one callback per request", done);
            this.data = data;
            this.status = status;
            this.error = error;
            this.response = response;
            // Records whether the callback ran on the main looper.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            // Set last, so the other fields are filled in before await sees the callback as done.
            done = true;
        }

        /**
         * Pumps the main looper every 10 ms for up to 5 s, because the callbacks are posted there
         * and run only when it is idled. It then asserts that one arrived.
         */
        Result<T> await() {
            long end = System.currentTimeMillis() + 5000;
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            assertTrue("callback arrived", done);
            return this;
        }
    }
}

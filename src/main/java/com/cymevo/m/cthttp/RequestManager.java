package com.cymevo.m.cthttp;

import android.util.Log;

import com.cymevo.m.cthttp.listener.BaseListener;
import com.cymevo.m.cthttp.request.BaseRequest;
import com.cymevo.m.cthttp.response.BaseResponse;
import com.cymevo.m.ctthread.TaskBase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 网络请求管理类：在自己的线程池中异步发送请求，优先级高的先发，结果经request.onSuccess/onError回调到主线程
 */
public class RequestManager {

	private static final String TAG = "cthttp";

	static final int MAX_THREAD_COUNT = 4;

	/**
	 * 网络错误（连接失败、超时等，重试后仍失败）时回调的错误码
	 */
	public static final int ERROR_CODE_NETWORK = -1001;

	private static RequestManager instance = new RequestManager();

	private ThreadPoolExecutor threadPoolExecutor;
	private AtomicLong sequence = new AtomicLong();

	private RequestManager() {
		threadPoolExecutor = new ThreadPoolExecutor(MAX_THREAD_COUNT, MAX_THREAD_COUNT, 0L, TimeUnit.MILLISECONDS,
				new PriorityBlockingQueue<Runnable>());
	}

	public static RequestManager getInstance() {
		return instance;
	}

	/**
	 * 异步发送请求
	 */
	public void sendAsyncRequest(BaseRequest request) {
		threadPoolExecutor.execute(new RequestTask(request, sequence.getAndIncrement()));
	}

	private void performRequest(BaseRequest request) {
		if (request.isCancelled) {
			return;
		}
		BaseResponse baseResponse = null;
		IOException exception = null;
		do {
			request.requestStart();
			try {
				baseResponse = connect(request);
			} catch (IOException e) {
				Log.w(TAG, "request failed: " + request.getRequestUrl() + " " + e);
				exception = e;
			}
		} while (baseResponse == null && request.isNeedTryAgain());

		if (request.isCancelled) {
			return;
		}
		if (baseResponse == null) {
			request.onError(ERROR_CODE_NETWORK, exception, null);
			return;
		}
		if (!baseResponse.isSucceed()) {
			request.onError(baseResponse.getHttpStatusCode(), null, baseResponse);
			return;
		}
		Object data = null;
		BaseListener listener = request.getBaseListener();
		if (listener != null) {
			try {
				data = listener.parseContent(baseResponse.getResponseContent());
			} catch (Exception e) {
				request.onError(baseResponse.getHttpStatusCode(), e, baseResponse);
				return;
			}
		}
		request.onSuccess(data, baseResponse);
	}

	private BaseResponse connect(BaseRequest request) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(request.getRequestUrl()).openConnection();
		try {
			connection.setRequestMethod(request.getRequestMethod());
			connection.setConnectTimeout(request.getTimeoutMiles());
			connection.setReadTimeout(request.getTimeoutMiles());
			connection.setUseCaches(false);
			connection.setRequestProperty("Content-Type", request.getContentType() + "; charset=" + request.getContentEncoding());
			Map<String, String> headers = request.getHeadersMap();
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					connection.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			String cookie = getCookieHeader(request.getCookiesList());
			if (cookie != null) {
				connection.setRequestProperty("Cookie", cookie);
			}
			byte[] body = request.getBytesFromRequestData();
			if (body != null && !"GET".equals(request.getRequestMethod())) {
				connection.setDoOutput(true);
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
			}

			BaseResponse baseResponse = new BaseResponse();
			int statusCode = connection.getResponseCode();
			baseResponse.setHttpStatusCode(statusCode);
			// 响应头名不区分大小写，以便按"Set-Cookie"取到cookie
			Map<String, List<String>> headersMap = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
			for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
				if (header.getKey() != null) {
					headersMap.put(header.getKey(), header.getValue());
				}
			}
			baseResponse.setHttpHeaders(headersMap);
			InputStream in = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
			baseResponse.setResponseContent(in == null ? "" : readString(in, request.getContentEncoding()));
			return baseResponse;
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Set-Cookie的值只取第一个";"前的name=value
	 */
	private static String getCookieHeader(List<String> cookiesList) {
		if (cookiesList == null || cookiesList.isEmpty()) {
			return null;
		}
		StringBuilder cookie = new StringBuilder();
		for (String setCookie : cookiesList) {
			if (cookie.length() > 0) {
				cookie.append("; ");
			}
			int end = setCookie.indexOf(';');
			cookie.append(end < 0 ? setCookie : setCookie.substring(0, end));
		}
		return cookie.toString();
	}

	private static String readString(InputStream in, String charset) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return out.toString(charset);
		} finally {
			in.close();
		}
	}

	/**
	 * 优先级高的先执行，同优先级按发送顺序
	 */
	private class RequestTask extends TaskBase implements Comparable<RequestTask> {
		private BaseRequest request;
		private long order;

		RequestTask(BaseRequest request, long order) {
			this.request = request;
			this.order = order;
		}

		@Override
		public void run() {
			performRequest(request);
		}

		@Override
		public int compareTo(RequestTask another) {
			if (request.getPriority() != another.request.getPriority()) {
				return another.request.getPriority() - request.getPriority();
			}
			return order < another.order ? -1 : (order == another.order ? 0 : 1);
		}
	}
}

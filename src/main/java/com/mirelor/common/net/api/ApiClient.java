package com.mirelor.common.net.api;

import android.content.Context;

import com.mirelor.app.AppContext;
import com.mirelor.app.AppException;
import com.mirelor.common.utils.NetworkUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;

import java.io.IOException;
import java.net.UnknownHostException;

import org.apache.http.client.HttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 云API客户端接口：用于访问网络数据
 */
public class ApiClient {

	/**
	 * ApiClient 实例
	 */
	private static ApiClient sApiClient;

	/**
	 * LoopJ async http client
	 */
	private AsyncHttpClient loopjClient = null;
	
	/**
	 * 同步请求客户端
	 */
	private final ThreadLocal<ApiResponseHandler> apiHandler = new ThreadLocal<>();

	/**
	 * User Agent
	 */
	private String userAgent = null;

	/**
	 * constructor
	 * 
	 * @param context Android Context
	 */
	private ApiClient(Context context)
	{
		// Computed once; every client created later is given this user agent.
		userAgent = buildUserAgent(context);
	}

	/**
	 * The calling thread's apiHandler
	 * @return ApiResponseHandler
	 */
	private ApiResponseHandler getApiHandler(){
		// One for each thread: the handler keeps the response of its last request, which the
		// thread that sent it reads back, so requests sent at once from the sync and worker
		// threads don't read each other's answers.
		ApiResponseHandler handler = apiHandler.get();
		if (handler == null) {
			// 设置超时时间
			handler = new ApiResponseHandler();
			handler.setUserAgent(userAgent);
			// Applies only to the synchronous handler; the async client keeps its own
			// defaults. loopj takes milliseconds: 15 seconds.
			handler.setTimeout(15 * 1000);
			apiHandler.set(handler);
		}
		return handler;
	}

	/**
	 * Get static loopjClient instance
	 * 
	 * @return LoopJ's AsyncHttpClient
	 */
	private AsyncHttpClient getLoopjClient() {
		if (loopjClient == null) {
			synchronized (ApiClient.class) {
				if (loopjClient == null) {
					loopjClient = new AsyncHttpClient();
					loopjClient.setUserAgent(userAgent);
				}
			}
		}

		return loopjClient;
	}

	/**
	 * 清除最后异常
	 */
	private void clearLastException() {
		getApiHandler().lastException = null;
	}

	/**
	 * 获得 ApiClient 实例
	 *
	 * @return ApiClient instance
	 */
	public static ApiClient getInstance(Context ctx) {
		// Only the first call's context is used; later calls get the same instance whatever
		// context they pass.
		if (sApiClient == null) {
			synchronized (ApiClient.class) {
				if (sApiClient == null) {
					sApiClient = new ApiClient(ctx);
				}
			}
		}

		return sApiClient;
	}

	/**
	 * 构建User-Agent 
	 *
	 * @return User-Agent
	 */
	protected String buildUserAgent(Context context) {
		return AppContext.USER_AGENT;
	}

	/** 
	 * 获得请求
	 * 
	 * @param url URL
	 * @return String
	 */
	public String get(String url) {
		// Each request starts with no exception, so getLastExeption reports only this request's
		// failure.
		clearLastException();
		return getApiHandler().get(url);
	}

	/**
     * 获得请求
     * 
     * @param url URL
     * @param params 参数
     * @return String
     */
	public String get(String url, RequestParams params) {
		clearLastException();
		return getApiHandler().get(url, params);
	}

	/**
     * 获得请求
     * 
     * @param url URL
     * @param responseHandler ResponseHandlerInterface
     * 
     * params 传null，调用重载函数
     */
	public void get(String url, AsyncHttpResponseHandler responseHandler) {
		get(url, null, responseHandler);
	}

	/**
     * 获得请求
     * 
     * @param url URL
     * @param params 参数
     * @param responseHandler ResponseHandlerInterface
     */
	public void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		clearLastException();
		// Results reach responseHandler; only the synchronous handler records lastException.
		getLoopjClient().get(url, params, responseHandler);
	}

	/**
	 * 获得一个httpclient
	 * 
	 * @return
	 */
	public HttpClient getHttpClient() {
		return getLoopjClient().getHttpClient();
	}

	/**
	 * 返回最后获得的异常信息
	 * @return 异常或者空
	 */
	public AppException getLastExeption() {
		return getApiHandler().lastException;
	}

	/**
	 * 获得服务响应码
	 *
	 */
	public int getResponseCode() {
		clearLastException();
		return getApiHandler().getResponseCode();
	}

	/** 
	 * 发送POST请求，并返回String。
	 * 
	 * @param url URL
	 * @param params 参数
	 * @return String or null
	 */
	public String post(String url, RequestParams params) {
		clearLastException();
		return getApiHandler().post(url, params);
	}

	/** 
	 * 发送POST请求，并返回String
	 * 
	 * @param url URL
	 * @param params 参数
	 * @param responseHandler ResponseHandlerInterface
	 */
	public void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		clearLastException();
		getLoopjClient().post(url, params, responseHandler);
	}

	/** 
	 * 发送POST请求，并返回请求后的JSONObject
	 * 
	 * @param url URL
	 * @param params 参数
	 * @return JSONObject
	 * @throws AppException json解析错误和IO读取错误
	 */
	public JSONObject postJSONObject(String url, RequestParams params) throws AppException {
		String jsonString = post(url, params);
		
		// A null body is treated as failure, and the recorded exception is thrown.
		if (jsonString == null) {
			// 如果请求返回null，则返回异常请求
			throw getLastExeption();
		}

		// trim() leaves U+FEFF in place, so the BOM is stripped in a separate loop; repeated marks
		// are all removed.
		jsonString = jsonString.trim();
		// 去掉首位的 UTF-8 BOM 字符
		while (jsonString != null && jsonString.startsWith("\uFEFF")) {
			jsonString = jsonString.substring(1);
		}

		JSONObject json = null;
		try {
			json = new JSONObject(jsonString);
		} catch (JSONException e) {
			// Parse failures surface as AppException, so callers handle one exception type.
			throw AppException.json(e);
		}
		return json;
	}

	/**
	 * 同步请求客户端，请求失败时记录最后的异常
	 *
	 */
	class ApiResponseHandler extends SyncHttpClient {
		int responseCode;
		AppException lastException;
		protected String responseBody;
		protected AsyncHttpResponseHandler responseHandler = new ApiSyncResponseHandler(this);

		public String get(String url) {
			get(url, null, responseHandler);
			// Read right after the call returns; this relies on the call completing synchronously.
			return responseBody;
		}

		public String get(String url, RequestParams params) {
			get(url, params, responseHandler);
			return responseBody;
		}

		public int getResponseCode() {
			return responseCode;
		}

		@Override
		public String onRequestFailed(Throwable error, String content) {
			NetworkUtils.writeToSd("200 : throwable = " + error);
			// Unknown host becomes network, other IO becomes io, NullPointerException becomes run,
			// JSON becomes json, and anything else io.
			if (error instanceof UnknownHostException) {
				lastException = AppException.network((Exception) error);
			} else if (error instanceof IOException) {
				// Some IO errors carry the unknown-host failure only in their message, e.g.
				// "UnknownHostException: host"; these count as network errors.
				if (error.getLocalizedMessage() != null && error.getLocalizedMessage().startsWith("UnknownHostException")) {
					lastException = AppException.network(new UnknownHostException(error.getLocalizedMessage()));
				} else {
					lastException = AppException.io((Exception) error);
				}
			} else if (error instanceof NullPointerException) {
				lastException = AppException.run((Exception) error);
			} else if (error instanceof JSONException) {
				lastException = AppException.json((Exception) error);
			} else {
				// 默认为IO异常
				lastException = AppException.io((Exception) error);
			}

			// The content is passed back unchanged; only lastException records the failure.
			return content;
		}

		public String post(String url) {
			post(url, null, responseHandler);
			return responseBody;
		}

		public String post(String url, RequestParams params) {
			post(url, params, responseHandler);
			return responseBody;
		}
		
	};
}

package com.meltevia.push;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * 网络请求工具
 */

public class HttpConnectionUtil {
	/** 网络请求方式 */
	public enum HttpMethod {
		GET, POST
	}

	/**
	 * Connect timeout is 10 s (1000 * 10 ms); read timeout is 30 s.
	 */
	public static final int CONN_TIMEOUT = 1000 * 10;
	public static final int READ_TIMEOUT = 1000 * 30;

	/**
	 * 异步发起一个链接
	 * 
	 * @param url      请求地址
	 * @param params   请求参数
	 * @param method   请求方式
	 * @param callback 回调接口
	 */
	public static void asyncConnect(final String url, final Map<String, Object> params, final HttpMethod method,
			final HttpConnectionCallback callback) {
		// Each call starts its own thread, so both callback methods run on that thread, not on the
		// caller's.
		Runnable runnable = new Runnable() {

			public void run() {
				syncConnect(url, params, method, callback);
			}
		};
		new Thread(runnable).start();
	}

	/**
	 * 同步发起一个链接
	 * 
	 * @param urlStr   请求地址
	 * @param params   请求参数
	 * @param method   请求方式
	 * @param callback 回调接口
	 */
	private static void syncConnect(String urlStr, Map<String, Object> params, HttpMethod method,
			HttpConnectionCallback callback) {
		HttpURLConnection conn = null;
		try {
			if (method == HttpMethod.POST) {
				URL url = new URL(urlStr);
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(CONN_TIMEOUT);
				conn.setReadTimeout(READ_TIMEOUT);
				conn.setUseCaches(false);
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				// With redirects off, a 3xx reply is read and passed to onComplete like any other
				// reply.
				conn.setInstanceFollowRedirects(false);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

				conn.connect();

				PrintWriter outputStream = new PrintWriter(conn.getOutputStream());
				outputStream.print(getRequest(params));
				outputStream.flush();
				outputStream.close();
			} else {
				// GET puts the parameters in the query string; an empty map gives a URL ending in
				// "?".
				URL url = new URL(urlStr + "?" + getRequest(params));
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(CONN_TIMEOUT);
				conn.setReadTimeout(READ_TIMEOUT);
				conn.setUseCaches(false);
			}

			InputStream is = conn.getInputStream();

			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String line;
			String response = "";
			// readLine drops line breaks, so a multi-line body arrives joined into one string.
			while ((line = br.readLine()) != null) {
				response += line;
			}
			is.close();
			br.close();

			// 关闭连接
			conn.disconnect();

			callback.onComplete(response);
		} catch (Exception ex) {
			// Any failure lands here, including an error status thrown by getInputStream; the
			// message may be null. Disconnecting releases the connection and its streams.
			if (conn != null) {
				conn.disconnect();
			}
			callback.onFault(ex.getMessage());
		}
	}

	/**
	 * 生成请求字符串
	 * 
	 * @param params 请求参数
	 * @return 以&连接的 key=value 字符串,跳过值为 null 的参数
	 */
	private static String getRequest(Map<String, Object> params) throws Exception {
		// Example: {a=1, b=null, c="x&y"} gives "a=1&c=x%26y", in the map's iteration order.
		String reqStr = "";
		Iterator<String> ite = params.keySet().iterator();
		while (ite.hasNext()) {
			String key = ite.next();
			Object value = params.get(key);
			if (value != null) {
				if (!reqStr.equals("")) {
					reqStr += "&";
				}
				reqStr += (URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(String.valueOf(value), "UTF-8"));
			}
		}
		return reqStr;
	}

	/**
	 * 请求连接回调接口
	 */
	public interface HttpConnectionCallback {
		public void onComplete(String response);

		public void onFault(String msg);
	}
}

/*
 * Network helpers: a connectivity check, plus GET and POST calls that take their URL and
 * parameters from NetRequestConstant's static requestUrl and map and send them through one shared
 * request routine. Every failure comes back as null rather than an exception, so callers must
 * check the result.
 */
package com.obbenex.ikair.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSON;
import com.obbenex.ikair.common.city.NetRequestConstant;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络工具：网络状态及 NetRequestConstant 的 GET/POST 请求
 */
public class NetUtil {

	/**
	 * 是否有可用网络
	 */
	public static boolean isCheckNet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean noNet(Context context) {
		return !isCheckNet(context);
	}

	/**
	 * GET requestUrl，map 作为查询参数；返回响应内容，失败返回 null
	 */
	public static String httpGet(NetRequestConstant nrc) {
		StringBuilder url = new StringBuilder(NetRequestConstant.requestUrl);
		Map<String, Object> map = NetRequestConstant.map;
		if (map != null && !map.isEmpty()) {
			char sep = url.indexOf("?") < 0 ? '?' : '&';
			try {
				for (Map.Entry<String, Object> e : map.entrySet()) {
					// Values go through String.valueOf, so a null value is sent as the text null.
					url.append(sep).append(URLEncoder.encode(e.getKey(), "utf-8")).append('=')
							.append(URLEncoder.encode(String.valueOf(e.getValue()), "utf-8"));
					sep = '&';
				}
			} catch (IOException e) {
				// Only an unsupported charset can fail here; the request is then dropped with
				// null.
				return null;
			}
		}
		return request(url.toString(), null);
	}

	/**
	 * POST requestUrl，map 作为 JSON 内容；返回响应内容，失败返回 null
	 */
	public static String httpPost(NetRequestConstant nrc) {
		return request(NetRequestConstant.requestUrl, JSON.toJSONString(NetRequestConstant.map));
	}

	private static String request(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			// A null body means a plain GET. Any body switches to a JSON POST, with output enabled
			// before the stream is opened.
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/json");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("utf-8"));
				out.close();
			}
			// HttpURLConnection throws here for an error status, so non-success responses end in
			// the catch and return null.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			in.close();
			return bos.toString("utf-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}

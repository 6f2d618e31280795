/*
 * Static helpers shared by the SDK, holding no state besides the log tag: a form-POST HTTP client,
 * uppercase MD5 hex, lenient number and string conversions, and reads of preferences, package
 * version and device build fields, plus logging. HttpPost, MD5, the parse methods and
 * GetSoftVersion catch their failures and return "" or 0 instead of throwing.
 */
package com.telteria.common;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;

/**
 * 通用工具: HTTP请求, MD5, 类型转换, 配置读取, 设备信息, 调试日志.
 */
public class Tools {
	/**
	 * Tag used by debugError; debugLog takes the caller's tag instead.
	 */
	private static final String TAG = "DWSDK";

	/**
	 * POST表单参数, header 作为 User-Agent 发送.
	 * 
	 * @return 返回内容, 失败时为空字符串
	 */
	public static String HttpPost(final String url, final Map<String, String> params, final String charset,
			final String header) {
		try {
			StringBuilder body = new StringBuilder();
			// Pairs are joined in the map's iteration order. A null value is sent as an empty
			// string through parseString.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(entry.getKey(), charset)).append('=')
						.append(URLEncoder.encode(parseString(entry.getValue()), charset));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
			conn.setRequestProperty("User-Agent", header);
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes(charset));
			out.close();
			// getInputStream throws for an HTTP error status, so such replies end in the catch and
			// yield "".
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream re = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// read returns -1 at the end of the stream, which ends the loop.
			for (int n; (n = in.read(buf)) > 0;) {
				re.write(buf, 0, n);
			}
			in.close();
			conn.disconnect();
			// The reply is decoded in the request charset and trimmed, so leading and trailing
			// whitespace or newlines from the server are dropped.
			return re.toString(charset).trim();
		} catch (Exception e) {
			debugError("HttpPost " + url + ": " + e);
			// An empty reply also gives "", so callers cannot tell it from a failure.
			return "";
		}
	}

	public static String MD5(final String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				// Each byte becomes two uppercase hex digits, e.g. byte -1 gives "FF", so the
				// result is 32 characters long.
				hex.append(String.format("%02X", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}

	public static int parseInt(final Object o) {
		// Numbers are truncated, e.g. 3.9 gives 3. Other values are parsed from their trimmed
		// text, so " 42 " gives 42, while "4.2" or null (read as "") gives 0.
		if (o instanceof Number) {
			return ((Number) o).intValue();
		}
		try {
			return Integer.parseInt(parseString(o).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static long parseLong(final Object o) {
		try {
			// Every value goes through its text form, so a Long 12 gives 12 and text that is not a
			// whole number gives 0.
			return Long.parseLong(parseString(o).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static float parseFloat(final Object o) {
		try {
			return Float.parseFloat(parseString(o).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static String parseString(final Object o) {
		return o == null ? "" : o.toString();
	}

	public static String GetSharePreStr(final Context mContext, final String name, final String key) {
		// A missing key gives "".
		return mContext.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, "");
	}

	public static int GetSoftVersion(final Context mContext) {
		try {
			// Returns the versionCode of this app's own package, or 0 if the lookup throws.
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	public static String GetSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getProductModel() {
		return Build.MODEL;
	}

	/**
	 * 去掉UTF-8 BOM.
	 */
	public static String JSONBOMClear(final String s) {
		// null is returned unchanged, and only one leading BOM is removed.
		return s != null && s.startsWith("\ufeff") ? s.substring(1) : s;
	}

	public static void debugLog(final String tag, final String msg) {
		Log.d(tag, msg);
	}

	public static void debugError(final String msg) {
		Log.e(TAG, msg);
	}
}

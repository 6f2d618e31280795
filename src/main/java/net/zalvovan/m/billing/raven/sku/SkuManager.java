package net.zalvovan.m.billing.raven.sku;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import net.zalvovan.m.billing.raven.listener.OnSkuListener;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.IAPSku;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets the product list of a store from the SKU server and keeps it in CacheManager under the
 * store code. The server is asked on a thread of its own; the listener is answered on the main
 * thread.
 */
public class SkuManager {
	private static final String TAG = "SkuManager";

	/**
	 * Set once SkuUpdateService has refreshed the list; from then on a query that is not forced
	 * is answered from the cache.
	 */
	private static boolean isSkuService = false;

	private Context mContext;
	/**
	 * Main-looper handler, so listeners run on the UI thread whichever thread posts.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public SkuManager(Context context) {
		// Kept as the application context, since the worker thread may outlive the caller.
		mContext = context.getApplicationContext();
	}

	/**
	 * Static, so one call affects every SkuManager in the process.
	 */
	public static void setSkuService(boolean isService) {
		isSkuService = isService;
	}

	public void serviceSkuList(Activity activity, String storeType, String gameCode) {
		Intent intent = new Intent(activity, SkuUpdateService.class);
		intent.putExtra("storeType", storeType);
		intent.putExtra("gameCode", gameCode);
		activity.startService(intent);
	}

	public void querySkuList(final boolean force, final String productInfo, final OnSkuListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				IAPResult result = null;
				List<IAPSku> list = null;
				try {
					// productInfo must be JSON with storeCd, as SkuData builds it. Otherwise the
					// answer is PARAMETER_INVALIDATE.
					String name = new JSONObject(productInfo).getString("storeCd");
					// force skips the cache. Until the service has run, the server is always
					// asked.
					list = isSkuService && !force ? CacheManager.loadSkuList(mContext, name) : null;
					if (list == null) {
						list = requestSkuList(name, productInfo);
					}
					result = new IAPResult(IAPResult.IAPResponse.RESPONSE_OK);
				} catch (JSONException | IllegalStateException e) {
					result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE.getResponse(), e.getMessage());
				} catch (IOException e) {
					// toString keeps the exception class in the message, for example
					// "java.io.IOException: SKU server : ...".
					result = new IAPResult(IAPResult.IAPResponse.NETWORK_ERROR.getResponse(), e.toString());
				}
				IAP.logIAP(TAG, "querySkuList : " + result.getResponse() + " " + result.getMessage());
				// Final copies for the posted Runnable. list stays null on every failure path.
				final IAPResult answer = result;
				final List<IAPSku> answerList = list;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onSkuList(answer, answerList);
					}
				});
			}
		}).start();
	}

	/**
	 * Asks the server for the list version; the list itself is fetched only when the cached one
	 * has another version.
	 */
	private List<IAPSku> requestSkuList(String name, String productInfo) throws JSONException, IOException {
		SkuEnvironment environment = new SkuEnvironment(mContext);
		if (environment.isError()) {
			throw new IllegalStateException("Unknown SKU environment");
		}
		// Two requests: the version always, and the list only when the version string differs or
		// nothing is cached. Otherwise only the timestamp is renewed.
		String version = post(environment.getVersionUrl(), productInfo).getString("version");
		if (!version.equals(CacheManager.getVersion(mContext, name)) || !CacheManager.isSkuList(mContext, name)) {
			JSONObject response = post(environment.getSkuListUrl(), productInfo);
			CacheManager.saveSkuList(mContext, name, version, response.getJSONArray("list").toString());
		} else {
			CacheManager.updateTimestamp(mContext, name);
		}
		// Read back from the cache, so fresh and cached lists are parsed the same way.
		return CacheManager.loadSkuList(mContext, name);
	}

	/**
	 * Sends the request JSON and returns the answer; an answer whose resCode is not 0 is an
	 * IOException with the server's message.
	 */
	private JSONObject post(String url, String body) throws JSONException, IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod("POST");
			// 10 s each for connect and read. A non-2xx answer throws from getInputStream.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();

			InputStream in = connection.getInputStream();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			for (int read; (read = in.read(chunk)) > 0;) {
				buffer.write(chunk, 0, read);
			}
			in.close();

			JSONObject response = new JSONObject(buffer.toString("UTF-8"));
			// A missing resCode counts as -1, so it fails like any non-zero code.
			if (response.optInt("resCode", -1) != 0) {
				throw new IOException("SKU server : " + response.optString("message"));
			}
			return response;
		} finally {
			// Runs on every path, including the resCode failure.
			connection.disconnect();
		}
	}
}

/*
 * Robolectric tests of product list lookup against a local SkuServer stub, reached through the
 * host stored in the app's meta-data. IAP.skuList answers later, so query waits on the main looper
 * until its answer has been added. CacheManager caches the lists per store type.
 * SkuManager.setSkuService decides whether a cached list may answer when the server cannot, and
 * SkuUpdateService refreshes the cache from a command it saves.
 */
package net.zalvovan.m.billing.raven.sku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.billing.raven.Await;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.IAPSku;
import net.zalvovan.m.billing.raven.refer.SkuData;
import net.zalvovan.m.billing.raven.refer.StoreType;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import stub.server.SkuServer;

@RunWith(RobolectricTestRunner.class)
public class SkuTest {
	private SkuServer server;
	private Activity activity;
	private final List<IAPResult> results = new ArrayList<IAPResult>();
	private final List<List<IAPSku>> lists = new ArrayList<List<IAPSku>>();

	@Before
	public void setUp() throws Exception {
		server = new SkuServer();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Puts the stub server's host in the package's meta-data, so that lookups go to this test
		// server.
		ApplicationInfo info = shadowOf(activity.getPackageManager())
				.getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo;
		info.metaData = new Bundle();
		info.metaData.putString("net.zalvovan.m.billing.raven.sku.host", server.getHost());
		// Off by default, so a query fails while the server is down unless a test turns it on.
		SkuManager.setSkuService(false);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static JSONArray products(String... ids) throws Exception {
		JSONArray list = new JSONArray();
		for (String id : ids) {
			list.put(new JSONObject().put("PRODUCT_NO", id).put("AMOUNT", "4.99").put("CURRENCY_SYMBOL", "$")
					.put("REWARD_ITEM", new JSONArray().put(new JSONObject().put("ITEMID", id + "-1").put("ITEMNAME", id))));
		}
		return list;
	}

	private IAPResult query(SkuData data) throws Exception {
		// Callbacks append in order, so the size before the call is the index of this call's
		// answer. Waiting on the size keeps the test from reading an older result.
		int asked = results.size();
		IAP.skuList(activity, data, (result, skuList) -> {
			results.add(result);
			lists.add(skuList);
		});
		Await.until(() -> results.size() > asked);
		return results.get(asked);
	}

	@Test
	public void skuListFollowsTheServerVersion() throws Exception {
		server.putProducts("googleplay", "dragonus", products("gem"));
		assertTrue(query(new SkuData("googleplay", "dragonus")).isSuccess());
		IAPSku gem = lists.get(0).get(0);
		assertEquals("gem", gem.getItemId());
		// AMOUNT 4.99 with CURRENCY_SYMBOL $ gives the display text $4.99.
		assertEquals("$4.99", gem.getDispAmount());
		assertEquals("gem-1", gem.getRewards().get(0).getItemId());

		server.putProducts("googleplay", "dragonus", products("gem", "coin"));
		// The string form of SkuData works as well. After the server adds coin, the new list is
		// returned and the cache holds both products.
		IAP.skuList(activity, new SkuData("googleplay", "dragonus").toJSONString(), (result, skuList) -> lists.add(skuList));
		Await.until(() -> lists.size() == 2);
		assertEquals("coin", lists.get(1).get(1).getItemId());
		assertEquals(2, CacheManager.loadSkuList(activity, "googleplay").size());
	}

	@Test
	public void cachedListAnswersOnlyWhileTheServiceKeepsItFresh() throws Exception {
		server.putProducts("nstore", "dragonus", products("gem"));
		assertTrue(query(new SkuData("nstore", "dragonus")).isSuccess());
		server.stop();

		// With the server stopped and the service flag off, the cached list is not used, and the
		// answer is NETWORK_ERROR with a null list.
		assertEquals(IAPResult.IAPResponse.NETWORK_ERROR.getResponse(), query(new SkuData("nstore", "dragonus")).getResponse());
		assertNull(lists.get(1));

		// With the flag on, the list cached by the first query answers.
		SkuManager.setSkuService(true);
		assertTrue(query(new SkuData("nstore", "dragonus")).isSuccess());
		assertEquals("gem", lists.get(2).get(0).getItemId());
	}

	@Test
	public void serverRefusalIsAnError() throws Exception {
		// The server refuses an empty game code.
		assertFalse(query(new SkuData("nstore", "")).isSuccess());
	}

	@Test
	public void skuServiceKeepsItsCommandAndRefreshesTheList() throws Exception {
		server.putProducts("tstore", "dragonus", products("gem"));
		IAP.startupSkuService(activity, StoreType.TStore, "dragonus");
		Intent started = shadowOf(activity).getNextStartedService();
		assertEquals("tstore", started.getStringExtra("storeType"));
		assertEquals("dragonus", started.getStringExtra("gameCode"));

		// startCommand with the started intent loads the list into the cache and saves the request
		// under SKU_CMD/CMD.
		Robolectric.buildService(SkuUpdateService.class, started).create().startCommand(0, 1);
		Context context = activity.getApplicationContext();
		Await.until(() -> CacheManager.isSkuList(context, "tstore"));
		assertEquals(1, CacheManager.loadSkuList(context, "tstore").size());
		assertTrue(context.getSharedPreferences("SKU_CMD", Context.MODE_PRIVATE).getString("CMD", "").contains("tstore"));

		server.putProducts("tstore", "dragonus", products("gem", "coin"));
		ServiceController<SkuUpdateService> restarted = Robolectric.buildService(SkuUpdateService.class).create();
		// Android passes a null intent when it restarts a service. The list must still refresh
		// here, so the service rebuilds its request from the saved command.
		restarted.get().onStartCommand(null, 0, 2);
		Await.until(() -> CacheManager.loadSkuList(context, "tstore").size() == 2);
	}
}

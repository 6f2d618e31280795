/*
 * Robolectric tests of the static IAP entry point, run against a real Activity. They cover store
 * creation, purchase, the list of remaining transactions and consumption, and how PurchaseData and
 * ConsumeData read server answers. An order built by purchaseData goes through IAP.purchase,
 * remain then reads what the created store still holds, and consumeItems takes entries away from
 * it. Most tests call createIAP first, because the later IAP calls act on the store it selects.
 */
package net.zalvovan.m.billing.raven;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.zalvovan.m.billing.raven.impl.store.StoreIAP;
import net.zalvovan.m.billing.raven.refer.ConsumeData;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.IAPSku;
import net.zalvovan.m.billing.raven.refer.PurchaseData;
import net.zalvovan.m.billing.raven.refer.SkuData;
import net.zalvovan.m.billing.raven.refer.StoreType;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IAPTest {
	private Activity activity;
	/**
	 * Callback answers are collected in the order they come. The tests read them right after each
	 * call without waiting, so the index of an answer follows the order of the calls.
	 */
	private final List<IAPResult> results = new ArrayList<IAPResult>();
	private final List<Purchase> purchases = new ArrayList<Purchase>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Resets the test switch so that a purchase is refused unless a test turns it on. The
		// unpaid case expects MARKET_ERROR.
		StoreIAP.setPaid(false);
	}

	/** An order answer of the game server, as DwUnionPlats builds it. */
	public static PurchaseData purchaseData(long transactionId, int amount) {
		// The transaction id is sent as a string and the amount as a number, and Etc01 carries the
		// token. For example, purchaseData(2002, 100) gives transactionId "2002" and amount 100.
		return new PurchaseData("user1", "zalvovan", "{\"resCode\":0,\"transactionId\":\"" + transactionId
				+ "\",\"applicationId\":\"game.app\",\"productId\":\"gem\",\"amount\":" + amount
				+ ",\"Etc01\":{\"token\":\"access-token\"}}");
	}

	/** The purchases that the created store still holds. */
	public static List<Purchase> remain(Activity activity) {
		List<Purchase> remain = new ArrayList<Purchase>();
		// The list is returned at once, so this relies on the store calling back before
		// getRemainTransactions returns.
		IAP.getRemainTransactions(activity, (result, transactions) -> remain.addAll(transactions));
		return remain;
	}

	@Test
	public void createIAPServesKnownStoresOnly() {
		assertTrue(IAP.createIAP("MOLWallet", true));
		assertEquals("molwallet", IAP.getStoreType());
		assertEquals("1.0.0", IAP.getVersion(StoreType.MOLWallet));
		IAP.logIAP("IAPTest", "debug is on");
		assertTrue(IAP.getLog().contains("[IAPTest] debug is on"));

		// Both a name that is no store and StoreType.FET fail here. Afterwards getStoreType is
		// null, so a failed create also clears the MOLWallet choice made above.
		assertFalse(IAP.createIAP("unknown", false));
		assertFalse(IAP.createIAP(StoreType.FET, false));
		assertNull(IAP.getStoreType());
	}

	@Test
	public void unpaidPurchaseIsRefusedAndLeavesNothing() {
		assertTrue(IAP.createIAP(StoreType.GooglePlay, false));
		IAP.initialize(activity, "game.app", results::add);
		IAP.purchase(activity, purchaseData(1001, 100), (result, purchase) -> {
			results.add(result);
			purchases.add(purchase);
		});

		// The first answer comes from initialize and the second from the refused purchase, whose
		// purchase argument is null.
		assertTrue(results.get(0).isSuccess());
		assertEquals(IAPResult.IAPResponse.MARKET_ERROR.getResponse(), results.get(1).getResponse());
		assertNull(purchases.get(0));
		assertTrue(remain(activity).isEmpty());
	}

	@Test
	public void paidPurchasesRemainUntilConsumed() throws Exception {
		StoreIAP.setPaid(true);
		assertTrue(IAP.createIAP(StoreType.TStore, false));
		IAP.purchase(activity, purchaseData(2002, 100), (result, purchase) -> purchases.add(purchase));
		// The string overload takes the order JSON and the transaction id separately. Both
		// purchases stay held, which gives two remaining entries.
		IAP.purchase(activity, purchaseData(2003, 100).toJSONString(), 2003, (result, purchase) -> purchases.add(purchase));

		assertEquals(2002, purchases.get(0).getTransactionId());
		// toJSONString records, in lower case, which store took the purchase.
		assertEquals("tstore", new JSONObject(purchases.get(0).toJSONString()).getString("storeType"));
		assertEquals(2, remain(activity).size());

		// Consuming by a list of purchases removes only 2002, which leaves 2003 first in the
		// remaining list.
		IAP.consumeItems(activity, Arrays.asList(purchases.get(0)), results::add);
		assertEquals(2003, remain(activity).get(0).getTransactionId());
		// Consuming by server response removes the transactions whose result is 0. Because this
		// test never calls initialize, the second answer in results belongs to this second
		// consume.
		IAP.consumeItems(activity, new ConsumeData(true, "{\"resCode\":0,\"results\":[{\"transactionId\":\"2003\",\"result\":0}]}"),
				results::add);
		assertTrue(results.get(1).isSuccess());
		assertTrue(remain(activity).isEmpty());
	}

	@Test
	public void unreadableOrderIsAnInvalidPurchase() {
		IAP.createIAP(StoreType.NStore, false);
		IAP.purchase(activity, new PurchaseData("user1", "zalvovan", "{\"resCode\":-108}"), (result, purchase) -> results.add(result));
		assertEquals(IAPResult.IAPResponse.PARAMETER_INVALIDATE.getResponse(), results.get(0).getResponse());
	}

	@Test
	public void purchaseDataReadsTheOrderResponse() throws Exception {
		// Values inside Etc01 win over the top-level ones. accessToken comes from strMac rather
		// than token, and amount is 120 from Etc01 rather than the top-level 100. The platform
		// name maps to the code KK.
		PurchaseData order = new PurchaseData("user1", "Kakao", "{\"resCode\":0,\"transactionId\":\"77\",\"amount\":100,"
				+ "\"Etc01\":{\"strMac\":\"mac\",\"token\":\"token\",\"amount\":\"120\"}}");
		JSONObject json = new JSONObject(order.toJSONString());
		assertEquals(77, order.getTransactionId());
		assertEquals("KK", json.getString("PlatformCD"));
		assertEquals("mac", json.getString("accessToken"));
		assertEquals(120, json.getInt("amount"));

		// Result codes work as follows: empty text gives -1, text that is not JSON gives -999, and
		// otherwise the result is resCode. A non-zero resCode leaves toJSONString null.
		assertEquals(-1, new PurchaseData("user1", "zalvovan", "").getResult());
		assertEquals(-999, new PurchaseData("user1", "zalvovan", "{not json").getResult());
		PurchaseData refused = new PurchaseData("user1", "zalvovan", "{\"resCode\":7}");
		assertEquals(7, refused.getResult());
		assertNull(refused.toJSONString());
	}

	@Test
	public void consumeDataKeepsTheConsumableTransactions() {
		String response = "{\"resCode\":0,\"results\":[{\"transactionId\":\"1\",\"result\":0},"
				+ "{\"transactionId\":\"2\",\"result\":1},{\"transactionId\":\"3\",\"result\":2}]}";
		// With true, only entries whose result is 0 or 2 are kept, which are ids 1 and 3. With
		// false, every listed transaction is kept whatever its result.
		assertEquals(Arrays.asList(1L, 3L), ids(new ConsumeData(true, response).getConsumeData()));
		assertEquals(Arrays.asList(1L, 2L, 3L), ids(new ConsumeData(false, response).getConsumeData()));

		String failed = "{\"resCode\":5,\"results\":[{\"transactionId\":\"4\",\"result\":1}]}";
		// A non-zero resCode empties the list only when the flag is true.
		assertTrue(new ConsumeData(true, failed).getConsumeData().isEmpty());
		assertEquals(Arrays.asList(4L), ids(new ConsumeData(false, failed).getConsumeData()));
		assertEquals(-999, new ConsumeData(true, "{bad").getResult());

		List<Purchase> sent = new ArrayList<Purchase>();
		for (long id = 1; id <= 3; id++) {
			sent.add(new net.zalvovan.m.billing.raven.impl.PurchaseImpl("tstore", "game.app", id, "gem", "p" + id, "{}", ""));
		}
		// Given the sent purchases, ConsumeData returns the matched consumable ones and removes
		// them from sent in place. So ids 1 and 3 leave sent and 2 stays.
		ConsumeData matched = new ConsumeData(sent, true, response);
		assertEquals(Arrays.asList(1L, 3L), ids(matched.getConsumeData()));
		assertEquals(Arrays.asList(2L), ids(sent));
	}

	@Test
	public void unknownSkuZoneIsAnError() throws Exception {
		// An unknown zone is refused through the callback, with a null list. The answer comes
		// later, so Await.until runs the main looper until it arrives.
		IAP.setSkuZone("mars");
		List<IAPSku> skuLists = new ArrayList<IAPSku>();
		IAP.skuList(activity, new SkuData("googleplay", "dragonus"), (result, skuList) -> {
			results.add(result);
			if (skuList != null) {
				skuLists.addAll(skuList);
			}
		});
		Await.until(() -> !results.isEmpty());
		assertEquals(IAPResult.IAPResponse.PARAMETER_INVALIDATE.getResponse(), results.get(0).getResponse());
		assertTrue(skuLists.isEmpty());
	}

	private static List<Long> ids(List<Purchase> list) {
		List<Long> ids = new ArrayList<Long>();
		for (Purchase purchase : list) {
			ids.add(purchase.getTransactionId());
		}
		return ids;
	}
}

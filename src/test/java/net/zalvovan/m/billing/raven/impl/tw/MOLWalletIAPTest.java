/*
 * Robolectric tests of the MOLWalletIAP store, whose purchase runs in two steps. IAP.purchase
 * starts the MOLWalletIAP activity, and creating that activity produces the answer through the
 * purchase callback. buy drives both steps and returns the newest answer. MOLPayment.setPaid
 * decides whether the wallet accepts payment, and IAPTest.remain reads which transactions the
 * store holds.
 */
package net.zalvovan.m.billing.raven.impl.tw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.mol.payment.MOLPayment;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.billing.raven.IAPTest;
import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.PurchaseData;
import net.zalvovan.m.billing.raven.refer.StoreType;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MOLWalletIAPTest {
	private Activity activity;
	private final List<IAPResult> results = new ArrayList<IAPResult>();
	private final List<Purchase> purchases = new ArrayList<Purchase>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The wallet refuses payment unless a test turns it on, and the store is created again for
		// each test.
		MOLPayment.setPaid(false);
		IAP.createIAP(StoreType.MOLWallet, false);
	}

	/** Asks IAP for the purchase, then lets Android start the activity the store launched. */
	private IAPResult buy(long transactionId, int amount) {
		IAP.purchase(activity, IAPTest.purchaseData(transactionId, amount), (result, purchase) -> {
			results.add(result);
			purchases.add(purchase);
		});
		// The store answers only once the launched activity is created, so the callback has not
		// run yet at this point.
		Intent launched = shadowOf(activity).getNextStartedActivity();
		assertEquals(MOLWalletIAP.class.getName(), launched.getComponent().getClassName());
		Robolectric.buildActivity(MOLWalletIAP.class, launched).create();
		// Returns the newest answer, since a test may buy more than once.
		return results.get(results.size() - 1);
	}

	@Test
	public void unpaidWalletIsAMarketError() {
		assertEquals(IAPResult.IAPResponse.MARKET_ERROR.getResponse(), buy(11, 100).getResponse());
		assertNull(purchases.get(0));
		assertTrue(IAPTest.remain(activity).isEmpty());
	}

	@Test
	public void paidWalletPaymentIsKeptUntilConsumed() throws Exception {
		MOLPayment.setPaid(true);
		IAP.initialize(activity, "game.app", results::add);
		assertTrue(results.get(0).isSuccess());

		assertTrue(buy(12, 100).isSuccess());
		Purchase purchase = purchases.get(0);
		assertEquals(12, purchase.getTransactionId());
		assertEquals("molwallet", new JSONObject(purchase.toJSONString()).getString("storeType"));
		assertEquals(12, IAPTest.remain(activity).get(0).getTransactionId());

		IAP.consumeItems(activity, IAPTest.remain(activity), results::add);
		assertTrue(IAPTest.remain(activity).isEmpty());
	}

	@Test
	public void paymentThatDoesNotMatchTheTransactionIsRefused() {
		MOLPayment.setPaid(true);
		assertTrue(buy(13, 100).isSuccess());
		// Paying again for transaction 13 with a different amount is refused, and the first
		// payment stays the only one held.
		assertEquals(IAPResult.IAPResponse.PARAMETER_INVALIDATE.getResponse(), buy(13, 200).getResponse());
		assertEquals(1, IAPTest.remain(activity).size());
	}

	@Test
	public void missingValuesAreRefused() {
		IAP.purchase(activity, new PurchaseData("user1", "zalvovan", "{\"resCode\":0,\"applicationId\":\"mol.app\"}"),
				(result, purchase) -> results.add(result));
		// An order with no transactionId is refused before any activity starts.
		assertNull(shadowOf(activity).getNextStartedActivity());

		// The activity, started first with only appid and then with no extras, refuses both times.
		// Both answers go to the callback of the refused purchase above, which gives three results
		// in all.
		Robolectric.buildActivity(MOLWalletIAP.class, new Intent(activity, MOLWalletIAP.class).putExtra("appid", "mol.app"))
				.create();
		Robolectric.buildActivity(MOLWalletIAP.class, new Intent(activity, MOLWalletIAP.class)).create();
		assertEquals(3, results.size());
		for (IAPResult result : results) {
			assertEquals(IAPResult.IAPResponse.PARAMETER_INVALIDATE.getResponse(), result.getResponse());
		}
	}
}

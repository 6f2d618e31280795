/*
 * Purchases are stored in the private "raven_transactions" preference file. Each is keyed by its
 * transaction id as text, with the value being the string from toJSONString. loadTransactions
 * rebuilds every stored entry through PurchaseImpl, and removeTransactions deletes entries by the
 * same keys. The order of the loaded list follows the preferences map, not the save order.
 */
package net.zalvovan.m.billing.raven;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.billing.raven.impl.PurchaseImpl;

import org.json.JSONException;

/**
 * Keeps purchases that are not consumed yet in SharedPreferences, one entry per transaction id.
 */
public class DataManager {
	private static final String TRANSACTIONS = "raven_transactions";

	public static void saveTransaction(Context context, Purchase purchase) {
		SharedPreferences.Editor edit = getPreference(context).edit();
		// Saving a second purchase with an id already stored replaces the first one; for example,
		// two saves of id 42 leave one entry.
		edit.putString(String.valueOf(purchase.getTransactionId()), purchase.toJSONString());
		edit.commit();
	}

	/**
	 * An entry that cannot be read back is skipped.
	 */
	public static List<Purchase> loadTransactions(Context context) {
		List<Purchase> purchases = new ArrayList<Purchase>();
		for (Object json : getPreference(context).getAll().values()) {
			try {
				// The cast holds because this class writes only strings into the file.
				purchases.add(new PurchaseImpl((String) json));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return purchases;
	}

	public static void removeTransactions(Context context, List<Purchase> list) {
		SharedPreferences.Editor edit = getPreference(context).edit();
		for (Purchase purchase : list) {
			edit.remove(String.valueOf(purchase.getTransactionId()));
		}
		// All removals go out in one commit. An empty list commits with no change, and an id that
		// is not stored is ignored.
		edit.commit();
	}

	private static SharedPreferences getPreference(Context context) {
		// The application context is used, so any Activity or Service passed in reaches the same
		// file.
		return context.getApplicationContext().getSharedPreferences(TRANSACTIONS, Context.MODE_PRIVATE);
	}
}

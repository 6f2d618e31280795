package net.zalvovan.m.billing.raven.impl.factory;

import net.zalvovan.m.billing.raven.IIAP;
import net.zalvovan.m.billing.raven.impl.store.StoreIAP;
import net.zalvovan.m.billing.raven.impl.tw.MOLWalletIAP;
import net.zalvovan.m.billing.raven.refer.StoreType;

public class IAPFactory {
	/**
	 * Creates the billing of a store; null for a store this library does not serve.
	 */
	public static IIAP create(StoreType type) {
		// A null type throws NullPointerException from the switch. UPlusAppMarket, OllehMarket,
		// Cayenne, FET and NMPay give null.
		switch (type) {
		case GooglePlay:
		case TStore:
		case NStore:
			return new StoreIAP(type);
		case MOLWallet:
			return new MOLWalletIAP();
		default:
			return null;
		}
	}
}

package net.zalvovan.m.billing.raven;

import java.util.List;

import net.zalvovan.m.billing.raven.refer.IAPSku;

/**
 * A product on sale, as the SKU server lists it.
 */
public interface Sku {
	@Deprecated
	String getProductId();

	String getItemId();

	String getMarketId();

	/**
	 * Amounts and rates are text as the server sends them, for example "4.99".
	 */
	String getAmount();

	String getCurrencyCd();

	String getCurrencySymbol();

	String getDispName();

	String getDispNote();

	String getDsntRate();

	String getImgUrl();

	List<IAPSku.Reward> getRewards();

	String getDispAmount();
}

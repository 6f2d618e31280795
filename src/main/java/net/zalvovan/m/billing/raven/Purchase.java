package net.zalvovan.m.billing.raven;

/**
 * A completed store purchase, kept until it is consumed.
 */
public interface Purchase {
	/**
	 * Key under which DataManager saves and removes the purchase.
	 */
	long getTransactionId();

	String toJSONString();
}

package net.zalvovan.m.billing.raven.refer;

/**
 * @brief 스토어 정보 - store code and the IAP version of each store
 */
public enum StoreType {
	GooglePlay("googleplay", "4.0.0"),
	TStore("tstore", "4.0.0"),
	NStore("nstore", "4.0.0"),
	UPlusAppMarket("uplus", "4.0.0"),
	OllehMarket("olleh", "4.0.0"),
	Cayenne("cayenne", "4.0.0"),
	FET("fet", "4.0.0"),
	NMPay("nmpay", "4.0.0"),
	/**
	 * MOLWallet alone uses version 1.0.0, and its code does not appear in KakaoStoreType.
	 */
	MOLWallet("molwallet", "1.0.0");

	private final String type;
	private final String version;

	StoreType(String type, String version) {
		this.type = type;
		this.version = version;
	}

	public String getType() {
		return type;
	}

	public String getVersion() {
		return version;
	}

	/**
	 * Finds the store by its code in any case; null for an unknown code.
	 */
	public static StoreType getType(String type) {
		for (StoreType storeType : values()) {
			if (storeType.type.equalsIgnoreCase(type)) {
				return storeType;
			}
		}
		return null;
	}
}

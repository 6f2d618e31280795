/*
 * Builds the JSON body of an SKU list request from a store code and a game code.
 */
package net.zalvovan.m.billing.raven.refer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief 상품 리스트 요청 정보 - the same request that SkuUpdateService sends
 */
public class SkuData {
	private String storeCd;
	private String gameCode;

	public SkuData(String storeCd, String gameCode) {
		this.storeCd = storeCd;
		this.gameCode = gameCode;
	}

	public String toJSONString() {
		JSONObject json = new JSONObject();
		try {
			json.put("storeCd", storeCd);
			json.put("gameCode", gameCode);
			// kindType and source are fixed, so they are the same on every request. A null storeCd
			// or gameCode is left out, because put drops null values.
			json.put("kindType", "D");
			json.put("source", "zalvovan");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}

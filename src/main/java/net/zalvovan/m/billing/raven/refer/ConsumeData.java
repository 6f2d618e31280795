/*
 * Turns a consume-request response into the list of purchases whose transactions count as
 * consumed. The JSON has "resCode" and a "results" array, each entry carrying "transactionId" as a
 * string and "result". When isFullJson is true only entries with result 0 or 2 count; when false
 * every entry counts, even when resCode is non-zero. The result code is -1 for an empty response
 * or a missing resCode, and -999 when parsing fails.
 */
package net.zalvovan.m.billing.raven.refer;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.impl.PurchaseImpl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief 소진 정보 클래스
 */
public class ConsumeData {
	/**
	 * One response entry; a missing transactionId stays 0 and a missing result stays -1.
	 */
	public class Result {
		public long transactionId = 0;
		public int result = -1;

		public Result(long transactionId, int result) {
			this.transactionId = transactionId;
			this.result = result;
		}
	}

	private boolean isPurchase = true;
	private int result = -1;
	private List<Purchase> mPurchases = new ArrayList<Purchase>();

	/**
	 * 생성자
	 * 
	 * @param purchaseList 서버에 전달할 구매 정보 list
	 * @param response 소진 요청 결과 json
	 */
	@Deprecated
	public ConsumeData(List<Purchase> purchaseList, boolean isFullJson, String response) {
		isPurchase = isFullJson;
		parseResponse(purchaseList, response);
	}

	/**
	 * 생성자
	 * 
	 * @param response 소진 요청 결과 json
	 */
	public ConsumeData(boolean isFullJson, String response) {
		isPurchase = isFullJson;
		parseResponse(response);
	}

	/**
	 * 소진 요청 결과 코드 반환
	 * 
	 * @return 소진 결과 코드 정보
	 */
	public int getResult() {
		return result;
	}

	/**
	 * 소진 요청 결과 Purchase 반환
	 * 
	 * @return Pucrchase list
	 */
	public List<Purchase> getConsumeData() {
		return mPurchases;
	}

	/**
	 * Moves each matching purchase out of the caller's list into mPurchases, matching on
	 * transactionId and taking the first match only, so the caller's list is changed. With
	 * purchases [7, 9], results [{7,0},{9,1}] and isPurchase true, mPurchases becomes [7] and the
	 * caller keeps [9]. On a non-zero resCode with isPurchase false, all purchases are moved.
	 */
	private void parseResponse(List<Purchase> purchases, String response) {
		try {
			result = getResultCode(response);
			if (result == 0) {
				List<Result> consumeList = getResultData(response);

				if (consumeList.size() > 0) {
					for (Result it : consumeList) {
						if (it.result == 0 || it.result == 2 || !isPurchase) {
							for (int i = 0; i < purchases.size(); i++) {
								Purchase origin = purchases.get(i);
								if (origin.getTransactionId() == it.transactionId) {
									mPurchases.add(origin);
									purchases.remove(i);
									break;
								}
							}
						}
					}
				}
			} else if(result != 0 && !isPurchase) {
				while (purchases.size() > 0) {
					Purchase origin = purchases.get(0);
					mPurchases.add(origin);
					purchases.remove(0);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result = -999;
		}
	}

	/**
	 * Builds a new PurchaseImpl for each counted entry, with only its transactionId set.
	 */
	private void parseResponse(String response) {
		try {
			result = getResultCode(response);
			if (result == 0) {
				List<Result> consumeList = getResultData(response);

				if (consumeList.size() > 0) {
					for (Result it : consumeList) {
						if (it.result == 0 || it.result == 2 || !isPurchase) {
							PurchaseImpl origin = new PurchaseImpl();
							origin.setTransactionId(it.transactionId);
							mPurchases.add(origin);
						}
					}
				}
			} else if(result != 0 && !isPurchase) {
				List<Result> consumeList = getResultData(response);
				if (consumeList.size() > 0) {
					for (Result it : consumeList) {
						PurchaseImpl origin = new PurchaseImpl();
						origin.setTransactionId(it.transactionId);
						mPurchases.add(origin);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result = -999;
		}
	}

	/**
	 * On a JSON error this returns the entries read so far and sets result to -999.
	 */
	private List<Result> getResultData(String response) {
		List<Result> consumeList = new ArrayList<Result>();
		try {
			JSONObject jsonObj = new JSONObject(response);
			JSONArray consumeData = jsonObj.getJSONArray("results");
			for (int i = 0; i < consumeData.length(); ++i) {
				JSONObject obj = consumeData.getJSONObject(i);
				long mTransactionId = 0;
				int mResult = -1;
				if (obj.has("transactionId")) {
					mTransactionId = Long.parseLong(obj
							.getString("transactionId"));
				}
				if (obj.has("result")) {
					mResult = obj.getInt("result");
				}

				Result consume = new Result(mTransactionId, mResult);
				consumeList.add(consume);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result = -999;
		}
		return consumeList;
	}

	/**
	 * Throws on malformed JSON, which the parseResponse methods turn into -999.
	 */
	private int getResultCode(String result) throws JSONException {
		int responseCode = -1;
		if (result != null && result.length() > 0) {
			JSONObject jsonObj = new JSONObject(result);
			if(jsonObj.has("resCode")) {
				responseCode = jsonObj.getInt("resCode");
			}
		}
		return responseCode;
	}
}

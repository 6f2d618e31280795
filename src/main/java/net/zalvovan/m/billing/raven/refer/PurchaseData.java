/*
 * Turns a purchase-server response string into the fields for a follow-up request and serializes
 * them back to JSON only when the response reported success. The constructor maps the platform
 * name to a short code, seeds platformId and accountSeq from the same id, and then parses the
 * response. The setters let the caller override the application id, transaction id, account,
 * country and token before calling toJSONString.
 */
package net.zalvovan.m.billing.raven.refer;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseData {

	private String applicationId = "";
	private String applicationKey = "";
	private String productId = "";
	private String accessToken = "";	// Token for purchase
	
	private String platformId = "";
	private String platformCode = "";
	private String accountSeq = "";
	private String countryCode = "KR";
	private String urlInfo = "";
	
	private long transactionId = 0;
	private int amount = 0;				// 결제 금액
	
	private int result = -1;			// 0:성공 / -1:응답 없음, -999:json파싱
										// 그외: 서버 결과코드
	
	public PurchaseData(String platformId, String platformCode, String response) {
		String code = platformCode;
		// Known platform names are matched ignoring case and replaced by a two-letter code. Any
		// other name is kept as given.
		if (platformCode.equalsIgnoreCase("kakao"))
			code = "KK";
		else if (platformCode.equalsIgnoreCase("zalvovan"))
			code = "NM";
		else if (platformCode.equalsIgnoreCase("facebook"))
			code = "FB";
		else if (platformCode.equalsIgnoreCase("band"))
			code = "BA";
		else if (platformCode.equalsIgnoreCase("afreeca"))
			code = "AF";
		
		this.platformId = platformId;
		// Stays equal to the platform id until setAccountSeq replaces it.
		this.accountSeq = platformId;

		this.platformCode = code;

		parseResponse(response);
	}
	
	public int getResult() {
		return result;
	}
	
	public String getApplicationId() {
		return applicationId;
	}
	
	public long getTransactionId() {
		return transactionId;
	}
	
	public void setApplicationId(String sGameCode) {
		this.applicationId = sGameCode;
	}
	
	public void setTransactionId(long tid) {
		this.transactionId = tid;
	}
	
	public void setAccountSeq(String accountSeq) {
		this.accountSeq = accountSeq;
	}
	
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}
	
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
	
	public String toJSONString() {
		String ret = null;
		// Returns null unless parsing set result to 0, so callers must check for null before
		// sending.
		if (result == 0) {
			JSONObject json = new JSONObject();
			try {
				json.put("applicationId", applicationId);
				json.put("productId", productId);
				json.put("accountSeq", accountSeq);
				json.put("userId", platformId);
				json.put("amount", amount);
				json.put("applicationKey", applicationKey);
				json.put("accessToken", accessToken);
				json.put("PlatformCD", platformCode);
				json.put("PlatformID", platformId);
				json.put("CountryCD", countryCode);
				json.put("urlInfo", urlInfo);
			} catch (JSONException e) {
				e.printStackTrace();
				return ret;
			}
			ret = json.toString();
		}
		return ret;
	}
	
	private void parseResponse(String response) {
		if (response == null || response.length() == 0) {
			result = -1;
			return;
		}
		
		try {
			JSONObject json = new JSONObject(response);
			// A missing or non-integer resCode throws here and ends as -999. Any non-zero code
			// leaves every other field at its default.
			result = json.getInt("resCode");
			
			if (result == 0) {
				if(json.has("transactionId")) {
					// transactionId arrives as a string. Long.parseLong throws
					// NumberFormatException for non-numeric text, and the catch below handles only
					// JSONException.
					transactionId = Long.parseLong(json.getString("transactionId"));
				}
				if(json.has("applicationId")) {
					applicationId = json.getString("applicationId");
				}
				if(json.has("productId")) {
					productId = json.getString("productId");
				}
				if(json.has("amount")) {
					amount = json.optInt("amount");
				}
				if(json.has("applicationKey")) {
					applicationKey = json.getString("applicationKey");
				}
				if (json.has("urlInfo")) {
					urlInfo = json.getString("urlInfo");
				}
				if (json.has("Etc01")) {
					JSONObject json2 = json.getJSONObject("Etc01");
					
					// strMac wins over token when both are present. An Etc01 amount, if present,
					// replaces the top-level amount.
					if (json2.has("strMac")) {
						accessToken = json2.getString("strMac");
					} else if (json2.has("token")) {
						accessToken = json2.getString("token");
					}
					
					if (json2.has("amount")) {
						amount = Integer.parseInt(json2.optString("amount"));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result = -999;
			return;
		}
	}
}

/*
 * Holds one product's identity, price, display text and the reward items it grants, and exposes
 * them through the Sku interface. An instance can be built empty and filled by setters, copied
 * field by field from another Sku, or parsed from a server JSON object whose upper-case keys map
 * onto the fields. When parsed, the display amount is the currency symbol followed by the amount,
 * so "$" and "1.99" give "$1.99". The setters do not rebuild it, so a later setAmount or
 * setCurrencySymbol leaves dispAmount unchanged.
 */
package net.zalvovan.m.billing.raven.refer;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.billing.raven.Sku;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IAPSku implements Sku {
	/**
	 * Each string field starts as "", so getters return an empty string for any key the JSON
	 * lacks. The copy constructor and the setters can still store null.
	 */
	private String itemId = "";
	private String marketId = "";
	
	private String amount = "";
	private String currencyCd = "";
	private String currencySymbol = "";
	private String dispAmount = "";
	private String dispName = "";
	private String dispNote = "";
	private String dsntRate = "";
	private String imgUrl = "";
	
	/**
	 * Starts empty and grows through getRewardData. The copy constructor replaces it with the
	 * reference the source returns.
	 */
	private List<Reward> rewards = new ArrayList<Reward>();
	
	public IAPSku() {
	}
	public IAPSku(Sku sku) {
		itemId = sku.getItemId();
		marketId = sku.getMarketId();
		
		amount = sku.getAmount();
		currencyCd = sku.getCurrencyCd();
		currencySymbol = sku.getCurrencySymbol();
		dispAmount = sku.getDispAmount();
		dispName = sku.getDispName();
		dispNote = sku.getDispNote();
		dsntRate = sku.getDsntRate();
		imgUrl = sku.getImgUrl();
		
		// Assigns the source's list reference as returned, without building a new list.
		rewards = sku.getRewards();
	}
	
	public IAPSku(JSONObject jsonObj) throws JSONException {
		// A key is read only when present, so a missing key keeps the "" default. optString gives
		// a non-string value, such as a number, as its string form.
		if(jsonObj.has("PRODUCT_NO")) {itemId = jsonObj.optString("PRODUCT_NO");}
		if(jsonObj.has("STORE_PRODUCT_NO")) {marketId = jsonObj.optString("STORE_PRODUCT_NO");}
		if(jsonObj.has("PRODUCT_NAME")) {dispName = jsonObj.optString("PRODUCT_NAME");}
		if(jsonObj.has("PRODUCT_NOTE")) {dispNote = jsonObj.optString("PRODUCT_NOTE");}
		if(jsonObj.has("AMOUNT")) {amount = jsonObj.optString("AMOUNT");}
		if(jsonObj.has("CURRENCY_CD")) {currencyCd = jsonObj.optString("CURRENCY_CD");}
		if(jsonObj.has("CURRENCY_SYMBOL")) {currencySymbol = jsonObj.optString("CURRENCY_SYMBOL");}
		if(jsonObj.has("DISCOUNT_RATE")) {dsntRate = jsonObj.optString("DISCOUNT_RATE");}
		if(jsonObj.has("IMG_URL")) {imgUrl = jsonObj.optString("IMG_URL");}
		// If REWARD_ITEM is not an array, optJSONArray gives null, and getRewardData then adds no
		// rewards.
		if (jsonObj.has("REWARD_ITEM")) { getRewardData(jsonObj.optJSONArray("REWARD_ITEM")); }
		
		// Runs after every field is read, so it uses the parsed symbol and amount. If both are
		// absent the result is "".
		dispAmount = currencySymbol + amount;
	}
	
	@Override
	@Deprecated
    public String getProductId() {
        return itemId;
    }
	
	@Override
    public String getItemId() {
        return itemId;
    }
	
	@Override
    public String getMarketId() {
        return marketId;
    }

    @Override
    public String getAmount() {
        return amount;
    }

	@Override
    public String getCurrencyCd() {
        return currencyCd;
    }

	@Override
    public String getCurrencySymbol() {
        return currencySymbol;
    }
    
	@Override
    public String getDispName() {
        return dispName;
    }
    
	@Override
    public String getDispNote() {
        return dispNote;
    }

	@Override
    public String getDsntRate() {
        return dsntRate;
    }
    

	@Override
    public String getImgUrl() {
        return imgUrl;
    }

	@Override
	public List<Reward> getRewards() {
	    return rewards;
	}
    
	@Override
    public String getDispAmount() {
        return dispAmount;
    }
    
	/**
	 * Appends one Reward per array entry from its ITEMID and ITEMNAME strings. An entry that is
	 * not a JSON object has its stack trace printed and is skipped, and the loop goes on to the
	 * next index.
	 */
	private void getRewardData (JSONArray jsonArrayInfo) {
        if (jsonArrayInfo == null) { return; }
        
        for (int i=0;i<jsonArrayInfo.length();i++) {
            try {
                JSONObject item = jsonArrayInfo.getJSONObject(i);
                Reward itemElement = new Reward(item.optString("ITEMID"), item.optString("ITEMNAME"));
                
                rewards.add(itemElement);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
	}
	
	public void setItemId(String itemId) {
        this.itemId = itemId;
    }
	
	public void setMarketId(String marketId) {
        this.marketId = marketId;
    }
    
    public void setDispName (String dispName) {
        this.dispName = dispName;
    }
    
    public void setDispNote (String dispNote) {
        this.dispNote = dispNote;
    }
    
    public void setCurrencyCd (String currencyCd) {
        this.currencyCd = currencyCd;
    }
    
    public void setCurrencySymbol (String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }
    
    public void setAmount (String amount) {
        this.amount = amount;
    }
    
    public void setDispAmount (String dispAmount) {
        this.dispAmount = dispAmount;
    }
    
    public void setDsntRate (String dsntRate) {
        this.dsntRate = dsntRate;
    }

    
    public void setImgUrl (String imgUrl) {
        this.imgUrl = imgUrl;
    }
    
    /**
     * Inner, non-static class, so each Reward belongs to an enclosing IAPSku. getJSONObject writes
     * the same ITEMID and ITEMNAME keys that getRewardData reads.
     */
    public class Reward {
        private String itemId = "";
        private String itemName = "";
        
        public Reward (String itemId, String itemName) {
            this.itemId = itemId;
            this.itemName = itemName;
        }
        
        public String getItemId() {
            return itemId;
        }
        
        public String getItemName() {
            return itemName;
        }
        
        public JSONObject getJSONObject() {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("ITEMID", itemId);
                jsonObj.put("ITEMNAME", itemName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObj;
        }
    }
}

/*
 * Order record passed between the game and the platform. The game fills the upper group of fields,
 * and the lower group is left null or 0 until the platform sets them.
 */
package com.telteria.entry;

import com.telteria.plats.KakaoStoreType;

/**
 * 订单: 游戏填写请求字段, 平台 order.new 填写其余字段.
 */
public class DwOrder {
	public String dwUserName;
	public String dwGameZone;
	public String dwProductId;
	/** 价格, 以分计 */
	public int dwPrice;
	public int dwPayType;
	public KakaoStoreType dwStoreType;

	/** 平台订单号 */
	public String dwOutTradeNo;
	public String dwStoreAppId;
	public String dwTitle;
	public String dwCurrencyUnit;
	public int dwProductAmount;
}

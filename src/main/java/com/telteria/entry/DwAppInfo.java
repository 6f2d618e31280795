/*
 * Plain holder of the settings a game passes in at start-up. Its fields are public and unchecked
 * here, and each one defaults to 0, false or null.
 */
package com.telteria.entry;

import com.telteria.plats.KakaoStoreType;

/**
 * 游戏接入配置信息, 由游戏传给 DwUnionPlats.dwInit.
 */
public class DwAppInfo {
	/** 平台API地址 */
	public String dwApiUrl;
	/** 平台ID (6028) */
	public int dwPlatId;
	public int dwGameId;
	public String dwAppId;
	public String dwAppKey;
	/** 1732平台密钥, 用于请求签名 */
	public String dwSecretkey;
	/** 下载地址渠道号 */
	public String dwADChannelId;
	public boolean dwDebugMode;
	public KakaoStoreType dwStoreType;
}

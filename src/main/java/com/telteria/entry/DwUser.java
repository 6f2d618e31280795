/*
 * Logged-in user handed to LoginCallbackListener.onSuccess and RegCallbackListener.onSuccess, as
 * plain public fields.
 */
package com.telteria.entry;

/**
 * 1732平台登录用户.
 */
public class DwUser {
	public long dwUserId;
	public String dwUserToken;
	public String dwPlatUid;
	public String dwPlatNick;
	/** 0 = 首次登录 */
	public int dwFlag;
	/** 已连接的channel: "0", "1", "2" 或 "1,2" */
	public String dwChannel;
}

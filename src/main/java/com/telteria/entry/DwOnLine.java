/*
 * Collects the values a platform request header is built from. The ids are copied from the
 * DwUnionPlats singleton at construction, so later changes there are not seen; it also holds this
 * app's version code and name, the given user id and a device id. The device id is a random UUID
 * made on first construction and kept in the private "dw_online" preferences, so later instances
 * on the same install reuse it.
 */
package com.telteria.entry;

import android.content.Context;
import android.content.SharedPreferences;

import com.telteria.common.Tools;
import com.telteria.plats.DwUnionPlats;

import java.util.UUID;

/**
 * 1732平台在线参数, 组成请求头.
 */
public class DwOnLine {
	public int dwPlatId;
	public int dwGameId;
	public int dwAppVercode;
	public String dwAppVername;
	/** 设备唯一标识, 首次使用时生成并保存 */
	public String dwGUID;
	public String dwUserId;
	public String dwAppId;
	public String dwADChannelId;

	public DwOnLine(final Context mContext, final String userId) {
		DwUnionPlats plats = DwUnionPlats.getInstance();
		dwPlatId = plats.dwGetPlatId();
		dwGameId = plats.dwGetGameId();
		dwAppId = plats.dwGetAppId();
		dwADChannelId = plats.dwGetADChannelId();
		dwAppVercode = Tools.GetSoftVersion(mContext);
		dwAppVername = DwUnionPlats.getVersionName(mContext);
		dwUserId = userId;
		SharedPreferences pre = mContext.getSharedPreferences("dw_online", Context.MODE_PRIVATE);
		dwGUID = pre.getString("dw_guid", "");
		if (dwGUID.length() == 0) {
			dwGUID = UUID.randomUUID().toString();
			// commit writes synchronously, so an instance built right after this one reads the
			// same id.
			pre.edit().putString("dw_guid", dwGUID).commit();
		}
	}
}

/*
 * Each constant's name equals the code of one StoreType constant, e.g. googleplay for GooglePlay;
 * molwallet has no constant here.
 */
package com.telteria.plats;

/**
 * 平台商店类型; 名称即平台与SKU服务器使用的商店代码.
 */
public enum KakaoStoreType {
	googleplay, tstore, nstore, uplus, olleh, cayenne, fet, nmpay
}

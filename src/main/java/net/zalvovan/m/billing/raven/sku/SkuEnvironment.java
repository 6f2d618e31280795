/*
 * Chooses the product server host and builds the version-check and product-list URLs from it. The
 * zone comes from IAP.getSkuZone, with manifest meta-data as the fallback. A host set in meta-data
 * overrides the zone entirely. The URLs are static fields, so every instance sees the ones from
 * the last successful construction.
 */
package net.zalvovan.m.billing.raven.sku;

import android.content.Context;
import android.util.Log;

import net.zalvovan.m.billing.raven.helper.Utility;
import net.zalvovan.m.billing.raven.refer.IAP;

/**
 * 로컬에서 update URL과 상품정보 List URL을 관리하기 위한 클래스이다.<br>
 */
public class SkuEnvironment {
	private static final String		TAG				= "SkuManager";
	
	private static final String		SKU_HOST_DEV	= "sku-dev.example";
	private static final String		SKU_HOST_REL	= "sku.example";
	private static final String 	SKU_URL			= "/product/product_list_select";
	private static final String 	SKU_VER_URL	= "/product/product_update_check";


	private static Context			mContext		= null;

	private static String			mSkuURL			= null;
	private static String			mSkuVerURL		= null;

	/**
	 * Static, and nothing here sets it back to false. After an unknown zone is seen, later
	 * instances also report an error and leave the URLs unchanged.
	 */
	private static boolean isError = false;

    /**
	 * 주어진 Context는 Manifest 정보 등에 사용하기 때문에 중요하다.<br>
	 */
	public SkuEnvironment(Context context) {
		mContext = context;
		
		String format = getConfiguration(context);
		setHostInfo(context, format);
	}

	public boolean isError() {
		return isError;
	}
	public String getVersionUrl() {
		return mSkuVerURL;
	}
	public String getSkuListUrl() {
		return mSkuURL;
	}

	private String getConfiguration(Context context) {
		String environment = IAP.getSkuZone();
		if (environment == null) {
			environment = Utility.getMetaData(context, "net.zalvovan.m.billing.raven.sku.env");
		}
		if (environment != null) {
			environment = environment.toLowerCase();
		}
		return environment;
	}
	
	/**
	 * Manifest에 지정된 host가 없으면 환경값으로 Host정보를 설정한다.<br>
	 * 
	 * @param context
	 * @param environment (실제환경:real, aka, 개발환경:dev, cpdev)
	 */
	private void setHostInfo(Context context, String environment) {
		String host = null;
		
		host = Utility.getMetaData(context, "net.zalvovan.m.billing.raven.sku.host");
		if (host == null) {
			// With no zone and no meta-data host, the release host is used. An unrecognized zone
			// such as "staging" sets the error flag and leaves host null.
			if (environment == null) {
				host = SKU_HOST_REL;
			} else if (environment.toLowerCase().equalsIgnoreCase("dev")||environment.toLowerCase().equalsIgnoreCase("cpdev")) {
				host = SKU_HOST_DEV;
			} else if (environment.equalsIgnoreCase("real")||environment.equalsIgnoreCase("aka")) {
				host = SKU_HOST_REL;
			} else {
				isError = true;
			}
		}
		if (!isError()) {
			mSkuVerURL = "https://" + host + SKU_VER_URL;
			mSkuURL = "https://" + host + SKU_URL;
			Log.d(TAG, "SKU Environment : " + host);
		}else{
			Log.d(TAG, "SKU Environment Unknown Error : " + environment);
		}
	}

}

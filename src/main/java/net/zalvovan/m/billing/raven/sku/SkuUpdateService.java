/*
 * Background Android service that fetches the product list through SkuManager once it has a store
 * type and game code, then again every hour while its thread runs. Both values arrive in the start
 * intent and are saved to the "SKU_CMD" preferences, so a start with a null intent can reload
 * them. onCreate starts the worker thread before any command arrives, and the thread polls each
 * second until both values are non-empty. A successful list response sets SkuManager's service
 * flag.
 */
package net.zalvovan.m.billing.raven.sku;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.IBinder;
import android.util.Log;

import java.util.Date;
import java.util.List;

import net.zalvovan.m.billing.raven.listener.OnSkuListener;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.IAPSku;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuUpdateService extends Service implements Runnable {
    private static String TAG = "SkuUpdateService";
    
    private SkuManager mManager;
    
    /**
     * One hour in milliseconds: 60 × 60 × 1000 = 3,600,000.
     */
    private static int WAIT = 60 * 60 * 1000;
    
    private String mStoreType = "";
    private String mGameCode = "";
    
    /**
     * Freshness limit in hours, used by checkDataExpired.
     */
    private static int EXPIRE = 1;
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            mStoreType = intent.getStringExtra("storeType");
            mGameCode = intent.getStringExtra("gameCode");
            cmdSave();
        } else {
            System.out.println("onStartCommand intent is null");
            cmdLoad();
        }
        System.out.println("onStartCommand mStoreType : " + mStoreType + ", mGameCode : " + mGameCode);
        return super.onStartCommand(intent, flags, startId);
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "Check Update Service on Create");
        mManager = new SkuManager(getApplicationContext());

        Thread updateCheckThread = new Thread(this);
        updateCheckThread.start();
    }

    public void onDestory() {
        super.onDestroy();
        Log.d(TAG, "Check Update Service on Destroy");
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "Check Update Service on ConfigurationChanged");
    }

    public void run() {
        Log.d(TAG, "Check Update Service Run");
        try {
            while (!isValidCommand()) {
                Thread.sleep(1000);
            }
            
            // Runs until the thread is interrupted or checkUpdate throws. The catch is outside the
            // loop, so either case ends the polling for good.
            while (true) {
                checkUpdate();
                Thread.sleep(WAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    private void checkUpdate() {
        Log.d(TAG, "checkSkuUpdate Process start");
        try {
            // The same request body is sent every cycle. Only storeCd and gameCode vary, and
            // kindType and source are fixed.
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("storeCd", mStoreType);
            jsonObj.put("gameCode", mGameCode);
            jsonObj.put("kindType", "D");
            jsonObj.put("source", "zalvovan");
            Log.d(TAG, "checkUpdate : " + jsonObj.toString() + " : " + Thread.currentThread());
            mManager.querySkuList(true, jsonObj.toString(), skuListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "checkSkuUpdate Process finish");
    }
    
    private OnSkuListener skuListener = new OnSkuListener() {
        public void onSkuList(IAPResult result, List<IAPSku> inventory) {
            System.out.println("onSkuList: " + result.getResponse());
            System.out.println("message: " + result.getMessage());
            if (result.isSuccess()) {
                SkuManager.setSkuService(true);
            }
        }
    };
    
    private boolean isValidCommand() {
        // Both values must be non-empty, and both start as "".
        return mStoreType.length() > 0 && mGameCode.length() > 0;
    }
    
    private void cmdSave() {
        Context application = getApplicationContext();
        SharedPreferences pref = application.getSharedPreferences("SKU_CMD", MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        
        JSONObject json = new JSONObject();
        try {
            json.put("storeType", mStoreType);
            json.put("gameCode", mGameCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        edit.putString("CMD", json.toString());
        edit.commit();
    }
    
    private boolean cmdLoad() {
        Context application = getApplicationContext();
        SharedPreferences pref = application.getSharedPreferences("SKU_CMD", MODE_PRIVATE);
        String cmd = pref.getString("CMD", "");
        try {
            // An empty or unparsable saved command leaves both fields unchanged, and the method
            // then returns false.
            JSONObject json = new JSONObject(cmd);
            mStoreType = json.optString("storeType");
            mGameCode = json.optString("gameCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isValidCommand();
    }
    
    /**
     * Reports fresh data only when a cached list exists and the elapsed whole hours, taken modulo
     * 24, are below EXPIRE. For example, 30 minutes gives 0 (fresh), 2 hours gives 2 (expired) and
     * 24 hours gives 0 (fresh). Any exception counts as expired.
     */
    private boolean checkDataExpired(){
        try {
            if(CacheManager.isSkuList(getApplicationContext(), mStoreType)){
                Date curDate = new Date();
                long curTimestamp = curDate.getTime();
                long timestamp = CacheManager.getTimestamp(getApplicationContext(), mStoreType);
                int hour = (int) ((curTimestamp - timestamp) / (60 * 60 * 1000)) % 24;
                if (hour < EXPIRE) {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        IAP.logIAP(TAG, "skuservice data expired");
        return true;
    }
}

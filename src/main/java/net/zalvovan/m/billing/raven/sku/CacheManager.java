/*
 * Caches the product list for each store name in Android SharedPreferences. It is stored as one
 * JSON string under "skulist" that wraps the raw list with a version and a save time. Static maps
 * keyed by name keep the preference handles and the version/timestamp pairs, so later calls skip
 * reopening and re-reading. saveSkuList updates both the preference and the in-memory VerInfo, and
 * loadSkuList rebuilds IAPSku objects from the stored list. Every method is static synchronized,
 * so only one thread at a time touches the maps and the stored string.
 */
package net.zalvovan.m.billing.raven.sku;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.zalvovan.m.billing.raven.refer.IAPSku;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CacheManager {
    public static final String TAG = "CacheManager";
    public static final String SKULIST = "skulist";
    public static final String LIST = "list";
    public static final String TIMESTAMP = "timestamp";
    public static final String VERSION = "version";
    
    /**
     * Lives for the whole process, and nothing here removes entries.
     */
    public static final HashMap<String, SharedPreferences> preferences = new HashMap<String, SharedPreferences>();
    /**
     * setVerInfo replaces an entry, and getVerInfo fills one lazily from preferences.
     */
    public static final HashMap<String, VerInfo> verinfos = new HashMap<String, VerInfo>();
    
    public static synchronized SharedPreferences createPreference(Context context, String name) {
        SharedPreferences pref = null;
        if (preferences.containsKey(name)) {
            pref = preferences.get(name);
        } else {
            pref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
            preferences.put(name, pref);
        }
        return pref;
    }

    /**
     * Stamps the list with the current time in milliseconds, so saving the same list again also
     * refreshes its age. The list must parse as a JSON array, otherwise nothing is written.
     */
    public static synchronized void saveSkuList(Context context, String name, String version, String list) {
        if (context == null || list == null) return;
        
        SharedPreferences pref = createPreference(context, name);
        
        Date curDate = new Date();
        long curTimestamp = curDate.getTime();
        
        JSONObject json = new JSONObject();
        String saveList;
        JSONArray jsonList;
        try {
            setVerInfo(name, version, curTimestamp);
            json.put(VERSION, version);
            json.put(TIMESTAMP, curTimestamp);
            jsonList = new JSONArray(list);
            json.put(LIST, jsonList);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        saveList = json.toString();
        
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(SKULIST, saveList);
        edit.commit();
    }
    
    /**
     * Returns null when nothing is stored or when the stored string, its "list" array or any entry
     * fails to parse. Otherwise returns one IAPSku per entry, which may be an empty list.
     */
    public static synchronized List<IAPSku> loadSkuList(Context context, String name) {
        List<IAPSku> outList = null;
        SharedPreferences pref = createPreference(context, name);
        String strpref = pref.getString(SKULIST, "");
        if (strpref.length() == 0) {
            return outList;
        }
        JSONObject json = null;
        try {
            json = new JSONObject(strpref);
        } catch (JSONException e) {
            e.printStackTrace();
            return outList;
        }
        
        outList = new ArrayList<IAPSku>();

        JSONArray array = null;
        try {
            array = json.getJSONArray(LIST);
            IAPSku sku;
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                sku = new IAPSku(obj);
                outList.add(sku);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // One bad entry discards the whole list instead of returning the entries parsed so
            // far.
            outList = null;
        }
        return outList;
    }
    
    /**
     * Follows loadSkuList's read path but returns the stored array as JSON text, the form
     * saveSkuList accepts, or null.
     */
    private static synchronized String loadSkuString(Context context, String name) {
        String outList = null;
        SharedPreferences pref = createPreference(context, name);
        String strpref = pref.getString(SKULIST, "");
        if (strpref.length() == 0) {
            return outList;
        }
        JSONObject json = null;
        try {
            json = new JSONObject(strpref);
        } catch (JSONException e) {
            e.printStackTrace();
            return outList;
        }
        JSONArray jsonList = null;
        try {
            jsonList = json.getJSONArray(LIST);
            outList = jsonList.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return outList;
    }
    
    /**
     * Rewrites the stored list with the current time and keeps its version. loadInformation runs
     * first so getVerInfo returns the saved version. When nothing is stored, list is null and
     * saveSkuList writes nothing.
     */
    public static synchronized void updateTimestamp(Context context, String name) {
        loadInformation(context, name);
        String list = loadSkuString(context, name);
        VerInfo info = getVerInfo(context, name);
        saveSkuList(context, name, info.version, list);
    }
    
    /**
     * Returns true only when the stored string has both a version and a timestamp. On failure
     * VerInfo stays as it was.
     */
    public static synchronized boolean loadInformation(Context context, String name) {
        boolean hasInfo = false;
        
        SharedPreferences pref = createPreference(context, name);
        String strpref = pref.getString(SKULIST, "");
        if (strpref.length() != 0) {
            try {
                JSONObject json = new JSONObject(strpref);
                String version = json.getString(VERSION);
                long timestamp = json.getLong(TIMESTAMP);
                setVerInfo(name, version, timestamp);
                
                hasInfo = true;
            } catch (JSONException e) {
                // Fail!!
            }
        }
        
        return hasInfo;
    }
    
    public static synchronized boolean isSkuList(Context context, String name) {
        boolean result = false;
        SharedPreferences pref = createPreference(context, name);
        String strpref = pref.getString(SKULIST, "");
        if (strpref.length() == 0) {
            return result;
        }
        JSONObject json = null;
        try {
            json = new JSONObject(strpref);
            JSONArray array = json.getJSONArray(LIST);
            // getJSONArray throws when the key is missing or not an array, so reaching here means
            // a list exists. An empty array still counts.
            if (array != null) {
                result = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return result;
    }
    
    public static synchronized String getVersion(Context context, String name) {
        VerInfo info = getVerInfo(context, name);
        return info.version;
    }
    
    public static synchronized long getTimestamp(Context context, String name) {
        VerInfo info = getVerInfo(context, name);
        return info.timestamp;
    }
    
    /**
     * Never returns null. When nothing is cached or stored, it caches a fresh VerInfo, so
     * getVersion gives null and getTimestamp gives 0 until setVerInfo replaces it.
     */
    private static synchronized VerInfo getVerInfo(Context context, String name) {
        VerInfo info = null;
        if (verinfos.containsKey(name)) {
            info = verinfos.get(name);
        } else {
            boolean isload = loadInformation(context, name);
            if (isload) {
                info = verinfos.get(name);
            } else {
                // VerInfo is an inner class, so a throwaway CacheManager is needed to create one.
                info = new CacheManager().new VerInfo();
                verinfos.put(name, info);
            }
        }
        
        return info;
    }
    
    private static synchronized void setVerInfo(String name, String version, long timestamp) {
        if (verinfos.containsKey(name)) {
            verinfos.remove(name);
        }
        VerInfo info = new CacheManager().new VerInfo();
        info.version = version;
        info.timestamp = timestamp;
        verinfos.put(name, info);
    }
    
    class VerInfo {
        public String version = null;
        public long timestamp = 0;
    }
}

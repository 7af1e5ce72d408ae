// Stand-in for the ad mediation SDK's utilities: app context, manifest meta-data, main-thread posts, JSON to map.
package com.ixnotia.admediation.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DGAdUtils {
    private static Context context;

    public static void setContext(Context context) {
        DGAdUtils.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /** The manifest's meta-data value as text, or null when the context or the name is missing. */
    public static String getMetaData(Context context, String name) {
        if (context == null) {
            return null;
        }
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(name);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean getMetaDataBoolean(Context context, String name) {
        return Boolean.parseBoolean(getMetaData(context, name));
    }

    public static void runOnUIThread(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    public static Map<String, Object> jsonToMap(JSONObject json) {
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, json.opt(key));
        }
        return map;
    }
}

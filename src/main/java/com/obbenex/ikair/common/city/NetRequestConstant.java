/*
 * Holds one request type per instance, plus a map, a context and a URL kept in static fields that
 * are shared process-wide and replaced by each assignment.
 */
package com.obbenex.ikair.common.city;

import android.content.Context;

import com.obbenex.ikair.activity.BaseActivity;

import java.util.Map;

public class NetRequestConstant {

    private BaseActivity.HttpRequestType type;

    public static Map<String, Object> map;

    public  BaseActivity.HttpRequestType getType() {
        return type;
    }

    public  void setType(BaseActivity.HttpRequestType type) {
        this.type = type;
    }

    /**
     * Stores the given map itself, so later changes to it show through the static field.
     */
    public static void setMap(Map map) {
        NetRequestConstant.map = map;
    }

    public static Context context;

    public static String requestUrl;
}
